/*
 * Shows a modal list or a text dialog with buttons, feeds key and touch input to it, and animates
 * its scrolling and sliding. An open method rebuilds the items, works out size and position, then
 * makes this menu Engine.focused and switches the engine to menuState. Each frame, update reads
 * input and moves the selection or the scroll target, animate eases the drawn scroll toward that
 * target and fires any pending selection, and draw renders according to menuType and mode. A
 * chosen item goes through selectItem to its listener; items wired to this menu reach onAction,
 * which closes it or sends the choice through Messenger. The static enabled flag gates update and
 * the list part of draw.
 */
package game;

import game.com.silvershield.onepiece.Fonts;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

/**
 * Fields and methods used here but not declared, such as cornerButton, backItem, colors and the
 * draw helpers, come from Component.
 */
public class Menu extends Component {
    public ObjectList items;
    /**
     * selected indexes items and is -1 when nothing is chosen; scrollTarget is the wanted scroll
     * offset in pixels, and scrollPos is the drawn offset that animate eases toward it; x and y
     * are the top-left of the list area.
     */
    public int selected, scrollTarget, scrollPos, x, y;
    /**
     * maxScroll is the largest scrollTarget allowed; flingSpeed is halved every animate frame;
     * mode picks placement in layoutMenu and row alignment in draw, and -1 switches to keys 0 and
     * 2 and horizontal dragging.
     */
    private int maxScroll, flingSpeed, mode;
    /**
     * displayY is the drawn top, which animate moves up toward y; targetIndex is the second value
     * sent by sendChoice.
     */
    public int itemHeight, height, displayY, targetIndex;
    /**
     * targetKind is the first value sent by sendChoice and, with iconKind, picks the Creature
     * whose portrait the dialog shows.
     */
    private int lineHeight, targetKind;
    private String title;
    /**
     * Only the line count of this wrapped title is used, to size the dialog.
     */
    private String[] wrappedLines;
    /**
     * Draws the title text of a dialog; null for lists.
     */
    public ScrollText scroller;
    public boolean active;
    /**
     * Rows that fit in the list area before it must scroll.
     */
    public int visibleCount;
    /**
     * Built in reset with action 1, so activating it closes the menu.
     */
    public MenuItem titleItem;
    /**
     * Passed to scroller.draw on every dialog draw.
     */
    private int textOffset;
    private byte iconKind;
    /**
     * Half the width of the dialog's button row less 3, used to center the buttons.
     */
    private int columnOffset;
    public int width;
    /**
     * touchStartY holds the pointer coordinate where a touch began and is set to -1000 once a hold
     * or tap has chosen a row, so the hold check cannot fire again; holdFrames counts frames of
     * the current touch.
     */
    private int touchStartY, holdFrames;
    /**
     * The last three pointer samples, newest at index 0, used to measure the fling speed on
     * release; handleDrag stores x coordinates here.
     */
    private int lastTouchY[];
    /**
     * wasScrolling is true when a touch began while a fling was still moving, so that touch only
     * stops the fling and never selects.
     */
    private boolean dragging, wasScrolling;
    /**
     * Easing step of the last frame, the remaining distance times 4.
     */
    private int velocity;
    /**
     * Frames a still touch must last before it selects the row under it.
     */
    private int holdThreshold;
    /**
     * Fling speed in hundredths of a pixel per frame, applied and decayed in animate.
     */
    private int dragVelocity;
    // frames left before a tapped item is selected
    private int selectDelay;
    private int padding;
    /**
     * Counts down once per update and is set to 5 after a selection or a still press.
     */
    public byte cooldown;
    /**
     * Sixteenths of a pixel left over from easing, kept between 0 and 15.
     */
    private int scrollFraction;
    /**
     * Slide distance from 0 to width, moved by height each frame.
     */
    private int slideOffset;
    // >0 while sliding in, <0 while sliding out
    private byte slideState;
    /**
     * Off after clearStatics, on after initStatics; update does nothing and draw skips the list
     * while it is off.
     */
    private static boolean enabled;
    /**
     * 0 draws a scrolling list, 1 a text dialog with buttons, 2 uses horizontal dragging and
     * slide-out.
     */
    private byte menuType;
    /**
     * False between reset and the end of an open method, so draw and animate skip a half-built
     * menu.
     */
    private boolean ready = true;

    public Menu() {
        items = new ObjectList();
        cooldown = 0;
        title = "";
        // Three samples are needed for the fling estimate.
        lastTouchY = new int[3];
        holdThreshold = 2;
        padding = 10;
    }

    /**
     * Drops the previous contents: a new empty list, a fresh close item that also becomes
     * backItem, no scroller and no corner button. ready stays false until the calling open method
     * finishes.
     */
    public final void reset() {
        titleItem = new MenuItem(Texts.closeLabel, 1, this);
        selectDelay = 0;
        scroller = null;
        ready = false;
        cornerButton = null;
        selected = 0;
        items = new ObjectList();
        backItem = titleItem;
    }

