package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

// The game's main menu (Engine.mainMenu): a tabbed screen over the panes of
// the files (the list of its entries, the bag, the equipment) with the inbox
// opened over it. Focus 0 is the tab bar, 1 the pane.
public class MainMenu extends Screen {
    public ObjectList items = new ObjectList();
    public ListBase[] panes;
    public int tab;
    private MenuItem closeButton;

    public MainMenu() {
        items.add(new MenuItem(Texts.inventoryTitle, 1, this));
        items.add(new MenuItem(Texts.equipmentTitle, 2, this));
        items.add(new MenuItem(Texts.inboxTitle, 3, this));
    }

    // Opens the menu on its first pane.
    public void reset() {
        // Panes are rebuilt on each reset; panes[2] exists only with a player, so it may be null.
        panes = new ListBase[3];
        panes[0] = new ListPanel(Texts.menuTitle, items);
        panes[1] = new ItemList(Texts.inventoryTitle, GameData.inventory, GameData.inventory.size());
        if (World.player != null) {
            panes[2] = new ItemMenu(Texts.equipmentTitle);
        }
        closeButton = new MenuItem(Texts.closeLabel, -1, this);
        // The close button is centred in the title bar, 14 px from the right edge.
        closeButton.setup(ScreenInfo.width - 14, Engine.barHeight / 2, Images.closeIcon, "");
        selectTab(0);
        onShow(null);
    }

    public void selectTab(int index) {
        // A tab without a pane leaves the current tab and focus unchanged.
        if (panes[index] == null) {
            return;
        }
        tab = index;
        panes[tab].reset();
        Screen.setFocus((byte) 1);
    }

    public void onAction(int action, int arg) {
        // -1 comes from the close button and key 13, 3 opens the inbox over this screen, and 1 and
        // 2 select that tab.
        if (action == -1) {
            Engine.currentScreen = null;
        } else if (action == 3) {
            MenuPanel inbox = new MenuPanel((byte) 0, Inbox.messages, Texts.inboxTitle);
            inbox.multiSelect = Engine.touchScreen;
            inbox.onShow(this);
        } else {
            selectTab(action);
        }
    }

    // Shown again: the inbox entry counts the unread messages.
    public void onShow(Screen back) {
        super.onShow(back);
        ((MenuItem) items.get(2)).label = World.unreadCount > 0 ? Texts.inboxTitle + " (" + World.unreadCount + ")" : Texts.inboxTitle;
    }

    public void handleInput() {
        if (Engine.isKeyDown(13)) {
            Engine.releaseKey(13);
            onAction(-1, 0);
            return;
        }
        if (Screen.isFocused((byte) 0)) {
            if (Engine.isKeyDown(0) || Engine.isKeyDown(2)) {
                // Key 0 steps back, since adding length-1 modulo length goes one back: from tab 0
                // of 3 to tab 2.
                int step = Engine.isKeyDown(0) ? panes.length - 1 : 1;
                Engine.releaseKey(0);
                Engine.releaseKey(2);
                int next = (tab + step) % panes.length;
                // Null panes are skipped; panes[0] is always set, so the loop ends.
                while (panes[next] == null) {
                    next = (next + step) % panes.length;
                }
                tab = next;
                panes[tab].reset();
            } else if (Engine.isKeyDown(3) || Engine.isKeyDown(5)) {
                Engine.releaseKey(3);
                Engine.releaseKey(5);
                Screen.setFocus((byte) 1);
            }
        } else {
            panes[tab].handleInput();
        }
    }

    public void handlePointer() {
        closeButton.update();
        // closeButton.update may clear currentScreen; then this tap goes nowhere else.
        if (Engine.currentScreen != this) {
            return;
        }
        // Tabs split the width evenly. At width 176 with 3 tabs, taps at x 174 and 175 fall
        // through to the pane.
        int tabWidth = ScreenInfo.width / panes.length;
        if (Engine.tapped && Engine.pointerY < Engine.barHeight && Engine.pointerX < tabWidth * panes.length) {
            Engine.tapped = false;
            selectTab(Engine.pointerX / tabWidth);
        } else {
            panes[tab].handlePointer();
        }
    }

    public void update() {
        panes[tab].update();
    }

    public void paint(GameGraphics g) {
        g.setColor(Component.colors[0]);
        g.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
        int tabWidth = ScreenInfo.width / panes.length;
        for (int i = 0; i < panes.length; i++) {
            if (panes[i] == null) {
                continue;
            }
            g.setColor(i == tab ? Component.colors[2] : Component.colors[1]);
            g.fillRect(i * tabWidth + 1, 1, tabWidth - 2, Engine.barHeight - 2);
            GameFont.plain.drawString(g, panes[i].title, i * tabWidth + tabWidth / 2, 4, 2);
        }
        if (Screen.isFocused((byte) 0)) {
            g.setColor(0xFFFFFF);
            g.drawRect(tab * tabWidth + 1, 1, tabWidth - 3, Engine.barHeight - 3);
        }
        panes[tab].draw(g);
        // The close button is drawn after the clip reset, outside the pane's area.
        Engine.resetClip(g);
        if (Engine.touchScreen) {
            closeButton.draw(g, closeButton.x, closeButton.y);
        }
    }
}
