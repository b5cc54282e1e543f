/*
 * A popup menu widget that shows either a scrolling list of MenuItem rows (mode 0) or a wrapped
 * text page with buttons along its bottom edge (mode 1), and also has a branch for mode 2 that
 * uses horizontal swiping. Each open method resets the menu, measures text to size and place the
 * panel, sets the static ready flag, clears drag state and switches the game state. After that,
 * update reads keys and touch every frame, animate advances the fling, the scroll easing, the
 * slide-in and any delayed selection, and render draws whichever mode is active. The flags
 * enabled, ready and mode are static, so every instance shares them.
 */
package unnamed;

import com.silvershield.onepiece.Assets;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;
import com.silvershield.onepiece.text.TextMeasure;
import com.silvershield.onepiece.text.TextWrap;

public class ItemListMenu extends Widget {

	public boolean active;
	public ObjectList items = new ObjectList();
	public int selectedIndex;
	public int posX;
	public int posY;
	public int itemHeight;
	public int height;
	/**
	 * The panel top that is actually drawn. Each open method sets it equal to posY, and animate
	 * only moves it down toward posY when it is larger.
	 */
	public int animY;
	private int lineHeight;
	/**
	 * The logical scroll position, kept within 0..maxScroll. Key moves, drags and flings change
	 * it.
	 */
	public int scrollOffset;
	/**
	 * The offset that render translates by. animate eases it toward scrollOffset, and during a
	 * drag it may move past the range at half rate.
	 */
	public int scrollTarget;
	/**
	 * Stays 0 when every row fits, otherwise equals the total row height beyond the visible rows.
	 */
	private int maxScroll;
	private int shake;
	private int layout;
	public int visibleCount;
	private String title = "";
	private String[] lines;
	public ScrollText textView;
	private static boolean enabled;
	private static boolean ready;
	private static byte mode;
	/**
	 * Decremented once per update and set to 5 after an activation or while a touched row stays
	 * selected.
	 */
	public byte cooldown = 0;
	public MenuItem titleItem;
	public int actionId;
	private int ownerId;
	private byte pageStyle;
	/**
	 * A positive value counts up while slideAmount grows. A negative value counts down while
	 * slideAmount shrinks, and the menu closes when slideAmount reaches 0.
	 */
	private byte closeState = 0;
	private int slideAmount;
	private int textOffset;
	private int centerShift;
	public int width;
	private int dragFrames;
	private int dragStart;
	/**
	 * Holds the last three pointer positions, newest at index 0. It supplies the per-frame drag
	 * delta and the fling sum.
	 */
	private int[] dragHistory = new int[3];
	private boolean dragging;
	private boolean flingBlocked;
	/**
	 * A frame countdown read by animate. Releases set it to 1, so the chosen item activates on the
	 * next animate call rather than inside update.
	 */
	private int pendingSelect;
	/**
	 * Scroll speed scaled by 100. animate adds velocity / 100 to scrollOffset each frame.
	 */
	private int velocity;
	/**
	 * Number of frames a vertical drag must last with the pointer unmoved before the row under it
	 * becomes selected.
	 */
	private int dragThreshold = 2;
	private int scrollDelta;
	private int scrollVelocity;
	private int padding = 10;

	static {
		// Registers the class, then sets enabled and ready so the widget draws and updates from
		// the start.
		Static.regClass(25);
		initStatics();
	}

	public static void initStatics() {
		ItemListMenu.enabled = true;
		ItemListMenu.ready = true;
	}

	/**
	 * Builds a new close entry on every call and clears ready, so render draws only the game until
	 * an open method finishes. It also swaps in an empty item list. It leaves active unchanged, so
	 * an open method that returns early here keeps the previous value.
	 */
	public final void reset() {
		titleItem = new MenuItem(TextIds.close, 1, this);
		ItemListMenu.ready = false;
		pendingSelect = 0;
		textView = null;
		focused = null;
		selectedIndex = 0;
		items = new ObjectList();
		selected = titleItem;
	}

