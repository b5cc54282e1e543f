/*
 * Drives a popup list of ChatMessage entries: the constructor sizes and centres the panel and lays
 * out its buttons, paint draws the rows clipped to the viewport and shifted by the ScrollBar
 * offset, and key or tap input picks a row. Picking a row goes through onSelect, which stores it
 * in selected and opens a popup of option, extra, info and cancel buttons. Their ids come back
 * through onAction to read, reply to, show or delete that entry. selectedIndex, selected and
 * scrollArea are shared by these paths, and remove ends in refresh so the scroll range and index
 * follow the shorter list.
 */
package game;

import game.com.silvershield.onepiece.Assets;
import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.MainView;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;

// A modal panel that shows a scrollable list of entries under a title bar,
// with a row of buttons; in multi-select mode entries can also be removed
// by tapping near the right edge of their row.
public class MenuPanel extends Widget {
    /**
     * Index into items of the button that key 5 activates; it starts on the last button and
     * handleInput passes every change through Component.clamp against items.size() - 1.
     */
    public int cursor;
    /**
     * When true, paintEntry draws a remove mark on every row after row 0, and handleTouch removes
     * a row tapped on that mark.
     */
    public boolean multiSelect = false;
    /**
     * optionButton, extraButton and infoButton are not in items; onSelect puts them, with
     * cancelButton, into the popup opened for the chosen entry.
     */
    public MenuItem optionButton;
    public MenuItem actionButton;
    public MenuItem cancelButton;
    public MenuItem closeButton;
    public MenuItem extraButton;
    public MenuItem infoButton;
    /**
     * In the bottom row only without a touch screen; its id 100 makes onAction call onSelect.
     */
    public MenuItem scrollButton;
    public int padding = 5;               // inner padding of the list area
    /**
     * Set to -1 on keypad builds when entries is empty; paint skips the highlight for negative
     * values and onSelect ignores them.
     */
    public int selectedIndex = 0;         // index of currently highlighted entry
    public game.com.silvershield.onepiece.ObjectList entries; // list of entry objects
    public boolean animating = false;      // true while a spinner is drawn instead of the entries
    public ChatMessage selected;          // entry the option/info/extra/cancel buttons act on
    public int viewHeight = 0;            // scrollable viewport height (inside title/button bars)
    /**
     * Buttons laid out along the bottom row and registered as group 0: closeButton, plus
     * scrollButton when there is no touch screen.
     */
    public game.com.silvershield.onepiece.ObjectList items = new game.com.silvershield.onepiece.ObjectList();

    private String label = ""; // shown when there are no entries
    private int cooldown = 0;          // frames the highlight stays visible after a touch selection
    private String caption = "";      // title bar text
    private ScrollBar scrollArea;     // vertical scroll state for `entries`

    public void onInit() {
    }

