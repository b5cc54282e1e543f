/*
 * Implements a modal game dialog that shows one of several layouts, chosen by the mode stored in
 * selection: 0 for a message or choice, 1 for waiting text with a spinner, 2 for an info card, 4
 * for a scrollable list and 5 for options. Each show method calls reset, wraps its text into
 * labels, works out width, rowHeight, left and top, and then places its MenuItem buttons. Each
 * frame, update animates currentWidth open or closed, handles keys and advances effects, and
 * render draws the panel for the current mode with the buttons on top. When a button is pressed,
 * its action code comes back through onAction, which sends messages or closes the dialog. The
 * effects list, its anchor point, the spinner and topPadding are static, so they are shared by all
 * dialogs.
 */
package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameMidlet;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ScreenInfo;

public class Dialog extends OptionPanel {
	/**
	 * Buttons currently on screen; selectedIndex indexes into this list, and every show method
	 * refills or replaces it before laying it out.
	 */
	public ObjectList items = new ObjectList();
	/**
	 * Shared by every dialog: update advances these effects in every mode and drops finished ones,
	 * but render draws them only in mode 0.
	 */
	private static ObjectList effects;
	public MenuItem closeButton,infoButton;
	public GameFont font = GameFont.normal;

	public int cellPitch, selectedCell;
	/**
	 * Set by action 2; while it is true, update only runs shrinkWidth, and both handleInput and
	 * updateItems return at once.
	 */
	public boolean closing = false;

	public ScrollBar scrollBar = new ScrollBar();

	/**
	 * Set only by showTitled, at the panel's horizontal centre and three bar heights above its
	 * bottom; addEffect moves each new effect here.
	 */
	private static int anchorX, anchorY;
	
	/**
	 * Frames counted since showText; it picks the spinner frame and triggers the timeout once it
	 * passes 1200.
	 */
	private int tick = 0;
	public static SpriteFrames spinner;
	public static SpriteFrames cursor;
	/**
	 * Vertical space above the text, added into every rowHeight formula; initStatics sets it to
	 * 15.
	 */
	public static int topPadding;

	private InfoData info;
	public String title = "";
	/**
	 * Margin drawn outside rowHeight in modes 0, 1 and 5: the panel starts padding above top and
	 * gains twice padding in height.
	 */
	public int padding = 5;

    /**
     * Maps the action codes given to MenuItem constructors: 0 OK or link, 1 info command, 2
     * animated close, -1 instant close, 5 list command, 10 slot use, 11 task. Cases that break
     * fall through to closeDialog at the end; cases that return leave the dialog open, or have
     * already closed it.
     */
    public void onAction(int action, int arg) {
        engine.prepareAction();
        switch (action) {
        case 0:
            // If a link was stored by showMessage, it is opened and the dialog stays up; if the
            // link is empty, OK just closes the dialog.
            if (url.length() > 0) {
                GameMidlet.openUrl(url);
                return;
            }
            break;
        case 1:
            if (info == null) {
                return;
            } else {
                // The id of the InfoData from showInfo goes out with action byte 2, and then the
                // dialog closes; if no info is set, nothing happens.
                Messenger.getInstance().sendInfoAction((byte)2, info.id);
            }
            break;
        case 2:
            // Starts the shrink animation instead of closing now; shrinkWidth later clears
            // engine.dialog once the width has reached its 5-pixel minimum.
            closing = true;
            if (selection == 2 && World.stage == 18) {
                InfoScreen.setOpen(false);
                return;
            }
            return;
        case -1:
            // Closes at once with no shrink animation; showList's close button uses this code.
            engine.closeDialog();
            return;
        case 5:
            if (menu != null) {
                Messenger.getInstance().sendListAction((byte) 0, menu.id);
                break;
            } else {
                return;
            }
        case 10:
            // The dialog closes first; the slot is consumed only when the pending slot's id still
            // matches selectedId, and selectedId then goes back to -1 so the same slot is not used
            // twice.
            engine.closeDialog();
            if (SlotSelection.pendingSlot != null && SlotSelection.selectedId == SlotSelection.pendingSlot.id) {
                engine.inventoryPanel.active = false;
                engine.inventoryPanel.selectedEntry = null;
                SlotSelection.pendingSlot.consume((short) SlotSelection.pendingSlot.id);
                SlotSelection.selectedId = -1;
                return;
            } else {
                return;
            }
        case 11:
            if (ActiveTask.current != null) {
                Messenger.getInstance().sendTaskAction(ActiveTask.current.id);
            }
            break;
        default:
            return;
        }
        // Shared exit for cases 0, 1, 5 and 11 after they have done their work.
        engine.closeDialog();
        return;
    }