	/**
	 * Sizes the panel from the title and labels. Width is the largest of a third of the screen,
	 * title width + 30, and widest label + 30 with a floor of 120, capped at the screen width. The
	 * visible row count is three quarters of the screen height in rows, minus one. Example: screen
	 * height 480 with itemHeight 32 gives 360 / 32 - 1 = 10.
	 */
	public final void openList(final ObjectList items, final int startIndex, final String title) {
		reset();
		ItemListMenu.mode = 0;
		this.title = title;
		layout = 2;
		if (items == null || items.size() == 0) {
			return;
		}
		this.items = items;
		active = true;
		itemHeight = game.fontHeight;
		if (game.touchScreen) {
			itemHeight = 32;
		}
		visibleCount = ScreenMetrics.height / 4 * 3 / itemHeight - 1;
		width = ScreenMetrics.width / 3;
		if (width < TextMeasure.stringWidth(title) + 30) {
			width = TextMeasure.stringWidth(title) + 30;
		}
		lineHeight = game.fontHeight;
		int maxTextWidth = 120;
		for (int i = 0; i < items.size(); ++i) {
			final MenuItem item = (MenuItem) items.get(i);
			final int w;
			if ((w = TextMeasure.stringWidth(item.label) + 30) > maxTextWidth) {
				maxTextWidth = w;
			}
		}
		if (width < maxTextWidth) {
			width = maxTextWidth;
		}
		if (width > ScreenMetrics.width) {
			width = ScreenMetrics.width;
		}
		scrollOffset = 0;
		scrollTarget = 0;
		MenuItem closeItem = null;
		// On touch screens the close entry becomes a separate corner icon. Otherwise it is
		// appended as the last row and scrolls with the list. Because the items parameter is the
		// same list as this.items, the later size checks include that appended row.
		if (game.touchScreen) {
			closeItem = titleItem;
		} else {
			this.items.add(titleItem);
		}
		// Example: 15 rows with 10 visible and itemHeight 32 give height 10 * 32 + 8 = 328 and
		// maxScroll 5 * 32 = 160.
		if (items.size() > visibleCount) {
			height = visibleCount * itemHeight + 8;
			maxScroll = (items.size() - visibleCount) * itemHeight;
		} else {
			height = items.size() * itemHeight + 8;
			maxScroll = 0;
		}
		layoutByMode();
		animY = posY;
		if (closeItem != null) {
			closeItem.layout(posX + width - 11, posY - lineHeight + game.fontHeight / 2 + 1 + 3, Pane.closeIcon, "");
			focused = closeItem;
		}
		// Key navigation starts on the first row. Touch starts with no selection until a row is
		// tapped.
		if (game.keyNavigation()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ItemListMenu.ready = true;
		clearState();
		game.setState(game.screenState);

	}

	/**
	 * Marks each item as kind 2 with this menu as owner, so activating any row calls handleKey(2),
	 * which sends the selected index as a choice. The width assigned from the screen is replaced
	 * at the end by the widest label plus icon width. Its floor is 120, or the title width + 45
	 * when that is larger.
	 */
	public final void openListAt(final ObjectList items, final int layout, final int actionId, final int ownerId, final String title) {
		reset();
		if (items == null) {
			return;
		}
		this.title = title;
		ItemListMenu.mode = 0;
		this.actionId = actionId;
		this.ownerId = ownerId;
		this.layout = layout;
		active = true;
		this.items = new ObjectList();
		itemHeight = game.fontHeight;
		if (game.touchScreen) {
			itemHeight = 32;
		}
		visibleCount = ScreenMetrics.height / 4 * 3 / itemHeight - 1;
		width = ScreenMetrics.width / 3;
		lineHeight = game.fontHeight;
		int maxTextWidth = 120;
		if (120 < TextMeasure.stringWidth(title) + 45) {
			maxTextWidth = TextMeasure.stringWidth(title) + 45;
		}
		for (int i = 0; i < items.size(); ++i) {
			final MenuItem item;
			(item = (MenuItem) items.get(i)).kind = 2;
			item.owner = this;
			int w = TextMeasure.stringWidth(item.label) + 30;
			if (item.icon != null) {
				w += item.icon.width;
			}
			if (w > maxTextWidth) {
				maxTextWidth = w;
			}
		}
		this.items = items;
		MenuItem closeItem = null;
		if (game.touchScreen) {
			closeItem = titleItem;
		} else {
			this.items.add(titleItem);
		}
		width = maxTextWidth;
		if (width > ScreenMetrics.width) {
			width = ScreenMetrics.width;
		}
		if (this.items.size() > visibleCount) {
			height = visibleCount * itemHeight + 8;
			maxScroll = (this.items.size() - visibleCount) * itemHeight;
		} else {
			height = this.items.size() * itemHeight + 8;
			maxScroll = 0;
		}
		scrollOffset = 0;
		scrollTarget = 0;
		layoutByMode();
		animY = posY;
		if (closeItem != null) {
			closeItem.layout(posX + width - 8, posY - lineHeight + game.fontHeight / 2 + 1 + 3, Pane.closeIcon, "");
			focused = closeItem;
		}
		if (game.keyNavigation()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ItemListMenu.ready = true;
		clearState();
		game.setState(game.screenState);
	}

	/**
	 * Builds a text page. The title is wrapped to width - 20, with width at most 300. When linked
	 * is set, each item gets kind 3 and its own index, so pressing it sends that index through
	 * handleKey(3). The close entry is always appended as the last button. Example: 4 wrapped
	 * lines, rowHeight 16 and TITLE_HEIGHT 30 give height 6 * 16 + 30 + 5 = 131, anchored 10 px
	 * above the screen bottom.
	 */
	public final void openText(final ObjectList items, final String title, final int ownerId, final byte style, final boolean flag, final int textOffset, final boolean linked) {
		reset();
		ItemListMenu.mode = 1;
		this.title = title;
		this.ownerId = ownerId;
		pageStyle = style;
		this.textOffset = textOffset;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		for (int i = 0; i < this.items.size(); ++i) {
			final MenuItem item;
			(item = (MenuItem) this.items.get(i)).reset();
			if (linked) {
				item.kind = 3;
				item.index = i;
				item.owner = this;
			}
			if (i == 0 && !game.touchScreen) {
				item.highlighted = true;
			}
		}
		active = true;
		itemHeight = game.fontHeight;
		if (game.touchScreen) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = ScreenMetrics.width - 10;
		if (width > 300) {
			width = 300;
		}
		lines = TextWrap.wrap(title, width - 20);
		lineHeight = game.fontHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		int length = lines.length;
		final MenuItem titleItem;
		(titleItem = this.titleItem).reset();
		this.items.add(titleItem);
		height = (length + 2) * game.rowHeight + MenuItem.TITLE_HEIGHT + 5;
		maxScroll = 0;
		posX = ScreenMetrics.centerX - width / 2;
		posY = ScreenMetrics.height - height - 10;
		animY = posY;
		textView = new ScrollText();
		textView.setText(title, 0, posX + 10, posY + 10 + game.rowHeight, width - 20, Assets.textFont);
		final int titleHeight = MenuItem.TITLE_HEIGHT;
		final int count = this.items.size();
		// buttons are centred in a row along the bottom edge
		centerShift = count * ((MenuItem.buttonWidth + 6) / 2) - 3;
		for (int i = 0; i < count; ++i) {
			final MenuItem item;
			(item = (MenuItem) this.items.get(i)).layout(posX + MenuItem.buttonWidth / 2 + width / 2 - centerShift + i * (MenuItem.buttonWidth + 6), posY + height - titleHeight / 2 - 5, null, item.label);
			if (game.keyNavigation() && i == 0) {
				item.highlighted = true;
			}
		}
		if (game.keyNavigation()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ItemListMenu.ready = true;
		clearState();
		game.setState(game.screenState);
	}

	/**
	 * Same text page as openText, except the height is computed from at least 3 lines and no close
	 * entry is added. Every given button is placed at the bottom-right corner, gets the whole
	 * panel as its bounds and is activated.
	 */
	public final void openTextPage(final ObjectList items, final String title, final int ownerId, final byte style, final boolean flag, final int textOffset) {
		reset();
		ItemListMenu.mode = 1;
		this.title = title;
		this.ownerId = ownerId;
		pageStyle = style;
		this.textOffset = textOffset;
		if (items == null || items.size() == 0) {
			this.items = new ObjectList();
		} else {
			this.items = items;
		}
		active = true;
		itemHeight = game.fontHeight;
		if (game.touchScreen) {
			itemHeight = 32;
		}
		visibleCount = 0;
		width = ScreenMetrics.width - 10;
		if (width > 300) {
			width = 300;
		}
		lines = TextWrap.wrap(title, width - 20);
		lineHeight = game.fontHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		int length;
		if ((length = lines.length) < 3) {
			length = 3;
		}
		height = (length + 2) * game.rowHeight + MenuItem.buttonHeight / 2;
		maxScroll = 0;
		posX = ScreenMetrics.centerX - width / 2;
		posY = ScreenMetrics.height - height - 10;
		animY = posY;
		textView = new ScrollText();
		textView.setText(title, 0, posX + 10, posY + 10 + game.rowHeight, width - 20, Assets.textFont);
		for (int i = 0; i < this.items.size(); ++i) {
			final MenuItem item;
			(item = (MenuItem) this.items.get(i)).layout(posX + width - MenuItem.buttonWidth / 2, posY + height - MenuItem.buttonHeight / 2, null, item.label);
			item.setBounds(posX, posY, width, height);
			item.setActive(true);
		}
		if (game.keyNavigation()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ItemListMenu.ready = true;
		clearState();
		game.setState(game.screenState);
	}

	/**
	 * Replaces the rows without re-laying out the panel, reusing height and itemHeight from the
	 * previous open. maxScroll is the total row height minus the panel height, floored at 0.
	 * Unlike the open methods it does not change the game state.
	 */
	public final void setItems(final ObjectList items) {
		reset();
		ItemListMenu.mode = 0;
		selectedIndex = 0;
		this.items = items;
		active = true;
		lineHeight = game.fontHeight;
		visibleCount = height / itemHeight;
		scrollOffset = 0;
		scrollTarget = 0;
		if (visibleCount - 1 < items.size()) {
			maxScroll = items.size() * itemHeight - height;
		} else {
			maxScroll = 0;
		}
		if (maxScroll < 0) {
			maxScroll = 0;
		}
		if (game.keyNavigation()) {
			selectedIndex = 0;
		} else {
			selectedIndex = -1;
		}
		ItemListMenu.ready = true;
		clearState();
	}

	/**
	 * Zeroes all drag and fling bookkeeping. It also cancels the touch of the current World focus,
	 * so the press that opened the menu does not carry over to it.
	 */
	public final void clearState() {
		for (int i = 0; i < dragHistory.length; ++i) {
			dragHistory[i] = 0;
		}
		dragFrames = 0;
		dragStart = 0;
		dragging = false;
		flingBlocked = false;
		pendingSelect = 0;
		velocity = 0;
		closeState = 0;
		if (World.focus != null) {
			World.focus.cancelTouch();
		}
	}

	/**
	 * Layout 0 is bottom-left, 1 bottom-right, 2 and 4 centred, and 3 at the top-left corner. Any
	 * other value, such as -1, leaves posX and posY as they were. On touch screens the bottom
	 * layouts drop one font height lower.
	 */
	private void layoutByMode() {
		switch (layout) {
			case 0: {
				posX = 2 + padding;
				posY = ScreenMetrics.height - game.fontHeight - height - 2 - padding;
				if (game.touchScreen) {
					posY += game.fontHeight;
					return;
				}
				break;
			}
			case 1: {
				posX = ScreenMetrics.width - width - 2 - padding;
				posY = ScreenMetrics.height - game.fontHeight - height - 2 - padding;
				if (game.touchScreen) {
					posY += game.fontHeight;
					return;
				}
				break;
			}
			case 2:
			case 4: {
				posX = ScreenMetrics.centerX - width / 2;
				posY = ScreenMetrics.height / 2 - height / 2 - 2 + itemHeight / 2 + 6 - game.fontHeight / 2;
				break;
			}
			case 3: {
				posX = 2;
				posY = 2;
				break;
			}
		}
	}

	/**
	 * Key kinds come from activated items. 0 activates the selected row, 1 closes, 2 sends the
	 * selected index, and 3 sends the given value as the choice. Casting to short and byte keeps
	 * only the low bits of the ids and index.
	 */
	@Override
	public void handleKey(final int key, final int value) {
		switch (key) {
			case 0: {
				active = false;
				activateItem((MenuItem) items.get(selectedIndex));
				break;
			}
			case 1: {
				close();
				break;
			}
			case 2: {
				Network.getInstance().sendChoice((short) ownerId, (byte) actionId, (byte) selectedIndex);
				active = false;
				game.pointerPressed = false;
				break;
			}
			case 3: {
				Network.getInstance().sendChoice((short) ownerId, (byte) actionId, (byte) value);
				active = false;
				game.pointerPressed = false;
				break;
			}
		}
		super.handleKey(key, value);
	}

	/**
	 * Runs nothing while disabled or inactive. Key 13 closes the menu only when it is the game's
	 * active menu, and the method then returns before any other input is read.
	 */
	@Override
	public void update() {
		if (!ItemListMenu.enabled) {
			return;
		}
		if (!active) {
			return;
		}
		if (cooldown > 0) {
			--cooldown;
		}
		if (game.keyStates[13] && this == game.activeMenu) {
			game.releaseKey(13);
			close();
			return;
		}
		boolean handled = false;
		// In text mode, up or left moves back and down or right moves forward. When key navigation
		// is on and the index changed, the highlight is moved to the new button only. Key 5
		// presses the selected button if the index is in range.
		if (ItemListMenu.mode == 1) {
			final int previous = selectedIndex;
			if (game.keyHeld(0) || game.keyHeld(1)) {
				--selectedIndex;
				game.consumeKey(0);
				game.consumeKey(1);
			} else if (game.keyHeld(2) || game.keyHeld(3)) {
				++selectedIndex;
				game.consumeKey(2);
				game.consumeKey(3);
			}
			selectedIndex = Widget.clamp(selectedIndex, items.size() - 1, false);
			if (previous != selectedIndex && game.keyNavigation()) {
				for (int i = 0; i < items.size(); ++i) {
					final MenuItem item = (MenuItem) items.get(i);
					if (i == selectedIndex) {
						item.highlighted = true;
					} else {
						item.highlighted = false;
					}
				}
			}
			if (game.keyStates[5]) {
				game.clearPress(5);
				if (selectedIndex < items.size() && selectedIndex >= 0) {
					((MenuItem) items.get(selectedIndex)).press();
				}
			}
		} else if (ItemListMenu.mode == 0) {
			// List mode moves with wrap-around: keys 0/2 for the swipe layout -1, and keys 1/3
			// otherwise. Example: pressing up at row 0 of 12 rows selects row 11.
			if (layout == -1) {
				if (game.keyHeld(0)) {
					handled = true;
					--selectedIndex;
					if (selectedIndex < 0) {
						selectedIndex = items.size() - 1;
					}
					game.consumeKey(0);
				} else if (game.keyHeld(2)) {
					handled = true;
					++selectedIndex;
					if (selectedIndex > items.size() - 1) {
						selectedIndex = 0;
					}
					game.consumeKey(2);
				}
			} else if (game.keyHeld(1)) {
				handled = true;
				--selectedIndex;
				if (selectedIndex < 0) {
					selectedIndex = items.size() - 1;
				}
				game.consumeKey(1);
			} else if (game.keyHeld(3)) {
				handled = true;
				++selectedIndex;
				if (selectedIndex > items.size() - 1) {
					selectedIndex = 0;
				}
				game.consumeKey(3);
			}
		}
		// Centres the selected row, then clamps. Example: row 7, itemHeight 32 and height 328 give
		// 256 - 164 = 92. When the selection wraps to either end, the drawn offset jumps at once
		// instead of easing across the whole list.
		if (handled) {
			if (layout == -1) {
				scrollOffset = selectedIndex * itemHeight + itemHeight - ScreenMetrics.width / 2;
			} else {
				scrollOffset = (selectedIndex + 1) * itemHeight - height / 2;
			}
			if (scrollOffset > maxScroll) {
				scrollOffset = maxScroll;
			}
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
				scrollTarget = scrollOffset;
			}
		}
		if (ItemListMenu.mode == 0) {
			if (layout == -1) {
				handleDrag();
			} else {
				// Keys 5 and 12 both confirm. Input is cleared and the menu closed before
				// activation, so the press is not reused by whatever the item opens.
				if (game.keyStates[5] && selectedIndex >= 0 && selectedIndex < items.size()) {
					game.touchClear();
					game.resetInput();
					close();
					activateItem((MenuItem) items.get(selectedIndex));
				} else if (game.keyStates[12] && selectedIndex >= 0 && selectedIndex < items.size()) {
					game.touchClear();
					game.resetInput();
					close();
					activateItem((MenuItem) items.get(selectedIndex));
				}
				// A press inside the panel starts a vertical drag. If a fling was still running,
				// flingBlocked marks that touch as only stopping the fling. While dragging,
				// holding still past dragThreshold frames selects the row at (scrollOffset +
				// pointerY - posY) / itemHeight, and any movement clears the selection.
				if (game.touchDown || (game.touchUp && !dragging)) {
					if (!dragging && game.pointerPressed && game.touchIn(posX, posY, width, height)) {
						for (int i = 0; i < dragHistory.length; ++i) {
							dragHistory[i] = game.pointerY;
						}
						dragStart = game.pointerY;
						dragging = true;
						flingBlocked = (velocity != 0);
						velocity = 0;
					} else if (dragging) {
						++dragFrames;
						if (dragFrames > dragThreshold && dragStart == game.pointerY && !flingBlocked) {
							dragStart = -1000;
							selectedIndex = (scrollOffset + game.pointerY - posY) / itemHeight;
						}
						int delta;
						if ((delta = game.pointerY - dragHistory[0]) != 0 && selectedIndex != -1) {
							selectedIndex = -1;
						}
						for (int i = dragHistory.length - 1; i > 0; --i) {
							dragHistory[i] = dragHistory[i - 1];
						}
						dragHistory[0] = game.pointerY;
						scrollOffset -= delta;
						if (scrollOffset < 0) {
							scrollOffset = 0;
						}
						if (scrollOffset > maxScroll) {
							scrollOffset = maxScroll;
						}
						// Outside the range the drawn offset follows at half the finger movement.
						// scrollOffset itself stays clamped, so easing pulls the list back after
						// release.
						if (scrollTarget < 0 || scrollTarget > maxScroll) {
							delta /= 2;
						}
						scrollTarget -= delta;
					}
				}
				// A release that moved under 20 px counts as a tap: it selects the row under the
				// pointer and schedules activation. A held selection is activated the same way.
				// Otherwise the three stored deltas sum to the total movement over the last
				// frames. More than 10 px either way starts a fling of 10 px per frame against the
				// finger, for example a sum of 25 gives velocity -1000.
				if (game.touchUp && dragging) {
					final int delta = game.pointerY - dragHistory[0];
					game.touchUp = false;
					if (MathUtil.abs(delta) < 20 && MathUtil.abs(game.pointerY - dragStart) < 20 && !flingBlocked && game.pointerPressed) {
						velocity = 0;
						scrollOffset = scrollTarget;
						dragStart = -1000;
						selectedIndex = (scrollOffset + game.pointerY - posY) / itemHeight;
						dragFrames = 0;
						pendingSelect = 1;
					} else if (selectedIndex != -1 && dragFrames > dragThreshold) {
						dragFrames = 0;
						pendingSelect = 1;
					} else if (selectedIndex == -1 && !flingBlocked) {
						cooldown = 0;
						if (scrollTarget < 0) {
							scrollOffset = 0;
						} else if (scrollTarget > maxScroll) {
							scrollOffset = maxScroll;
						} else {
							final int sum;
							final int step;
							if ((sum = game.pointerY - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
								step = 10;
							} else if (sum < -10) {
								step = -10;
							} else {
								step = 0;
							}
							velocity = -step * 100;
						}
					}
					dragging = false;
					dragFrames = 0;
				}
				if (selectedIndex != -1 && game.touchDown && !game.dragging) {
					cooldown = 5;
				}
				if (game.touchCancel && dragging) {
					dragging = false;
				}
			}
			// A press outside the panel closes the menu, with a 5 px margin and the title strip
			// above posY counted as inside.
			if (game.pointerPressed && !game.dragging && game.activeMenu == this && !game.hovered(posX - 5, animY - 5 - lineHeight, width + 10, height + 10 + lineHeight)) {
				close();
			}
		} else if (ItemListMenu.mode == 2) {
			handleDrag();
			if (game.pointerPressed && !game.hovered(posX - 5, posY - 5, width + 10, height + 10)) {
				closeState = -1;
			}
		}
		super.handleInput();
		refresh();
	}

	// horizontal drag and fling handling, used by the swipe layout
	private void handleDrag() {
		if (game.touchDown || (game.touchUp && !dragging)) {
			if (!dragging && game.pointerPressed && game.touchIn(posX, posY, width, height)) {
				for (int i = 0; i < dragHistory.length; ++i) {
					dragHistory[i] = game.pointerX;
				}
				dragStart = game.pointerX;
				dragging = true;
				flingBlocked = (velocity != 0);
				velocity = 0;
			} else if (dragging) {
				++dragFrames;
				if (dragFrames > 5 && dragStart == game.pointerX && !flingBlocked) {
					dragStart = -1000;
					selectedIndex = (scrollOffset + game.pointerX - posX) / itemHeight;
				}
				int delta;
				if ((delta = game.pointerX - dragHistory[0]) != 0 && selectedIndex != -1) {
					selectedIndex = -1;
				}
				for (int i = dragHistory.length - 1; i > 0; --i) {
					dragHistory[i] = dragHistory[i - 1];
				}
				dragHistory[0] = game.pointerX;
				scrollOffset -= delta;
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				if (scrollOffset > maxScroll) {
					scrollOffset = maxScroll;
				}
				if (scrollTarget < 0 || scrollTarget > maxScroll) {
					delta /= 2;
				}
				scrollTarget -= delta;
			}
		}
		if (game.touchUp && dragging) {
			final int delta = game.pointerX - dragHistory[0];
			game.touchUp = false;
			if (MathUtil.abs(delta) < 20 && MathUtil.abs(game.pointerX - dragStart) < 20 && !flingBlocked) {
				velocity = 0;
				scrollOffset = scrollTarget;
				dragStart = -1000;
				selectedIndex = (scrollOffset + game.pointerX - posX) / itemHeight;
				dragFrames = 0;
				pendingSelect = 1;
			} else if (selectedIndex != -1 && dragFrames > 5) {
				dragFrames = 0;
				pendingSelect = 1;
			} else if (selectedIndex == -1 && !flingBlocked) {
				if (scrollTarget < 0) {
					scrollOffset = 0;
				} else if (scrollTarget > maxScroll) {
					scrollOffset = maxScroll;
				} else {
					final int sum;
					final int step;
					if ((sum = game.pointerX - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2])) > 10) {
						step = 10;
					} else if (sum < -10) {
						step = -10;
					} else {
						step = 0;
					}
					velocity = -step * 100;
				}
			}
			dragging = false;
			dragFrames = 0;
			game.touchUp = false;
		}
		if (game.touchCancel && dragging) {
			dragging = false;
		}
	}

	@Override
	public void render(final GameGraphics g) {
		// Paints the game first, so the menu draws over it. While not ready nothing else is drawn.
		game.paint(g);
		if (!ItemListMenu.ready) {
			return;
		}
		// The text page draws the frame at animY, the owner unit's name when Unit.find returns
		// one, then the wrapped text at textOffset and the buttons at their laid-out positions.
		if (ItemListMenu.mode == 1) {
			final int x = posX + 6;
			final int y = posY + 8;
			Widget.drawFrame(g, posX, animY, width, height, (byte) 2, 4);
			final Unit unit;
			if ((unit = Unit.find(ownerId, pageStyle)) != null || textView != null) {
				if (unit != null) Widget.drawText(g, unit.name, x + 10, y, 0);
				if (textView != null) {
					textView.draw(g, textOffset);
				}
				game.paint(g);
				for (int i = 0; i < items.size(); ++i) {
					final MenuItem item;
					(item = (MenuItem) items.get(i)).draw(g, item.x, item.y);
				}
				return;
			}
		} else if (ItemListMenu.mode == 0) {
			// The panel is padded by padding on each side and extends one font height above posY
			// to hold the title strip.
			drawPanel(g, posX - padding, animY - game.fontHeight, width + (padding << 1), height + game.fontHeight + padding, height + game.fontHeight + padding);
			g.setColor(-805042);
			g.fillRoundRect(posX + padding, animY - game.fontHeight + padding / 2 + 3, width - (padding << 1), 16, 4, 4);
			Widget.drawTitle(g, title, posX + width / 2, animY - lineHeight + game.fontHeight / 4 + 1 + 3, 2, 6, 5);
			if (!ItemListMenu.enabled) {
				return;
			}
			if (layout != -1) {
				// Clips to the panel inset by 3 px and translates by -scrollTarget, so rows are
				// drawn at their unscrolled positions.
				g.setClip(posX + 3, posY + 3, width - 6, height - 6);
				g.translate(0, -scrollTarget);
				g.setColor(Widget.colors[4]);
				if (layout == 2 || layout == 4) {
					for (int i = 0; i < items.size() - 1; ++i) {
						final int row = i;
						g.setColor(Widget.colors[4]);
						g.fillRect(posX + 8, posY + 3 + itemHeight + row * itemHeight - 1, width - 16, 2);
						g.fillRect(posX + 8 + 1, posY + 3 + itemHeight + row * itemHeight - 2, width - 16 - 2, 4);
					}
				}
				// Draws only the rows near the view, plus one extra above and below. Example:
				// scrollTarget 100, itemHeight 32 and visibleCount 10 give rows 2 to 13. With only
				// 12 rows, last becomes 12 and first 12 - 12 = 0.
				int first;
				if ((first = scrollTarget / itemHeight - 1) < 0) {
					first = 0;
				}
				int last;
				if ((last = first + visibleCount + 2) > items.size() && (first = (last = items.size()) - visibleCount - 2) < 0) {
					first = 0;
				}
				if (selectedIndex >= 0) {
					Widget.drawSelection(g, posX + 10, posY + 7 + selectedIndex * itemHeight, width - 20, itemHeight - 8);
				}
				for (int i = first; i < last; ++i) {
					final MenuItem item = (MenuItem) items.get(i);
					boolean selectedHere = false;
					if (selectedIndex == i) {
						selectedHere = true;
					}
					// Layout 2 centres labels, layouts 0 and 3 align them left, layout 1 aligns
					// them right, and layout 4 aligns them left with a wider indent.
					if (layout == 2) {
						item.drawRow(g, posX + width / 2, posY + 6 + itemHeight / 4 + i * itemHeight, 2, selectedHere);
					} else if (layout == 0 || layout == 3) {
						item.drawRow(g, posX + 6, posY + 6 + itemHeight / 4 + i * itemHeight, 0, selectedHere);
					} else if (layout == 1) {
						item.drawRow(g, posX + width - 6, posY + 6 + itemHeight / 4 + i * itemHeight, 1, selectedHere);
					} else if (layout == 4) {
						item.drawRow(g, posX + 12, posY + 6 + itemHeight / 4 + i * itemHeight, 0, selectedHere);
					}
				}
				game.paint(g);
				drawOverlay(g);
				return;
			}
		}
	}

	/**
	 * Deactivates only the active menu, but always drops the pending press and release and
	 * requests a redraw.
	 */
	public final void close() {
		if (this == game.activeMenu) {
			active = false;
		}
		game.pointerPressed = false;
		game.touchUp = false;
		game.needsRedraw = true;
	}

	/**
	 * The slide changes slideAmount by the panel height each frame until it reaches 0 or width.
	 * Reaching 0 on the way out closes the menu.
	 */
	@Override
	public void animate() {
		if (closeState > 0) {
			++closeState;
			if (slideAmount < width) {
				slideAmount += height;
				if (slideAmount >= width) {
					slideAmount = width;
					closeState = 0;
				}
			}
		} else if (closeState < 0) {
			--closeState;
			if (slideAmount > 0) {
				slideAmount -= height;
				if (slideAmount <= 0) {
					slideAmount = 0;
					closeState = 0;
					close();
				}
			}
		}
		if (!ItemListMenu.ready) {
			return;
		}
		// The fling decays by 9/10 per frame and stops below 100. Example: -1000 moves -10, then
		// -900 moves -9, and so on. At an edge only scrollOffset is clamped, and the easing below
		// brings scrollTarget there.
		if (velocity != 0 && !dragging) {
			scrollOffset += velocity / 100;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (scrollOffset > maxScroll) {
				scrollOffset = maxScroll;
			} else {
				scrollTarget = scrollOffset;
			}
			velocity = velocity * 9 / 10;
			if (velocity < 100 && velocity > -100) {
				velocity = 0;
			}
		}
		// ease the drawn offset toward the scroll position in 1/16 steps
		if (scrollTarget != scrollOffset && !dragging) {
			// The shift binds after the subtraction, so the gap is multiplied by 4. The low 4 bits
			// of the accumulator carry over, so small gaps still close. Example: a gap of 40 moves
			// the target 10 at once. A gap of 3 adds 12, moves nothing, then adds 12 again and
			// moves 1.
			scrollDelta = scrollOffset - scrollTarget << 2;
			scrollVelocity += scrollDelta;
			scrollTarget += scrollVelocity >> 4;
			scrollVelocity &= 0xF;
		}
		if (ItemListMenu.mode == 1) {
			if (textView != null) {
				textView.update();
			}
			for (int i = 0; i < items.size(); ++i) {
				final MenuItem item = (MenuItem) items.get(i);
				item.update();
			}
		} else if (ItemListMenu.mode == 2 && !game.dragging && closeState == 0) {
			for (int i = 0; i < items.size(); ++i) {
				final MenuItem item = (MenuItem) items.get(i);
				item.scrollTo(scrollTarget, 0);
			}
		}
		// Halves the remaining gap each frame, moving at least 1 px.
		if (animY > posY) {
			int step;
			if ((step = animY - posY >> 1) <= 0) {
				step = 1;
			}
			animY -= step;
		}
		if (shake != 0) {
			shake >>= 1;
			if (shake < 0) {
				shake = 0;
			}
		}
		// When the countdown hits 0, the menu is deactivated or closed, and then the selected item
		// is activated with a 5-frame cooldown and input cleared.
		if (pendingSelect > 0) {
			--pendingSelect;
			if (pendingSelect == 0) {
				if (this == game.activeMenu) {
					active = false;
				} else {
					close();
				}
				if (selectedIndex >= 0 && selectedIndex < items.size()) {
					activateItem((MenuItem) items.get(selectedIndex));
					cooldown = 5;
					game.touchClear();
					game.resetInput();
					game.needsRedraw = true;
					game.pointerPressed = false;
				}
			}
		}
		super.tick();
	}

	/**
	 * Only items without a close button and with an owner forward their kind and index to the
	 * owner's handleKey. For rows owned by this menu, that is one of the four key kinds above.
	 */
	private static void activateItem(final MenuItem item) {
		if (item != null) {
			if (item.closeButton == null && item.owner != null) {
				item.owner.handleKey(item.kind, item.index);
			}
			game.pointerPressed = false;
		}
	}

	/**
	 * Clearing enabled and ready stops update and leaves render painting only the game, for every
	 * instance, until initStatics runs again.
	 */
	public static void clearStatics() {
		ItemListMenu.enabled = false;
		ItemListMenu.ready = false;
		ItemListMenu.mode = 0;
	}

}