    /**
     * Opens a centered list (mode 2). A null or empty list returns right after reset, leaving
     * active and ready false so nothing shows.
     */
    public final void openItems(ObjectList items, int targetKind, String title) {
        reset();
        menuType = 0;
        this.title = title;
        mode = 2;
        if (items == null || items.size() == 0) return;
        for (int i = 0; i < items.size(); i++) this.items.add(items.get(i));
        active = true;
        itemHeight = Engine.barHeight;
        if (Engine.touchScreen) itemHeight = 32;
        // Rows fitting in three quarters of the screen less one; for a height of 320 and rows of
        // 32, 320 / 4 * 3 = 240, 240 / 32 = 7, so 6.
        visibleCount = ScreenInfo.height / 4 * 3 / itemHeight - 1;
        width = ScreenInfo.width / 3;
        // Width is the largest of a third of the screen, the title plus 30 and, below, any label
        // plus 30 with a floor of 120, then capped at the screen width.
        if (width < Fonts.menuFont.stringWidth(title) + 30) width = Fonts.menuFont.stringWidth(title) + 30;
        lineHeight = Engine.barHeight;
        int maxWidth = 120;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.get(i);
            int itemWidth = Fonts.menuFont.stringWidth(item.label) + 30;
            if (itemWidth > maxWidth) maxWidth = itemWidth;
        }
        if (width < maxWidth) width = maxWidth;
        if (width > ScreenInfo.width) width = ScreenInfo.width;
        scrollTarget = 0;
        scrollPos = 0;
        MenuItem firstItem = null;
        // On touch screens the close item becomes a corner button on the title bar; otherwise it
        // is the last row, reachable with keys.
        if (Engine.touchScreen) firstItem = titleItem;
        else this.items.add(titleItem);
        // With 10 rows, 6 visible and rows of 32, height is 6 * 32 + 8 = 200 and maxScroll is 4 *
        // 32 = 128; a short list gets no scrolling.
        if (this.items.size() > visibleCount) {
            height = visibleCount * itemHeight + 8;
            maxScroll = (this.items.size() - visibleCount) * itemHeight;
        } else {
            height = this.items.size() * itemHeight + 8;
            maxScroll = 0;
        }
        // Must follow the height calculation, since the centered placement uses height.
        layoutMenu();
        displayY = y;
        if (firstItem != null) {
            firstItem.setup(x + width - 11, y - lineHeight + Engine.barHeight / 2 + 1 + 3, Images.closeIcon, "");
            cornerButton = firstItem;
        }
        // Key devices start on the first row; touch devices start with nothing chosen so no row
        // looks pressed.
        if (Engine.hasKeys()) selected = 0;
        else selected = -1;
        ready = true;
        clearDragState();
        Engine.focused = this;
        Engine.changeState(Engine.menuState);
    }

    /**
     * Opens a list whose rows send a choice: each given item is rewired to this menu with action
     * 2, so picking it reaches onAction and sends targetKind, targetIndex and the picked row.
     * Placement follows the given mode.
     */
    public final void openItemsAt(ObjectList items, int mode, int targetIndex, int targetKind, String title) {
        reset();
        if (items == null) return;
        this.title = title;
        menuType = 0;
        this.targetIndex = targetIndex;
        this.targetKind = targetKind;
        this.mode = mode;
        active = true;
        this.items = new ObjectList();
        itemHeight = Engine.barHeight;
        if (Engine.touchScreen) itemHeight = 32;
        visibleCount = ScreenInfo.height / 4 * 3 / itemHeight - 1;
        width = ScreenInfo.width / 3;
        lineHeight = Engine.barHeight;
        int maxWidth = 120;
        // The width floor is 120 or the title plus 45, whichever is larger; icons widen a row by
        // their own width.
        if (120 < Fonts.menuFont.stringWidth(title) + 45) maxWidth = Fonts.menuFont.stringWidth(title) + 45;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.get(i);
            item.actionId = 2;
            item.listener = this;
            int itemWidth = Fonts.menuFont.stringWidth(item.label) + 30;
            if (item.icon != null) itemWidth += item.icon.width;
            if (itemWidth > maxWidth) maxWidth = itemWidth;
        }
        for (int i = 0; i < items.size(); i++) this.items.add(items.get(i));
        MenuItem firstItem = null;
        if (Engine.touchScreen) firstItem = titleItem;
        else this.items.add(titleItem);
        // Unlike openItems, width is the widest row alone and not a third of the screen.
        width = maxWidth;
        if (width > ScreenInfo.width) width = ScreenInfo.width;
        if (this.items.size() > visibleCount) {
            height = visibleCount * itemHeight + 8;
            maxScroll = (this.items.size() - visibleCount) * itemHeight;
        } else {
            height = this.items.size() * itemHeight + 8;
            maxScroll = 0;
        }
        scrollTarget = 0;
        scrollPos = 0;
        layoutMenu();
        displayY = y;
        if (firstItem != null) {
            firstItem.setup(x + width - 8, y - lineHeight + Engine.barHeight / 2 + 1 + 3, Images.closeIcon, "");
            cornerButton = firstItem;
        }
        if (Engine.hasKeys()) selected = 0;
        else selected = -1;
        ready = true;
        clearDragState();
        Engine.focused = this;
        Engine.changeState(Engine.menuState);
    }

    /**
     * Opens a dialog showing the title as wrapped text with a centered row of buttons under it,
     * the close item always last. With clickable set, each given item gets action 3 and its own
     * index, so onAction sends that index as the choice.
     */
    public final void openTextItems(ObjectList items, String title, int targetKind, byte iconKind, boolean flag, int textOffset, boolean clickable) {
        reset();
        menuType = 1;
        this.title = title;
        this.targetKind = targetKind;
        this.iconKind = iconKind;
        this.textOffset = textOffset;
        if (items == null || items.size() == 0) {
            this.items = new ObjectList();
        } else {
            for (int i = 0; i < items.size(); i++) this.items.add(items.get(i));
        }
        for (int itemIndex = 0; itemIndex < this.items.size(); itemIndex++) {
            MenuItem item = (MenuItem) this.items.get(itemIndex);
            // Items are reset before rewiring so no highlight or state is left from an earlier
            // use.
            item.reset();
            if (clickable) {
                item.actionId = 3;
                item.actionArg = itemIndex;
                item.listener = this;
            }
            if (itemIndex == 0 && !Engine.touchScreen) item.highlighted = true;
        }
        active = true;
        itemHeight = Engine.barHeight;
        if (Engine.touchScreen) itemHeight = 32;
        visibleCount = 0;
        width = ScreenInfo.width - 10;
        if (width > 300) width = 300;
        wrappedLines = Fonts.textFont.wrap(title, width - 20);
        lineHeight = Engine.barHeight;
        scrollTarget = 0;
        scrollPos = 0;
        int itemCount = wrappedLines.length;
        // The local shadows the field; the close item is reset and added as the last button.
        MenuItem titleItem = this.titleItem;
        titleItem.reset();
        this.items.add(titleItem);
        // Title lines plus two for margins, plus one button height and 5; with 3 lines, a line
        // height of 16 and buttons 30 high, that is 5 * 16 + 30 + 5 = 115.
        height = (itemCount + 2) * Engine.lineHeight + MenuItem.touchButtonHeight + 5;
        maxScroll = 0;
        x = ScreenInfo.centerX - width / 2;
        // The dialog sits 10 pixels above the bottom of the screen.
        y = ScreenInfo.height - height - 10;
        displayY = y;
        scroller = new ScrollText();
        scroller.init(title, 0, x + 10, y + 10 + Engine.lineHeight, width - 20, Fonts.dialogFont);
        int buttonHeight = MenuItem.touchButtonHeight;
        Menu menu = this;
        int count = menu.items.size();
        // With 2 buttons 60 wide this is 2 * 33 - 3 = 63, so centers land at width / 2 - 33 and
        // width / 2 + 33, spaced by button width plus 6.
        menu.columnOffset = count * ((MenuItem.buttonWidth + 6) / 2) - 3;
        for (int itemIndex = 0; itemIndex < count; itemIndex++) {
            MenuItem item = (MenuItem) menu.items.get(itemIndex);
            item.setup(menu.x + MenuItem.buttonWidth / 2 + menu.width / 2 - menu.columnOffset + itemIndex * (MenuItem.buttonWidth + 6), menu.y + menu.height - buttonHeight / 2 - 5, null, item.label);
            if (Engine.hasKeys() && itemIndex == 0) item.highlighted = true;
        }
        if (Engine.hasKeys()) selected = 0;
        else selected = -1;
        ready = true;
        clearDragState();
        Engine.focused = this;
        Engine.changeState(Engine.menuState);
    }

    /**
     * Opens the same dialog layout, but keeps the caller's list itself rather than a copy, so
     * changes to it by either side are shared. Every item gets the same anchor at the bottom-right
     * corner and the whole panel as its touch bounds.
     */
    public final void openTextSimple(ObjectList items, String title, int targetKind, byte iconKind, boolean flag, int offset) {
        reset();
        menuType = 1;
        this.title = title;
        this.targetKind = targetKind;
        this.iconKind = iconKind;
        textOffset = offset;
        if (items == null || items.size() == 0) {
            this.items = new ObjectList();
        } else {
            this.items = items;
        }
        active = true;
        itemHeight = Engine.barHeight;
        if (Engine.touchScreen) itemHeight = 32;
        visibleCount = 0;
        width = ScreenInfo.width - 10;
        if (width > 300) width = 300;
        wrappedLines = Fonts.textFont.wrap(title, width - 20);
        lineHeight = Engine.barHeight;
        scrollTarget = 0;
        scrollPos = 0;
        int itemCount = wrappedLines.length;
        // At least three lines of height so the portrait fits even for short text.
        if (itemCount < 3) itemCount = 3;
        height = (itemCount + 2) * Engine.lineHeight + MenuItem.buttonHeight / 2;
        maxScroll = 0;
        x = ScreenInfo.centerX - width / 2;
        y = ScreenInfo.height - height - 10;
        displayY = y;
        scroller = new ScrollText();
        scroller.init(title, 0, x + 10, y + 10 + Engine.lineHeight, width - 20, Fonts.dialogFont);
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem item = (MenuItem) this.items.get(i);
            item.setup(x + width - MenuItem.buttonWidth / 2, y + height - MenuItem.buttonHeight / 2, null, item.label);
            item.setBounds(x, y, width, height);
            item.setTouchable(true);
        }
        if (Engine.hasKeys()) selected = 0;
        else selected = -1;
        ready = true;
        clearDragState();
        Engine.focused = this;
        Engine.changeState(Engine.menuState);
    }

    /**
     * Shows a new list in the current box: height and itemHeight are kept from the previous open,
     * so an earlier open must have set a nonzero itemHeight. Focus and engine state are not
     * changed.
     */
    public final void openList(ObjectList items) {
        reset();
        menuType = 0;
        this.selected = 0;
        this.items = items;
        active = true;
        this.lineHeight = Engine.barHeight;
        this.visibleCount = this.height / this.itemHeight;
        this.scrollTarget = 0;
        this.scrollPos = 0;
        // With height 200, rows of 32 and 10 items, maxScroll is 320 - 200 = 120; the floor at 0
        // covers lists that barely fit.
        if (this.visibleCount - 1 < items.size()) this.maxScroll = items.size() * this.itemHeight - this.height;
        else this.maxScroll = 0;
        if (this.maxScroll < 0) this.maxScroll = 0;
        if (Engine.hasKeys()) selected = 0;
        else selected = -1;
        ready = true;
        clearDragState();
    }

    /**
     * Ends any gesture in progress, stops a fling, cancels a pending selection and any slide, and
     * tells the current World to drop its touch so the same press does not also act there.
     */
    public final void clearDragState() {
        for (int i = 0; i < lastTouchY.length; i++) lastTouchY[i] = 0;
        holdFrames = 0;
        touchStartY = 0;
        dragging = false;
        wasScrolling = false;
        selectDelay = 0;
        dragVelocity = 0;
        slideState = 0;
        if (World.current != null) World.current.cancelTouch();
    }

    /**
     * Places the list area from mode: 0 bottom-left, 1 bottom-right, 2 and 4 centered, 3 top-left.
     * On touch screens the bottom placements move down by one bar height; any other mode leaves x
     * and y as they were.
     */
    private void layoutMenu() {
        switch (this.mode) {
            case 0:
                x = 2 + padding;
                y = ScreenInfo.height - Engine.barHeight - height - 2 - padding;
                if (Engine.touchScreen) y += Engine.barHeight;
                break;
            case 1:
                x = ScreenInfo.width - width - 2 - padding;
                y = ScreenInfo.height - Engine.barHeight - height - 2 - padding;
                if (Engine.touchScreen) y += Engine.barHeight;
                break;
            case 2:
            case 4:
                x = ScreenInfo.centerX - width / 2;
                y = ScreenInfo.height / 2 - height / 2 - 2 + itemHeight / 2 + 6 - Engine.barHeight / 2;
                break;
            case 3:
                x = 2;
                y = 2;
                break;
        }
    }

    /**
     * Handles item commands: 0 selects the current row, so selected must be a valid index; 1
     * closes; 2 sends the current row; 3 sends the index carried by the item. The byte casts keep
     * only the low 8 bits, so indices must stay below 128.
     */
    public void onAction(int cmd, int idx) {
        switch (cmd) {
            case 0:
                active = false;
                MenuItem item = (MenuItem) items.get(selected);
                selectItem(item);
                break;
            case 1:
                close();
                break;
            case 2:
                Messenger msg = Messenger.getInstance();
                msg.sendChoice((short) targetKind, (byte) targetIndex, (byte) selected);
                active = false;
                Engine.tapped = false;
                break;
            case 3:
                Messenger msg2 = Messenger.getInstance();
                msg2.sendChoice((short) targetKind, (byte) targetIndex, (byte) idx);
                active = false;
                Engine.tapped = false;
                break;
        }
        super.onAction(cmd, idx);
    }

    public void update() {
        if (!enabled) return;
        if (!active) return;
        if (cooldown > 0) cooldown -= 1;
        // Key 13 closes only the focused menu, and it is released so it does not close another one
        // too.
        if (Engine.keyStates[13] && this == Engine.focused) {
            Engine.releaseKey(13);
            close();
            return;
        }
        boolean changed = false;
        if (menuType == 1) {
            int prev = selected;
            // In dialogs keys 0 and 1 move back and keys 2 and 3 move forward, then the index is
            // passed to Component.clampIndex with the last index.
            if (Engine.isKeyDown(0) || Engine.isKeyDown(1)) {
                selected--;
                Engine.releaseKey(0);
                Engine.releaseKey(1);
            } else if (Engine.isKeyDown(2) || Engine.isKeyDown(3)) {
                selected++;
                Engine.releaseKey(2);
                Engine.releaseKey(3);
            }
            selected = Component.clampIndex(selected, items.size() - 1, false);
            // Highlights follow the selection only on key devices, and only when it changed.
            if (prev != selected && Engine.hasKeys()) for (int i = 0; i < items.size(); i++) {
                MenuItem item = (MenuItem) items.get(i);
                if (i == selected) item.highlighted = true;
                else item.highlighted = false;
            }
            if (Engine.keyStates[5]) {
                Engine.consumeKey(5);
                if (selected < items.size() && selected >= 0) {
                    ((MenuItem) items.get(selected)).activate();
                }
            }
        } else if (menuType == 0) {
            // Selection wraps at both ends: with 5 items, moving back from 0 gives 4 and moving
            // forward from 4 gives 0.
            if (mode == -1) {
                if (Engine.isKeyDown(0)) {
                    changed = true;
                    selected--;
                    if (selected < 0) selected = items.size() - 1;
                    Engine.releaseKey(0);
                } else if (Engine.isKeyDown(2)) {
                    changed = true;
                    selected++;
                    if (selected > items.size() - 1) selected = 0;
                    Engine.releaseKey(2);
                }
            } else if (Engine.isKeyDown(1)) {
                changed = true;
                selected--;
                if (selected < 0) selected = items.size() - 1;
                Engine.releaseKey(1);
            } else if (Engine.isKeyDown(3)) {
                changed = true;
                selected++;
                if (selected > items.size() - 1) selected = 0;
                Engine.releaseKey(3);
            }
        }
        if (changed) {
            if (mode == -1) {
                // Scrolls so the chosen row sits mid-area; with row 5, rows of 32 and height 200,
                // (5 + 1) * 32 - 100 = 92, then clamped to 0..maxScroll.
                scrollTarget = selected * itemHeight + itemHeight - ScreenInfo.width / 2;
            } else {
                scrollTarget = (selected + 1) * itemHeight - height / 2;
            }
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            if (scrollTarget < 0) scrollTarget = 0;
            // At either end the drawn position jumps straight there, so a wrap does not animate
            // across the whole list.
            if (selected == items.size() - 1 || selected == 0) scrollPos = scrollTarget;
        }
        if (menuType == 0) {
            if (mode == -1) {
                handleDrag();
            } else {
                Menu menu = this;
                // Keys 5 and 12 both confirm; input is cleared and the menu closed before the item
                // acts, so the item can open another menu without seeing this key.
                if (Engine.keyStates[5] && menu.selected >= 0) {
                    Engine.clearKeys();
                    Engine.clearPointer();
                    menu.close();
                    MenuItem item = (MenuItem) menu.items.get(menu.selected);
                    selectItem(item);
                } else if (Engine.keyStates[12] && menu.selected >= 0) {
                    Engine.clearKeys();
                    Engine.clearPointer();
                    menu.close();
                    MenuItem item = (MenuItem) menu.items.get(menu.selected);
                    selectItem(item);
                }
                if (Engine.touchDown || (Engine.touchReleased && !menu.dragging)) {
                    // A touch starting inside the list fills all three samples with its position,
                    // so the first move measures from there.
                    if (!menu.dragging && Engine.tapped && Engine.pressedIn(menu.x, menu.y, menu.width, menu.height)) {
                        for (int i = 0; i < menu.lastTouchY.length; i++) menu.lastTouchY[i] = Engine.pointerY;
                        menu.touchStartY = Engine.pointerY;
                        menu.dragging = true;
                        menu.wasScrolling = menu.dragVelocity != 0;
                        menu.dragVelocity = 0;
                    } else if (menu.dragging) {
                        menu.holdFrames += 1;
                        // A touch held in place past holdThreshold picks the row under it; with
                        // scrollTarget 64, the pointer 100 below y and rows of 32, (64 + 100) / 32
                        // = 5.
                        if (menu.holdFrames > menu.holdThreshold && menu.touchStartY == Engine.pointerY && !menu.wasScrolling) {
                            menu.touchStartY = -1000;
                            menu.selected = (menu.scrollTarget + Engine.pointerY - menu.y) / menu.itemHeight;
                        }
                        int dy = Engine.pointerY - menu.lastTouchY[0];
                        // Any movement cancels the chosen row, so dragging never selects.
                        if (dy != 0 && menu.selected != -1) menu.selected = -1;
                        for (int i = menu.lastTouchY.length - 1; i > 0; i--) menu.lastTouchY[i] = menu.lastTouchY[i - 1];
                        menu.lastTouchY[0] = Engine.pointerY;
                        menu.scrollTarget -= dy;
                        if (menu.scrollTarget < 0) menu.scrollTarget = 0;
                        if (menu.scrollTarget > menu.maxScroll) menu.scrollTarget = menu.maxScroll;
                        // scrollTarget stays clamped, but when scrollPos is past an edge it
                        // follows at half speed, and the easing in animate pulls it back.
                        if (menu.scrollPos < 0 || menu.scrollPos > menu.maxScroll) dy /= 2;
                        menu.scrollPos -= dy;
                    }
                }
                if (Engine.touchReleased && menu.dragging) {
                    int dy = Engine.pointerY - menu.lastTouchY[0];
                    Engine.touchReleased = false;
                    // A short tap, under 20 pixels from both the start and the last sample, picks
                    // the row under it; selectDelay 1 makes animate carry out the choice on its
                    // next frame.
                    if (MathUtil.abs(dy) < 20 && MathUtil.abs(Engine.pointerY - menu.touchStartY) < 20 && !menu.wasScrolling && Engine.tapped) {
                        menu.dragVelocity = 0;
                        menu.scrollTarget = menu.scrollPos;
                        menu.touchStartY = -1000;
                        menu.selected = (menu.scrollTarget + Engine.pointerY - menu.y) / menu.itemHeight;
                        menu.holdFrames = 0;
                        menu.selectDelay = 1;
                    } else if (menu.selected != -1 && menu.holdFrames > menu.holdThreshold) {
                        menu.holdFrames = 0;
                        menu.selectDelay = 1;
                    } else if (menu.selected == -1 && !menu.wasScrolling) {
                        menu.cooldown = 0;
                        if (menu.scrollPos < 0) {
                            menu.scrollTarget = 0;
                        } else if (menu.scrollPos > menu.maxScroll) {
                            menu.scrollTarget = menu.maxScroll;
                        } else {
                            // The three deltas add up to the move from the oldest sample to
                            // release. Only sums past 10 either way fling, always capped at 10;
                            // e.g. moves of 4, 6 and 5 give 15, so dragVelocity is -1000,
                            // scrolling 10 pixels per frame.
                            int vel = Engine.pointerY - menu.lastTouchY[0] + (menu.lastTouchY[0] - menu.lastTouchY[1]) + (menu.lastTouchY[1] - menu.lastTouchY[2]);
                            int capped = 0;
                            if (vel > 10) capped = 10;
                            else if (vel < -10) capped = -10;
                            menu.dragVelocity = -capped * 100;
                        }
                    }
                    menu.dragging = false;
                    menu.holdFrames = 0;
                }
                // A still touch on a chosen row keeps cooldown at 5.
                if (menu.selected != -1 && Engine.touchDown && !Engine.pointerMoved) menu.cooldown = 5;
                if (Engine.touchCancelled && menu.dragging) menu.dragging = false;
            }
            // A tap outside the panel, including its title bar and a 5 pixel margin, closes the
            // menu.
            if (Engine.tapped && !Engine.pointerMoved && Engine.focused == this && (!Engine.pointerIn(x - 5, displayY - 5 - lineHeight, width + 10, height + 10 + lineHeight))) close();
        } else if (menuType == 2) {
            handleDrag();
            // A tap outside starts the slide-out, and animate closes the menu when it ends.
            if (Engine.tapped && (!Engine.pointerIn(x - 5, y - 5, width + 10, height + 10))) slideState = -1;
        }
        super.updateBase();
        postUpdate();
    }

    /**
     * Runs the same drag, hold, tap and fling rules as the vertical list, but along pointerX, with
     * a fixed 5-frame hold and no tap check on release; rows are measured from x.
     */
    private void handleDrag() {
        if (Engine.touchDown || (Engine.touchReleased && !dragging)) {
            if (!dragging && Engine.tapped && Engine.pressedIn(x, y, width, height)) {
                for (int i = 0; i < lastTouchY.length; i++) lastTouchY[i] = Engine.pointerX;
                touchStartY = Engine.pointerX;
                dragging = true;
                wasScrolling = dragVelocity != 0;
                dragVelocity = 0;
            } else if (dragging) {
                holdFrames += 1;
                if (holdFrames > 5 && touchStartY == Engine.pointerX && !wasScrolling) {
                    touchStartY = -1000;
                    selected = (scrollTarget + Engine.pointerX - x) / itemHeight;
                }
                int dy = Engine.pointerX - lastTouchY[0];
                if (dy != 0 && selected != -1) selected = -1;
                for (int i = lastTouchY.length - 1; i > 0; i--) lastTouchY[i] = lastTouchY[i - 1];
                lastTouchY[0] = Engine.pointerX;
                scrollTarget -= dy;
                if (scrollTarget < 0) scrollTarget = 0;
                if (scrollTarget > maxScroll) scrollTarget = maxScroll;
                if (scrollPos < 0 || scrollPos > maxScroll) dy /= 2;
                scrollPos -= dy;
            }
        }
        if (Engine.touchReleased && dragging) {
            int dy = Engine.pointerX - lastTouchY[0];
            Engine.touchReleased = false;
            if (MathUtil.abs(dy) < 20 && MathUtil.abs(Engine.pointerX - touchStartY) < 20 && !wasScrolling) {
                dragVelocity = 0;
                scrollTarget = scrollPos;
                touchStartY = -1000;
                selected = (scrollTarget + Engine.pointerX - x) / itemHeight;
                holdFrames = 0;
                selectDelay = 1;
            } else if (selected != -1 && holdFrames > 5) {
                holdFrames = 0;
                selectDelay = 1;
            } else if (selected == -1 && !wasScrolling) {
                if (scrollPos < 0) scrollTarget = 0;
                else if (scrollPos > maxScroll) scrollTarget = maxScroll;
                else {
                    int vel = Engine.pointerX - lastTouchY[0] + (lastTouchY[0] - lastTouchY[1]) + (lastTouchY[1] - lastTouchY[2]);
                    int capped = 0;
                    if (vel > 10) capped = 10;
                    else if (vel < -10) capped = -10;
                    dragVelocity = -capped * 100;
                }
            }
            dragging = false;
            holdFrames = 0;
            Engine.touchReleased = false;
        }
        if (Engine.touchCancelled && dragging) dragging = false;
    }

    public void draw(GameGraphics g) {
        Engine.resetGraphics(g);
        if (!ready) return;
        if (menuType == 1) {
            drawDialog(g, x + 6, y + 8);
        } else if (menuType == 0) {
            // The frame reaches one bar height above the list for the title and adds padding on
            // every side.
            drawFrame(g, x - padding, displayY - Engine.barHeight, width + (padding << 1), height + Engine.barHeight + padding, height + Engine.barHeight + padding);
            g.setColor(-805042);
            g.fillRoundRect(x + padding, displayY - Engine.barHeight + padding / 2 + 3, width - (padding << 1), 16, 4, 4);
            drawText(g, title, x + width / 2, displayY - lineHeight + Engine.barHeight / 4 + 1 + 3, 2, 6, 5);
            // When disabled, only the frame and title are drawn.
            if (!enabled) return;
            if (mode != -1) {
                // Clipping to the list and shifting by -scrollPos lets rows be drawn at fixed list
                // positions.
                g.setClip(x + 3, y + 3, width - 6, height - 6);
                g.translate(0, -scrollPos);
                g.setColor(colors[4]);
                if (mode == 2 || mode == 4) {
                    // One separator between each pair of rows, so one fewer than the items.
                    for (int i = 0; i < items.size() - 1; i++) {
                        int spacing = i;
                        GameGraphics canvas = g;
                        Menu menu = this;
                        canvas.setColor(colors[4]);
                        canvas.fillRect(menu.x + 8, menu.y + 3 + menu.itemHeight + spacing * menu.itemHeight - 1, menu.width - 16, 2);
                        canvas.fillRect(menu.x + 8 + 1, menu.y + 3 + menu.itemHeight + spacing * menu.itemHeight - 2, menu.width - 16 - 2, 4);
                    }
                }
                // Draws only rows near the view; with scrollPos 96, rows of 32 and 6 visible, rows
                // 2 to 9. Near the end the window shifts back so it keeps its size.
                int startIndex = scrollPos / itemHeight - 1;
                if (startIndex < 0) startIndex = 0;
                int endIndex = startIndex + visibleCount + 2;
                if (endIndex > items.size()) {
                    endIndex = items.size();
                    startIndex = endIndex - visibleCount - 2;
                    if (startIndex < 0) startIndex = 0;
                }
                // The highlight is drawn before the rows so their text sits on top.
                if (selected >= 0) drawHighlight(g, x + 10, y + 7 + selected * itemHeight, width - 20, itemHeight - 8);
                for (int i = startIndex; i < endIndex; i++) {
                    MenuItem item = (MenuItem) items.get(i);
                    boolean highlight = false;
                    if (selected == i) highlight = true;
                    if (mode == 2) {
                        item.drawRow(g, x + width / 2, y + 6 + itemHeight / 4 + i * itemHeight, 2, highlight);
                    } else if (mode == 0 || mode == 3) {
                        item.drawRow(g, x + 6, y + 6 + itemHeight / 4 + i * itemHeight, 0, highlight);
                    } else if (mode == 1) {
                        item.drawRow(g, x + width - 6, y + 6 + itemHeight / 4 + i * itemHeight, 1, highlight);
                    } else if (mode == 4) {
                        item.drawRow(g, x + 12, y + 6 + itemHeight / 4 + i * itemHeight, 0, highlight);
                    }
                }
                // Undoes the clip and shift so the commands are drawn in screen coordinates.
                Engine.resetGraphics(g);
                drawCommands(g);
            }
        }
    }

    /**
     * Draws the panel at displayY, the portrait of the creature found from targetKind and
     * iconKind, the title text, then each button at the position set when it was laid out.
     */
    private void drawDialog(GameGraphics g, int iconX, int iconY) {
        Component.drawPanel(g, x, displayY, width, height, (byte) 2, 4);
        Creature actor;
        if ((actor = Creature.find(targetKind, iconKind)) != null) Component.drawImage(g, actor.portrait, iconX + 10, iconY, 0);
        if (scroller != null) scroller.draw(g, textOffset);
        Engine.resetGraphics(g);
        for (int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            MenuItem item;
            (item = (MenuItem) items.get(itemIndex)).draw(g, item.x, item.y);
        }
    }

    /**
     * Only the focused menu goes inactive; tap and release flags are cleared in either case so the
     * same touch is not handled again. Focus and engine state are left as they are.
     */
    public final void close() {
        if (this == Engine.focused) active = false;
        Engine.tapped = false;
        Engine.touchReleased = false;
        Engine.needsRepaint = true;
    }

    public void animate() {
        // Sliding moves slideOffset by height each frame until it reaches width on the way in or 0
        // on the way out; finishing the slide-out closes the menu.
        if (slideState > 0) {
            slideState += 1;
            if (slideOffset < width) {
                slideOffset += height;
                if (slideOffset >= width) {
                    slideOffset = width;
                    slideState = 0;
                }
            }
        } else if (slideState < 0) {
            slideState -= 1;
            if (slideOffset > 0) {
                slideOffset -= height;
                if (slideOffset <= 0) {
                    slideOffset = 0;
                    slideState = 0;
                    close();
                }
            }
        }
        if (!ready) return;
        Menu menu = this;
        // fling: move by the decaying velocity
        if (menu.dragVelocity != 0 && !menu.dragging) {
            // The target moves by a hundredth of the speed, and the drawn position follows
            // directly while inside bounds; from -1000 it moves 10, then 9, and so on.
            menu.scrollTarget += menu.dragVelocity / 100;
            if (menu.scrollTarget < 0) menu.scrollTarget = 0;
            else if (menu.scrollTarget > menu.maxScroll) menu.scrollTarget = menu.maxScroll;
            else menu.scrollPos = menu.scrollTarget;
            menu.dragVelocity = menu.dragVelocity * 9 / 10;
            // The speed decays by a tenth each frame and stops once below one pixel per frame.
            if (menu.dragVelocity < 100 && menu.dragVelocity > -100) menu.dragVelocity = 0;
        }
        // ease the drawn position toward the target in 1/16 steps
        if (menu.scrollPos != menu.scrollTarget && !menu.dragging) {
            // Four times the gap, accumulated in sixteenths, moves about a quarter of the gap per
            // frame with the remainder kept; a gap of 40 moves 10, a gap of 3 moves nothing, then
            // 1 pixel on the next frame.
            menu.velocity = menu.scrollTarget - menu.scrollPos << 2;
            menu.scrollFraction += menu.velocity;
            menu.scrollPos += menu.scrollFraction >> 4;
            menu.scrollFraction &= 0xf;
        }
        if (menuType == 1) {
            if (scroller != null) scroller.update();
            for (int i = 0; i < items.size(); i++) {
                MenuItem item;
                (item = (MenuItem) items.get(i)).update();
            }
        } else if (menuType == 2) {
            // Items follow the scroll only while the pointer is still and no slide is running.
            if (!Engine.pointerMoved && slideState == 0) for (int i = 0; i < items.size(); i++) {
                MenuItem item;
                (item = (MenuItem) items.get(i)).scroll(scrollPos, 0);
            }
        }
        // The drawn top halves its distance to y each frame, at least 1 pixel, so 40 becomes 20,
        // then 10.
        if (displayY > y) {
            int dy = displayY - y >> 1;
            if (dy <= 0) dy = 1;
            displayY -= dy;
        }
        if (flingSpeed != 0) {
            flingSpeed >>= 1;
            if (flingSpeed < 0) flingSpeed = 0;
        }
        // A tap or hold sets selectDelay to 1, so the choice is made here one frame later: the
        // menu is closed or made inactive first, then the item acts, and input is cleared so the
        // same touch does nothing more.
        if (selectDelay > 0) {
            selectDelay -= 1;
            if (selectDelay == 0) {
                if (this != Engine.focused) close();
                else active = false;
                if (selected >= 0 && selected < items.size()) {
                    MenuItem item;
                    selectItem(item = (MenuItem) items.get(selected));
                    cooldown = 5;
                    Engine.clearKeys();
                    Engine.clearPointer();
                    Engine.needsRepaint = true;
                    Engine.tapped = false;
                }
            }
        }
        super.animateBase();
    }

    /**
     * Only items without a command go to their listener, with their own action and argument; the
     * tap flag is cleared for any non-null item.
     */
    private static void selectItem(MenuItem item) {
        if (item != null) {
            if (item.command == null && item.listener != null) item.listener.onAction(item.actionId, item.actionArg);
            Engine.tapped = false;
        }
    }

    /**
     * Turns off update and list drawing for every menu.
     */
    public static void clearStatics() {
        enabled = false;
    }

    static {
        // Registers the class through Static.regClass and turns the enabled flag on when the class
        // loads.
        Static.regClass(25);
        initStatics();
    }

    public static void initStatics() {
        enabled = true;
    }
}