    public MenuPanel(byte id, game.com.silvershield.onepiece.ObjectList entries, String title) {
        super(id);
        this.entries = entries;
        this.label = Texts.emptyLabel;
        this.caption = title;
        // Width is the screen width minus 30, capped at 180, and height is 180, capped at the
        // space below the title bar; then the panel is centred. For example, a 176-wide screen
        // gives width 146 and left = centerX - 73.
        this.width = MainView.screenWidth - 30;
        this.rowHeight = 34;
        if (this.width > 180) this.width = 180;
        this.height = 180;
        if (this.height > MainView.screenHeight - Engine.barHeight) {
            this.height = MainView.screenHeight - Engine.barHeight;
        }
        this.left = MainView.centerX - (this.width / 2);
        this.top = MainView.centerY - (this.height / 2);
        // List viewport height: what is left after the title bar, the bottom button row and 10
        // pixels of margin.
        this.viewHeight = ((this.height - Engine.barHeight) - 10) - MenuItem.buttonHeight;
        this.closeButton = new MenuItem(Texts.closeText, 0, 0, this);
        this.actionButton = new MenuItem(Texts.actionText, 2, 0, this);
        this.cancelButton = new MenuItem(Texts.cancelText, -1, 0, this);
        this.scrollButton = new MenuItem(Texts.scrollText, 100, 0, this);
        this.items.clear();
        this.items.add(this.closeButton);
        if (Engine.touchScreen) {
            // Touch mode: the action button sits in the title bar as an icon
            // instead of in the button row.
            this.actionButton.setup(((this.left + 20) + this.width) - 40, ((this.top + (Engine.barHeight / 2)) - 2) + 8, ListBase.icon, "");
            this.focus = this.actionButton;
        } else {
            this.items.add(this.scrollButton);
        }
        // Each button gets an equal slot across the width and is centred in it, x = left +
        // width*(2i+1)/(2n). With width 180, two buttons sit at left+45 and left+135, and a single
        // button sits at left+90.
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            item.setup(this.left + this.width * (2 * i + 1) / (2 * this.items.size()), this.top + this.height - MenuItem.buttonHeight / 2 - 5, null, item.label);
        }
        // The cursor starts on the last button: scroll on keypad builds, close on touch builds.
        // Only keypad builds show its highlight.
        this.cursor = this.items.size() - 1;
        ((MenuItem) this.items.get(this.cursor)).highlighted = !Engine.touchScreen;
        this.scrollArea = new ScrollBar();
        addGroup(0, this.items);
        // Created after addGroup, so these three are outside group 0 and appear only in the popup
        // onSelect opens.
        this.optionButton = new MenuItem(Texts.optionText, 4, 0, this);
        this.infoButton = new MenuItem(Texts.infoText, 5, 0, this);
        this.extraButton = new MenuItem(Texts.extraText, 6, 0, this);
        this.defaultFocus = this.scrollButton;
        this.focusScroll = this.scrollButton;
        this.focusClose = this.closeButton;
    }

    // Handles the action ids of this panel's buttons.
    public void onAction(int actionId, int param) {
        // The cases are the ids given to the MenuItem constructors above; 1 and 100 both open the
        // entry popup.
        switch (actionId) {
            case 0:        // close
                // onBack re-enters this switch with id 2, so closing behaves like the action
                // button.
                onBack();
                return;
            case 1:
                onSelect();
                return;
            case 2:        // action: reopen the underlying screen, or reset the main menu
                if (this.overlay != null) {
                    // Re-shows the screen underneath, handing it its own overlay as the screen
                    // below it.
                    this.overlay.onShow(this.overlay.overlay);
                    return;
                } else {
                    Engine.mainMenu.reset();
                    return;
                }
            case 4:        // option
                if (this.selected != null) {
                    // Marks the entry read by name before displaying it.
                    Messenger.instance().markRead(this.selected.name);
                    this.selected.display();
                    return;
                } else {
                    return;
                }
            case 5:        // info — show the selected entry in a dialog, then return to the main menu
                if (this.selected != null) {
                    Engine.chatWindow.showDetails(this.selected.name, "", "", (byte) 0, true);
                    Engine.chatWindow.showMenu(Engine.mainMenu);
                    return;
                } else {
                    return;
                }
            case 6:        // extra — reply to the selected entry
                if (this.selected != null) {
                    Messenger.instance().reply((byte) 0, this.selected.messageId);
                    return;
                } else {
                    return;
                }
            case 100:
                onSelect();
                return;
            case -1:
                if (this.selected != null) {
                    // The message is deleted through Messenger first and then dropped from the
                    // list; remove also clears selected, so ids 4, 5, 6 and -1 do nothing until
                    // another row is chosen.
                    Messenger.instance().delete(this.selected.messageId);
                    remove(this.selected);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public final void updateScrollArea() {
        // The value after the two zeros is how far the rows reach past the view: rows*rowHeight -
        // viewHeight + padding at both ends. For example, 10 rows of 34 in a 120-high view give
        // 340 - 120 + 10 = 230.
        this.scrollArea = new ScrollBar(this.left, this.top + Engine.barHeight, this.width, this.viewHeight, 0, 0, (this.entries.size() * this.rowHeight) - this.viewHeight + (this.padding << 1), true);
    }

    /**
     * onInit is an empty hook here; refresh rebuilds the scroll bar for the current entries each
     * time the panel is shown.
     */
    public final void onShow(Screen overlay) {
        super.onShow(overlay);
        onInit();
        refresh();
    }

    public final void paint(GameGraphics g) {
        // The screen underneath is painted first so the panel appears on top of it.
        if (this.overlay != null) {
            this.overlay.paint(g);
        }
        Engine.resetClip(g);
        drawFrame(g, this.left, this.top, this.width, this.height, this.height);
        g.setColor(-805042);
        g.fillRoundRect(this.left + 20, (this.top + (Engine.barHeight / 2)) - 2, this.width - 40, 16, 4, 4);
        Assets.titleFont.drawText(g, this.caption, this.left + (this.width / 2), this.top + (Engine.barHeight / 2), 2);
        // Clip to the viewport below the title bar and shift up by the scroll offset, so rows are
        // laid out in list coordinates and the ones outside the view are cut off.
        g.setClip(this.left, this.top + Engine.barHeight + this.padding, this.width, this.viewHeight - this.padding);
        g.translate(0, -this.scrollArea.offset);
        int textX = this.left + 30;
        // The first row's top is top + barHeight + 10, the same origin handleTouch subtracts from
        // the pointer when it maps a tap to a row.
        int rowY = (this.top + Engine.barHeight) - 2 + 10 + 2;
        if (this.animating) {
            Dialog.spinner.draw(Engine.frameCount % Dialog.spinner.frameCount, this.left + (this.width / 2), rowY + this.rowHeight, 0, 3, g);
        } else if (this.entries.size() != 0) {
            // Shown only while select is held, or for the cooldown frames after a tap, at
            // selectedIndex * rowHeight below the first row.
            if (this.selectedIndex >= 0 && (Engine.isSelectPressed() || this.cooldown > 0)) {
                int highlightWidth = this.width - 40;
                int highlightX = textX - 10;
                g.setColor(-4147789);
                g.fillRect(highlightX + (this.padding / 2), (rowY - 2) + (this.selectedIndex * this.rowHeight), highlightWidth - (this.padding / 2), this.rowHeight);
            }
            for (int i = 0; i < this.entries.size(); i++) {
                // Passing width - 60 puts the remove mark at left + width - 30, the centre of the
                // tap zone checked in handleTouch.
                paintEntry(g, (ChatMessage) this.entries.get(i), textX, rowY, i, this.width - 60);
                rowY += this.rowHeight;
            }
        } else {
            Assets.bodyFont.drawText(g, this.label, this.left + (this.width / 2), this.top + (this.height / 2), 2);
        }
        // The clip is reset before the buttons so they are not cut by the list viewport.
        Engine.resetClip(g);
        if (this.items != null) {
            for (int itemIndex = 0; itemIndex < this.items.size(); itemIndex++) {
                MenuItem item = (MenuItem) this.items.get(itemIndex);
                item.draw(g, item.x, item.y);
            }
        }
        if (this.focus != null) {
            // On touch builds focus is the title-bar action button; it is not in items and is
            // drawn only here.
            this.focus.draw(g, this.focus.x, this.focus.y);
        }
    }

    // An inbox row: the sender in the colour of its kind, the text under it,
    // a dot while unread, and in multi-select mode the remove mark at the right.
    public void paintEntry(GameGraphics g, ChatMessage entry, int x, int y, int index, int width) {
        Component.drawText(g, entry.name, x, y, 0, entry.colorIndex);
        // The second line sits one plain-font height below the name.
        if (entry.label != null) GameFont.small.drawString(g, entry.label, x, y + GameFont.plain.getHeight(), 0);
        // The dot follows registered, which remove clears together with World.unreadCount.
        if (entry.registered) {
            g.setColor(Component.colors[8]);
            g.fillRoundRect(x - 12, y + 4, 7, 7, 7, 7);
        }
        // Row 0 never gets the mark, which matches handleTouch never removing row 0.
        if (this.multiSelect && index > 0) Component.drawText(g, "x", x + width, y + 4, 2, (byte) 6);
    }

    public void update() {
        this.scrollArea.update();
        if (this.overlay != null) {
            this.overlay.update();
        }
        // The tap highlight counts down only while the popup menu is closed and nothing is
        // dragged, so it stays on the chosen row while its actions are open.
        if (!Engine.menu.active && Engine.dragged == null && this.cooldown > 0) {
            this.cooldown--;
        }
    }

    public final void handleInput() {
        if (this.items != null) {
            int buttonCount = this.items.size();
            // Keys 0 and 2 move the button cursor only while select is held; highlights are
            // rewritten only when the cursor actually moved.
            if (Engine.isSelectPressed() && buttonCount > 0) {
                int oldCursor = this.cursor;
                if (Engine.isPressed(0)) {
                    this.cursor--;
                    Engine.clearKey(0);
                } else if (Engine.isPressed(2)) {
                    this.cursor++;
                    Engine.clearKey(2);
                }
                this.cursor = Component.clamp(this.cursor, buttonCount - 1, false);
                if (oldCursor != this.cursor && Engine.isSelectPressed()) {
                    for (int i = 0; i < buttonCount; i++) {
                        MenuItem item = (MenuItem) this.items.get(i);
                        if (i == this.cursor) {
                            item.highlighted = true;
                        } else {
                            item.highlighted = false;
                        }
                    }
                }
            }
        }
        boolean moved = false;
        if (Engine.isPressed(1)) {
            this.selectedIndex--;
            Engine.clearKey(1);
            moved = true;
        } else if (Engine.isPressed(3)) {
            this.selectedIndex++;
            Engine.clearKey(3);
            moved = true;
        }
        if (moved) {
            this.selectedIndex = Component.clamp(this.selectedIndex, this.entries.size() - 1, false);
            // Scrolls so the row's bottom edge lands at mid-view. For row 4 with rowHeight 34 and
            // viewHeight 120, the offset asked for is 5*34 - 60 = 110.
            this.scrollArea.scrollTo(((this.selectedIndex + 1) * this.rowHeight) - (this.viewHeight / 2));
        }
        // Key 5 activates the button under the cursor; the check guards against a cursor past the
        // end of items.
        if (Engine.keyStates[5]) {
            Engine.consume(5);
            if (this.items != null && this.cursor < this.items.size()) {
                ((MenuItem) this.items.get(this.cursor)).activate();
            }
        }
        // Key 13 acts as the close button.
        if (Engine.isPressed(13)) {
            Engine.clearKey(13);
            this.closeButton.activate();
        }
        handleCommonInput();
    }

    public final void handlePointer() {
        handleTouch();
    }

    public final void handleTouch() {
        // The scroll bar and the buttons handle the pointer before the row test below.
        this.scrollArea.handlePointer();
        super.handleTouch();
        if (this.items != null) {
            int itemCount = this.items.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItem item = (MenuItem) this.items.get(i);
                item.update();
            }
        }
        // a row is chosen when the finger lifts without having dragged the list
        if (Engine.tapped && Engine.touchReleased && !Engine.pointerMoved && this.entries.size() > 0 && Engine.isPointerIn(this.left, this.top + Engine.barHeight, this.width, this.viewHeight)) {
            // Clearing tapped stops the same tap from being handled again.
            Engine.tapped = false;
            int tapY = Engine.pointerY - (this.top + Engine.barHeight + 10);
            // Maps the tap to a row in list coordinates. With offset 40 and a tap 30 pixels below
            // the first row's top, (40 + 30) / 34 gives row 2.
            int index = (this.scrollArea.offset + tapY) / this.rowHeight;
            if (index >= 0 && index < this.entries.size()) {
                if (this.multiSelect) {
                    // Multi-select panel: tapping near the row's right edge
                    // (not on row 0) drops its registered flag and removes
                    // the entry; any other tap selects it.
                    if (Engine.pointerX < this.left + 30 + (this.width - 60) + 15 && Engine.pointerX > this.left + 30 + (this.width - 60) - 15 && index > 0) {
                        remove((ChatMessage) this.entries.get(index));
                        return;
                    }
                    this.selectedIndex = index;
                    onSelect();
                    // Keeps the tapped row highlighted for 5 update frames, counted down in
                    // update.
                    this.cooldown = 5;
                } else {
                    this.selectedIndex = index;
                    onSelect();
                    this.cooldown = 5;
                }
            }
        }
    }

    public final void refresh() {
        updateScrollArea();
        // Keypad builds need a usable highlighted row: -1 when the list is empty, and row 0 again
        // when a removal left the index past the end.
        if (!Engine.touchScreen) {
            if (this.entries.size() == 0) {
                this.selectedIndex = -1;
            }
            if (this.selectedIndex >= this.entries.size()) {
                this.selectedIndex = 0;
            }
        }
    }

    // Opens the actions on the chosen entry: read, reply, details, delete.
    public void onSelect() {
        // Guards against -1 and against an index left past the end after a removal.
        if (this.selectedIndex < 0 || this.selectedIndex >= this.entries.size()) return;
        this.selected = (ChatMessage) this.entries.get(this.selectedIndex);
        ObjectList actions = new ObjectList();
        actions.add(this.optionButton);
        actions.add(this.extraButton);
        actions.add(this.infoButton);
        actions.add(this.cancelButton);
        // The popup's buttons carry ids 4, 6, 5 and -1, which onAction applies to selected.
        Engine.menu.openItems(actions, 0, this.selected.name);
    }

    public void onBack() {
        onAction(2, 0);
    }

    // Takes an entry off the list; an unread one no longer counts.
    public final void remove(ChatMessage entry) {
        if (entry == null) return;
        // The unread count falls only for entries still flagged, and clearing the flag stops a
        // second removal of the same entry from counting it twice.
        if (entry.registered) {
            World.unreadCount--;
            entry.registered = false;
        }
        this.entries.remove(entry);
        // Dropping selected stops the popup buttons from acting on an entry that is no longer
        // listed.
        if (entry == this.selected) this.selected = null;
        // refresh resizes the scroll range and pulls selectedIndex back into the shorter list.
        refresh();
    }
}