	private boolean titled = false;

	/**
	 * Empties the list object currently held in items and clears the shared effects list before a
	 * new layout is built, then asks the current scene to refresh.
	 */
	public final void reset() {
		this.shownMain = null;
		this.shownSecondary = null;
		this.shownBack = null;
		this.lastButton = null;
		this.titled = false;
		this.items.clear();
		effects.clear();
		if (Scene.current != null)
			Scene.current.refresh();
	}

	private String toast = "";
	private int toastWidth = 0;
	private int toastTimer = 0;

	public final void setToast(String toast) {
		this.toast = toast;
		// Six pixels are added to the text width as box margin; paintToast draws the toast, and it
		// lasts 100 calls of tickToast.
		this.toastWidth = GameFont.small.stringWidth(toast) + 6;
		this.toastTimer = 100;
	}

	private String url = "";
	/**
	 * The result has two buttons: OK with action 0, and the Close button that showItems adds
	 * because cancelable is passed as true.
	 */
	public final void showMessage(String str, String link) {
	    this.url = link;
	    ObjectList itemList = new ObjectList();
	    itemList.add(new MenuItem(Text.okLabel, 0, this));
	    this.showItems(str, itemList, true);
	}

	/**
	 * Builds mode 0 with buttons in a two-column grid under the wrapped text, with the panel
	 * anchored above the two bottom bars.
	 */
	public final void showItems(String str, ObjectList itemList, boolean cancelable) {
		this.reset();
		this.selection = 0;
		if (itemList != null)
			this.items = itemList;
		else
			this.items = new ObjectList();
		if (cancelable) {
			this.closeButton = new MenuItem(Text.closeLabel, 2, this);
			this.items.add(this.closeButton);
			this.lastButton = this.closeButton;
		}
		// This can only happen with cancelable false and an empty or null list; with no buttons
		// there would be no way to leave, so the dialog closes instead.
		if (this.items.size() == 0) {
			engine.closeDialog();
			return;
		}
		int itemCount = this.items.size();
		// Screen width minus 30 pixels, capped at 200; for example, a 176-pixel screen gives 146.
		this.width = ScreenInfo.width - 30;
		if (this.width > 200)
			this.width = 200;
		this.maxWidth = this.width;
		// When no dialog is open yet, the panel starts 5 pixels wide and growWidth opens it; if a
		// dialog is being replaced, it appears at full width.
		if (engine.dialog == null)
			this.currentWidth = 5;
		else
			this.currentWidth = this.maxWidth;
		// Text wraps 20 pixels narrower than the panel, leaving a 10-pixel margin on each side.
		this.labels = this.font.wrap(str, this.width - 20);
		// The number of button rows is (itemCount - 1) / 2 + 1, that is the count divided by two
		// and rounded up: 3 buttons give 2 rows, and 2 buttons give 1 row.
		rowHeight = topPadding + engine.lineHeight * labels.length + ((itemCount - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
		this.left = ScreenInfo.centerX - this.width / 2;
		// Places the panel 5 pixels above two bar heights from the bottom of the screen.
		top = ScreenInfo.height - (engine.barHeight << 1) - rowHeight - 5;
		this.placeItems(0, false);
	}

	/**
	 * Without a touch screen this is just showItems, so the title is ignored and titled stays
	 * false. With a touch screen, the buttons sit in one centred row and the close button becomes
	 * an icon in the title bar.
	 */
	public final void showTitled(String str, ObjectList itemList, boolean cancelable, String title) {
		if (!engine.touchScreen)
			this.showItems(str, itemList, cancelable);
		else {
			this.reset();
			this.titled = true;
			this.title = title;
			this.selection = 0;
			if (itemList != null)
				this.items = itemList;
			else
				this.items = new ObjectList();
			int itemCount = this.items.size();
			this.width = ScreenInfo.width - 30;
			if (this.width > 200)
				this.width = 200;
			this.maxWidth = this.width;
			if (engine.dialog == null)
				this.currentWidth = 5;
			else
				this.currentWidth = this.maxWidth;
			this.labels = this.font.wrap(str, this.width - 20);
			// Only one button row is reserved, because every item is laid out on a single line.
			rowHeight = topPadding + engine.lineHeight * labels.length + (MenuItem.buttonHeight + 5);
			this.left = ScreenInfo.centerX - this.width / 2;
			top = ScreenInfo.height - (engine.barHeight << 1)
					- rowHeight - 5;
			int itemW = MenuItem.buttonWidth;
			// Example with button width W: for 3 items, size / 2 is 1, so the x positions are
			// cx-W, cx and cx+W; for 2 items, evenShift of W/2 gives cx-W/2 and cx+W/2, so the row
			// stays centred.
			int evenShift = 0;
			if (itemCount % 2 == 0)
				evenShift = itemW / 2;
			for (int i = 0; i < itemCount; i++) {
				MenuItem mb = (MenuItem) this.items.get(i);
				mb.highlighted = false;
				mb.place(ScreenInfo.centerX - ((this.items
						.size() / 2) * itemW) + (i * itemW)
						+ evenShift, top + rowHeight
						- MenuItem.buttonHeight / 2 - 6, null, mb.label);
				// Only the first button starts highlighted, and only under key navigation.
				if (i == 0) {
					if (engine.isKeyNavigation())
						mb.highlighted = true;
					else
						mb.highlighted = false;
				}
			}
			// on touch screens the close button sits in the title bar
			if (cancelable) {
				// The close button is added after the row has been laid out, so it takes no slot
				// in the centred row; it is drawn as an icon with an empty label.
				this.closeButton = new MenuItem(Text.closeLabel, 2, this);
				this.closeButton.place(ScreenInfo.centerX + (this.width - 50)
						/ 2, top - engine.barHeight
						/ 2 + 7, Images.closeIcon, "");
				this.items.add(this.closeButton);
				this.lastButton = this.closeButton;
			}
		}
		// Set in both branches, so addEffect uses this panel's position even when the non-touch
		// path was taken.
		anchorX = left + (width / 2);
		anchorY = top + rowHeight
				- (engine.barHeight * 3);
	}

	/**
	 * Mode 1 shows waiting text with a spinner under it; the panel always opens at full width, and
	 * tick restarts the timeout.
	 */
	public final void showText(String str, boolean cancelable) {
		this.reset();
		this.selection = 1;
		this.tick = 0;
		if (cancelable) {
			this.closeButton = new MenuItem(Text.closeLabel, 2, this);
			this.items.add(this.closeButton);
			this.lastButton = this.closeButton;
		}
		this.width = ScreenInfo.width - 30;
		if (this.width > 200)
			this.width = 200;
		this.maxWidth = this.width;
		this.currentWidth = this.maxWidth;
		this.labels = this.font.wrap(str,
				this.width - 20);
		// The 20 pixels leave room for the spinner that render draws 22 pixels below the last text
		// line; a button row is reserved only when a close button exists.
		rowHeight = topPadding + (cancelable ? MenuItem.buttonHeight : 0)
				+ 20 + engine.lineHeight * labels.length + 8;
		this.left = ScreenInfo.centerX - this.width / 2;
		top = ScreenInfo.height - (engine.barHeight << 1) - rowHeight - 5;
		this.placeItems(0, false);
	}

	/**
	 * Builds the info card in mode 2: locked entries show a locked message, and unlocked ones show
	 * the name, the description and requirement progress. The panel is centred vertically, and the
	 * close button is the last button.
	 */
	public final void showInfo(InfoData id, boolean closeOnly) {
		info = id;
		this.font = GameFont.normal;
		this.reset();
		this.selection = 2;
		this.items = new ObjectList();
		this.closeButton = new MenuItem(Text.closeLabel, 2, this);
		this.closeButton.style = 1;
		// The command button (action 1) is added first, and only for an entry whose kind and
		// status are both non-zero, unless closeOnly is set.
		if (id.kind != 0 && id.status != 0 && !closeOnly) {
			MenuItem commandButton = new MenuItem(Text.actionLabel, 1, this);
			commandButton.style = 1;
			this.items.add(commandButton);
		}
		this.items.add(this.closeButton);
		this.lastButton = this.closeButton;
		int itemCount = this.items.size();
		this.width = ScreenInfo.width - 30;
		if (this.width > 160)
			this.width = 160;
		this.maxWidth = this.width;
		if (engine.dialog == null)
			this.currentWidth = 5;
		else
			this.currentWidth = this.maxWidth;
		String str = "";
		this.title = Text.infoTitle;
		if (id.status != 0) {
			// Status 2 lists no per-requirement lines: it adds the requirements header once, if
			// any requirement has type 1 or 2, and then the reward line.
			if (id.status == 2) {
				str = new StringBuffer(String.valueOf(id.name)).append(
						"\n").append(id.description).toString();
				for (int i = 0; i < id.requirements.size(); i++) {
					Requirement requirement = (Requirement) id.requirements.get(i);
					if (requirement.type == 2 || requirement.type == 1) {
						str = new StringBuffer(String.valueOf(str))
								.append("\n ").append(Text.requirementsHeader)
								.toString();
						break;
					}
				}
				str = new StringBuffer(String.valueOf(str))
						.append("\n ").append(Text.rewardPrefix).append(
								id.detail).toString();
			} else {
				str = new StringBuffer(String.valueOf(id.name)).append(
						"\n").append(id.description).toString();
				// This ensures the value and the progress header are added once, before the first
				// type-1 or type-2 requirement; entries without such requirements get neither.
				boolean progressShown = false;
				for (int i = 0; i < id.requirements.size(); i++) {
					Requirement requirement = (Requirement) id.requirements.get(i);
					if ((requirement.type != 2)
							&& (requirement.type != 1)) {
						continue;
					}
					if (!progressShown) {
						// The value goes straight after the description text, in brackets, except
						// for kind 2.
						if (id.kind != 2)
							str = new StringBuffer(String
									.valueOf(str))
									.append(
											"(").append(
											TextFormat
													.formatValue(id.value))
									.append(")")
									.toString();
						str = new StringBuffer(String
								.valueOf(str))
								.append("\n ").append(
										Text.progressHeader)
								.toString();
						progressShown = true;
					}
					// Types 2 and 1 produce the same "name: current/target" line, indented by two
					// spaces.
					if (requirement.type == 2)
						str = new StringBuffer(String
								.valueOf(str))
								.append("\n  ").append(
										requirement.name)
								.append(": ").append(
										requirement.current).append(
										"/").append(
										requirement.target).toString();
					if (requirement.type == 1)
						str = new StringBuffer(String
								.valueOf(str))
								.append("\n  ").append(
										requirement.name)
								.append(": ").append(
										requirement.current).append(
										"/").append(
										requirement.target).toString();
				}
			}
		} else {
			// Locked entries (status 0) add the kind text to the title only when kind is 0.
			this.title = new StringBuffer(String.valueOf(Text.lockedTitle))
					.append(id.kind == 0 ? id.kindText() : "").toString();
			str = new StringBuffer(String.valueOf(Text.lockedPrefix))
					.append(" ").append(id.detail).append(" ")
					.append(Text.lockedSuffix).toString();
		}
		this.labels = this.font.wrap(str, this.width - 20);
		rowHeight = topPadding + engine.lineHeight * labels.length + ((itemCount - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
		// Extra height for the title strip that render draws at the top of this mode.
		rowHeight += engine.barHeight;
		this.left = ScreenInfo.centerX - this.width / 2;
		this.top = ScreenInfo.height / 2 - rowHeight / 2;
		// Passing true highlights the last button, the close button, under key navigation, so a
		// stray confirm key closes the card instead of running the command.
		this.placeItems(0, true);
	}

	private ListMenu menu;

    /**
     * Mode 4 shows a list whose lines come from menu.layout. If the content is taller than the
     * space between the bars, the panel is capped, and a ScrollBar covers the overflow.
     */
    public final void showList(ListMenu menu) {
        this.menu = menu;
        this.font = GameFont.normal;
        this.reset();
        this.selection = 4;
        this.items = new ObjectList();
        MenuItem commandButton = new MenuItem(Text.listActionLabel, 5, this);
        commandButton.style = 1;
        this.items.add(commandButton);
        // Action -1 closes without the shrink animation.
        this.closeButton = new MenuItem(Text.closeLabel, -1, this);
        this.closeButton.style = 1;
        this.items.add(this.closeButton);
        this.lastButton = this.closeButton;
        this.width = ScreenInfo.width - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.maxWidth = this.width;
        int itemCount = this.items.size();
        menu.layout(this.width);
        rowHeight = topPadding + engine.lineHeight * menu.lines.size()
                + ((itemCount - 1) / 2 + 1) * (MenuItem.buttonHeight + 5);
        rowHeight += engine.barHeight;
        // text taller than the screen scrolls by the overflow
        int extraHeight = 0;
        // Example with a screen height of 320 and a bar height of 20: the cap is 280, so a
        // rowHeight of 350 becomes 280, with 70 pixels of scroll range.
        if (rowHeight > ScreenInfo.height - (engine.barHeight << 1)) {
            extraHeight = rowHeight - (ScreenInfo.height - (engine.barHeight << 1));
            rowHeight = ScreenInfo.height - (engine.barHeight << 1);
        }
        this.left = ScreenInfo.centerX - this.width / 2;
        this.top = ScreenInfo.centerY - rowHeight / 2;
        if (extraHeight > 0)
            this.scrollBar = new ScrollBar(this.left, this.top, this.width, rowHeight, 0, 0, extraHeight, true);
        else
            this.scrollBar = new ScrollBar();
        this.currentWidth = this.maxWidth;
        this.placeItems(0, false);
        this.lastButton = this.closeButton;
    }

    /**
     * Mode 5 shows one line per option with only a close button; a null or empty list leaves the
     * current dialog unchanged.
     */
    public final void showOptions(ObjectList optionList) {
        if (optionList == null || optionList.size() == 0) {
            return;
        }
        this.reset();
        this.font = GameFont.small;
        this.title = Text.optionsTitle;
        this.selection = 5;
        this.closeButton = new MenuItem(Text.closeLabel, 2, this);
        this.items.add(this.closeButton);
        this.lastButton = this.closeButton;
        this.width = ScreenInfo.width - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        this.maxWidth = this.width;
        if (engine.dialog == null) {
            this.currentWidth = 5;
        } else {
            this.currentWidth = this.maxWidth;
        }
        // The count is always 1 here, because reset emptied items before the close button was
        // added.
        int itemCount = this.items.size();
        this.labels = new String[optionList.size()];
        for (int i = 0; i < optionList.size(); i++) {
            OptionEntry option = (OptionEntry) optionList.get(i);
            this.labels[i] = OptionText.describe(option);
        }
        this.rowHeight = topPadding + engine.lineHeight * this.labels.length + ((itemCount - 1) / 2 + 1) * (MenuItem.buttonHeight + 15);
        // On touch screens no button row is reserved, because the close button becomes an icon in
        // the panel's top-right corner.
        if (engine.touchScreen)
            this.rowHeight = topPadding + engine.lineHeight * this.labels.length + 20;
        this.left = ScreenInfo.centerX - this.width / 2;
        this.top = ScreenInfo.centerY - this.rowHeight / 2;
        if (engine.touchScreen) {
            this.closeButton.place(this.left + (this.width - 25), this.top + 4 + 8, Images.closeIcon, "");
        } else {
            this.placeItems(0, false);
        }
    }

    /**
     * Lays buttons out in a two-column grid whose last row sits near the bottom of the panel; y
     * shifts every button vertically. Under key navigation, center chooses whether the last button
     * or the first is highlighted and selected.
     */
    public final void placeItems(int y, boolean center) {
        this.selectedIndex = 0;
        if (this.items.size() <= 0) {
            return;
        }
        int itemCount = this.items.size();
        // A single button is centred; otherwise itemX is the centre of the left column, and the
        // right column is one button width plus a 10-pixel gap further right.
        if (itemCount == 1) {
            this.itemX = this.left + this.width / 2;
            this.itemGap = 0;
        } else {
            this.itemGap = 10;
            this.itemX = this.left + this.width / 2 - (this.itemGap / 2) - (MenuItem.buttonWidth / 2);
        }
        for (int i = 0; i < itemCount; i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            item.highlighted = false;
            // With 3 buttons, the third is centred alone on the second row. Example with a button
            // height of 20: buttons 0 and 1 land at top+rowHeight-41, and button 2 at
            // top+rowHeight-16, one row (25 pixels) lower.
            if (itemCount == 3 && i == 2) {
                item.place(this.left + this.width / 2, this.top + this.rowHeight - MenuItem.buttonHeight
                        - ((itemCount - 1) / 2) * (MenuItem.buttonHeight + 5) + MenuItem.buttonHeight / 2 + 2 + (i / 2) * (MenuItem.buttonHeight + 5) + y - 8, null, item.label);
            } else {
                item.place(this.itemX + (i % 2) * (MenuItem.buttonWidth + this.itemGap),
                        this.top + this.rowHeight - MenuItem.buttonHeight / 2
                                - ((itemCount - 1) / 2) * (MenuItem.buttonHeight + 5) + 2 + (i / 2) * (MenuItem.buttonHeight + 5) + y - 8, null, item.label);
            }
            if (center) {
                if (i == itemCount - 1) {
                    if (engine.isKeyNavigation()) {
                        item.highlighted = true;
                        this.selectedIndex = i;
                    } else {
                        item.highlighted = false;
                    }
                }
            } else if (i == 0) {
                if (engine.isKeyNavigation()) {
                    item.highlighted = true;
                    this.selectedIndex = 0;
                } else {
                    item.highlighted = false;
                }
            }
        }
    }

	public void render(GameGraphics g) {
		// Each case sets its own clip, so any clip left from earlier drawing is cleared first.
		engine.resetClip(g);
		switch (this.selection) {
		case 0: {
			int offset = 0;
			if (this.titled)
				offset = engine.barHeight;
			// The panel is drawn from currentWidth around the screen centre, so it widens from the
			// middle during growWidth; in titled mode it also extends one bar height upward for
			// the title strip.
			UiUtil.drawPanel(g,ScreenInfo.centerX - this.currentWidth / 2,
					this.top - this.padding - offset,
					this.currentWidth, this.rowHeight
							+ (this.padding << 1) + offset);
			// Clipping to the current width hides text and buttons outside the part of the panel
			// that has opened so far.
			g.setClip(ScreenInfo.centerX - this.currentWidth / 2, 0, this.currentWidth, ScreenInfo.height);
			if (this.titled) {
				g.setColor(-805042);
				g.fillRoundRect(this.left + 25, this.top - offset + 12,
						this.width - 50, 16, 4, 4);
				UiUtil.drawLabel(g, title,
						this.left + this.width / 2, this.top + 15 - offset,
						2, 6, 5);
			}
			// Text is centred on the screen width at alignment 2, with lines starting 10 pixels
			// below top.
			for (int i = 0; i < this.labels.length; i++)
				this.font.draw(g, labels[i],
						ScreenInfo.width / 2, this.top + 10 + i * engine.lineHeight, 2);
			// Effects are drawn only in this mode, though update advances them in every mode.
			for (int i = 0; i < effects.size(); i++) {
				Effect effect = (Effect) effects.get(i);
				effect.draw(g);
			}
			break;
		}
		case 1: {
			UiUtil.drawPanel(g,ScreenInfo.centerX - this.currentWidth / 2,
					this.top - this.padding, this.currentWidth, this.rowHeight
							+ (this.padding << 1));
			g.setClip(ScreenInfo.centerX - this.currentWidth / 2, 0, this.currentWidth, ScreenInfo.height);
			for (int i = 0; i < this.labels.length; i++)
				this.font.draw(g, labels[i],
						ScreenInfo.width / 2, this.top + 10 + i * engine.lineHeight, 2);
			// The frame number cycles through the spinner's frames as tick grows; the spinner must
			// be assigned before a waiting dialog is drawn.
			spinner.drawFrame(tick % spinner.frameCount, ScreenInfo.centerX,
					this.top + 22 + this.labels.length * engine.lineHeight, 0, 3, g);
			break;
		}
		case 2: {
			UiUtil.drawPanel(g, ScreenInfo.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.rowHeight);
			engine.resetClip(g);
			g.setClip(ScreenInfo.centerX - this.currentWidth / 2, 0, this.currentWidth, ScreenInfo.height);
			g.setColor(-805042);
			g.fillRoundRect(this.left + 10, this.top + 12, this.width - 20, 16, 4, 4);
			if (info != null)
				UiUtil.drawLabel(g, title,this.left + this.width / 2, this.top + 15, 2, 6, 5);
			for (int i = 0; i < this.labels.length; i++) {
				// The first line, the entry name, is drawn bold and centred unless the entry is
				// locked; all other lines are left-aligned 10 pixels inside the panel.
				if (i == 0 && info.status != 0)
					GameFont.bold.draw(g, labels[i], ScreenInfo.width / 2, this.top + engine.barHeight + 10 + i * engine.lineHeight, 2);
				else
					this.font.draw(g, labels[i], this.left + 10, this.top + engine.barHeight + 10 + i * engine.lineHeight, 0);
			}
			break;
		}
		case 4:
		{
            UiUtil.drawPanel(g, ScreenInfo.centerX - this.currentWidth / 2, this.top, this.currentWidth, this.rowHeight);
            g.setColor(-2573687);
            g.fillRoundRect(this.left + 10, this.top + 12, this.width-20, 16, 4, 4);
            if (menu != null)
            {
                UiUtil.drawTitle(g, menu.title, menu.subtitle, this.left + this.width / 2, this.top + 15, 2, 3, 5);
                // The clip covers only the text band between the title strip and the buttons, so
                // scrolled lines do not draw over them.
                g.setClip(this.left, this.top+engine.barHeight+10, this.width, this.rowHeight-(engine.barHeight + MenuItem.buttonHeight+20));
                if (scrollBar != null)
                    g.translate(0, -this.scrollBar.offset);
                    
                for (int i = 0; i < this.menu.lines.size(); i++)
                {
                    ListLine item = (ListLine)this.menu.lines.get(i);
                    this.font.draw(g, item.text, this.left + 12, this.top+engine.barHeight+10 + i * engine.lineHeight, 0);
                }
            }
            engine.resetClip(g);

		}
			break;
			case 5:
			{
				// Options use a frame instead of a panel, 5 pixels shorter than the padded height,
				// with the title strip near the top.
				UiUtil.drawFrame(g, ScreenInfo.centerX - this.currentWidth / 2, this.top - this.padding,this.currentWidth, this.rowHeight + (this.padding << 1) - 5,(byte) 1,4);
				g.setClip(ScreenInfo.centerX - this.currentWidth / 2, 0, this.currentWidth, ScreenInfo.height);
				g.setColor(-805042);
				g.fillRoundRect(this.left + 25, this.top + 4, this.width - 50, 16, 4, 4);
				UiUtil.drawLabel(g, title,this.left + this.width / 2, this.top + 7, 2, 6, 5);
				for (int i = 0; i < this.labels.length; i++)
					this.font.draw(g, labels[i],this.left + 4,this.top + 27 + i * engine.lineHeight, 0);
			break;   
			}
		}
		// Buttons are painted last in every mode, on top of the content and inside whatever clip
		// is still set.
		if (this.items != null)
			for (int i = 0; i < items.size(); i++) {
				MenuItem mb = (MenuItem) items.get(i);
				mb.paint(g, mb.x,mb.y);
			}
	}

	public int currentWidth;
	public int maxWidth = 160;
	private int widthStep = 6;

	/**
	 * Each call grows the width by widthStep, and the step then grows by 15 up to 100. Example
	 * from 5 with step 6: 11, 32, 68, 119, 185, and then 200 after clamping. On reaching the
	 * maximum, the step resets to 15 and ends at 30.
	 */
	public final void growWidth() {
		if (this.currentWidth < this.maxWidth) {
			this.currentWidth += this.widthStep;
			if (this.currentWidth > this.maxWidth) {
				this.currentWidth = this.maxWidth;
				this.widthStep = 15;
			}
			if (this.widthStep < 100) {
				this.widthStep += 15;
				if (this.widthStep > 100)
					this.widthStep = 100;
			}
		}
	}

	/**
	 * This mirrors growWidth, but the width is clamped at 5. Once it is at 5, the next call runs
	 * clearPending, which removes the dialog. Example from 200 with step 30: 170, 125, 65, then 5.
	 */
	public final void shrinkWidth() {
		if (this.currentWidth > 0) {
			if (this.currentWidth <= 5)
				clearPending();
			this.currentWidth -= this.widthStep;
			if (this.currentWidth < 5) {
				this.currentWidth = 5;
				this.widthStep = 15;
			}
			if (this.widthStep < 100) {
				this.widthStep += 15;
				if (this.widthStep > 100)
					this.widthStep = 100;
			}
		}
	}

	/**
	 * While closing, only the shrink runs. Otherwise this runs the waiting timeout, then growth
	 * (or scrolling in mode 4), then input, then button updates, then effects.
	 */
	public void update() {
		if (this.closing) {
			this.shrinkWidth();
			return;
		}
		if (this.selection == 1) {
			this.tick++;
			// waited too long for a reply
			if (this.tick > 1200) {
				clearPending();
				if (NetStatus.getInstance().isConnected() && engine.screen != engine.loginScreen
						&& engine.screen != engine.loadingScreen)
					engine.showMessage(Text.timeoutMessage);
				else {
					ObjectList itemList = new ObjectList();
					if (engine.screen != engine.loginScreen)
						itemList.add(engine.commands.retryCommand);
					itemList.add(engine.commands.exitCommand);
					engine.showDialog(Text.connectionErrorMessage, itemList,false);
				}
			}
		}
		if (this.selection == 4) 
        {
            if (this.scrollBar != null)
            {
                this.scrollBar.update();
            }
		} else
			this.growWidth();
		this.handleInput();
		this.updateItems();
		for (int i = 0; i < effects.size(); i++) {
			Effect effect = (Effect) effects.get(i);
			effect.update();
			if (effect.finished) {
				effects.remove(effect);
				// The index steps back after a removal so that the effect moved into this slot is
				// not skipped.
				i--;
			}
		}
	}

	public int selectedIndex;
	private int itemX, itemGap;
    /**
     * Handles scrolling, grid navigation and confirm with key 5, then passes control to
     * OptionPanel's own input handling and refreshes the commands. Nothing is handled while
     * closing.
     */
    public void handleInput()
    {
        if (this.closing)
            return;
        if (this.selection == 4 && this.scrollBar != null)
        {
            // In a list, keys 1 and 3 scroll by one text line in either direction.
            if (engine.isKeyDown(1))
            {
                engine.consumeKey(1);
                this.scrollBar.scrollTo(this.scrollBar.offset - engine.lineHeight);
            }
            else if (engine.isKeyDown(3))
            {
                engine.consumeKey(3);
                this.scrollBar.scrollTo(this.scrollBar.offset + engine.lineHeight);
            }
        }
        if (this.items != null)
        {
            int itemCount = this.items.size();
            if (engine.isKeyNavigation() && itemCount > 0)
            {
                int oldIndex = this.selectedIndex;
                // Keys 0 and 2 move the selection by one button.
                if (engine.isKeyDown(0))
                {
                    this.selectedIndex--;
                    engine.consumeKey(0);
                }
                else if (engine.isKeyDown(2))
                {
                    this.selectedIndex++;
                    engine.consumeKey(2);
                }
                // Keys 1 and 3 move the selection by two, one grid row, only when there is no
                // scroll range; otherwise those keys belong to scrolling.
                if (this.scrollBar == null || this.scrollBar.maxOffset <= 0)
                {
                    if (engine.isKeyDown(1))
                    {
                        engine.consumeKey(1);
                        this.selectedIndex -= 2;
                    }
                    else if (engine.isKeyDown(3))
                    {
                        engine.consumeKey(3);
                        this.selectedIndex += 2;
                    }
                }
                // The raw index may have moved past either end; UiUtil.wrapIndex brings it back
                // into the range from 0 to itemCount - 1.
                this.selectedIndex = UiUtil.wrapIndex(this.selectedIndex, itemCount - 1, false);
                if (oldIndex != this.selectedIndex && engine.isKeyNavigation())
                {
                    // on touch screens the close button is skipped by key navigation
                    if (engine.touchScreen)
                    {
                        MenuItem m = (MenuItem) this.items.get(this.selectedIndex);
                        if (m == this.closeButton)
                            this.selectedIndex--;
                        this.selectedIndex = UiUtil.wrapIndex(this.selectedIndex, itemCount - 1, false);
                    }
                    // Highlights are rewritten only when the selection actually changed, so a
                    // highlight set by placeItems survives frames without key presses.
                    for (int i = 0; i < itemCount; i++)
                    {
                        MenuItem mb = (MenuItem) this.items.get(i);
                        if (i == this.selectedIndex)
                        {
                            mb.highlighted = true;
                        }
                        else
                            mb.highlighted = false;
                    }
                }
            }
        }
        // Key 5 presses the selected button, and the bounds check guards against a selectedIndex
        // left over from a longer list. The key is released so that one press fires only one
        // action.
        if (engine.keyStates[5] && this.items != null && this.selectedIndex < this.items.size())
        {
            ((MenuItem) this.items.get(this.selectedIndex)).press();
            engine.releaseKey(5);
        }
        super.handleInput();
        this.refreshCommands();
    }

	public void updateItems() {
		if (this.closing)
			return;
		// Advances the list's scroll movement each frame; this assumes scrollBar is set, which
		// showList always does.
		if (this.selection == 4)
			this.scrollBar.step();
		if (this.items != null)
			for (int i = 0; i < items.size(); i++) {
				MenuItem mb = (MenuItem) items.get(i);
				mb.update();
			}
	}

	/**
	 * Clears at most one reference per call: the dialog if there is one, otherwise the popup.
	 */
	private static void clearPending() {
		if (engine.dialog != null)
			engine.dialog = null;
		else if (engine.popup != null)
			engine.popup = null;
	}

	/**
	 * Effects always start at the anchor last set by showTitled; a null effect is ignored.
	 */
	public static void addEffect(Effect effect) {
		if (effect != null) {
			effect.x = anchorX;
			effect.y = anchorY;
			effects.add(effect);
		}
	}

	/**
	 * Draws the toast centred under the panel, starting 5 pixels below its bottom edge.
	 */
	public final void paintToast(GameGraphics g) {
		if (this.toast.length() > 0) {
			ToastBox.drawBackground(g,this.left + this.width / 2,this.top + this.rowHeight + 5,this.toastWidth);
			GameFont.small.draw(g, this.toast, this.left + this.width / 2, this.top
					+ this.rowHeight + 10, 2);
		}
	}

	/**
	 * Counts the toast down once per call and hides it when the timer reaches 0; an empty toast
	 * skips the countdown.
	 */
	public final void tickToast() {
		if (this.toast.length() > 0) {
			this.toastTimer--;
			if (this.toastTimer == 0)
				this.toast = "";
		}
	}

	/**
	 * Leaves effects null: reset, update and render all dereference it, so initStatics must run
	 * again before any dialog is used.
	 */
	public static void clearStatics() {
		effects = null;
		spinner = null;
		cursor = null;
		topPadding = 0;
		anchorX = 0;
		anchorY = 0;
	}

	static {
		// On class load, the class registers with Static under 72 and then creates its static
		// state.
		Static.regClass(72);
		initStatics();
	}

	public static void initStatics() {
		// A new empty effects list, plus the 15-pixel top padding used by every layout.
		effects = new ObjectList();
		topPadding = 15;
	}
}
