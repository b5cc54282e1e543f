package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

// The game's main menu (Game.mainMenu): a tabbed screen over the panes of the
// files (the list of its entries, the bag, the skills) with the inbox opened
// over it. Focus 0 is the tab bar, 1 the pane.
public class MainMenu extends Popup {
	public ObjectList items = new ObjectList();
	public Pane[] panes;
	public int tab;
	private MenuItem closeButton;

	// Opens the menu on its first pane (its entries are made here, after the texts).
	public void reset() {
		items = new ObjectList();
		items.add(new MenuItem(TextIds.inventoryTitle, 1, this));
		items.add(new MenuItem(TextIds.equipmentTitle, 2, this));
		items.add(new MenuItem(TextIds.inboxTitle, 3, this));
		panes = new Pane[3];
		panes[0] = new MenuPanel(TextIds.menuLabel, items);
		panes[1] = new ItemGrid(TextIds.inventoryTitle, PlayState.allItems, PlayState.allItems.size());
		// Without a hero the third pane stays null. Tab selection, key cycling and painting all
		// skip it.
		if (World.hero != null) {
			panes[2] = new SkillBoard(TextIds.equipmentTitle);
		}
		closeButton = new MenuItem(TextIds.closeLabel, -1, this);
		// The close button sits at the right end of the tab bar, centred in its height.
		closeButton.setup(ScreenMetrics.width - 14, Game.barHeight / 2, Pane.closeIcon, "");
		selectTab(0);
		open(null);
	}

	// Shown again (back from the inbox); the first time it opens anew.
	public void show() {
		if (panes == null) {
			reset();
		} else {
			open(null);
		}
	}

	public void selectTab(int index) {
		// A null pane is ignored and the current tab stays.
		if (panes[index] == null) {
			return;
		}
		tab = index;
		panes[tab].onShow();
		// Choosing a tab moves focus into its pane (1).
		Popup.setFocus((byte) 1);
	}

	public void handleKey(int action, int param) {
		// -1 is the close button and the back key: it clears the shown screen.
		if (action == -1) {
			Game.mainScreen = null;
		} else if (action == 3) {
			// The inbox opens over this menu as its back screen. On touch screens its entries can
			// be removed.
			ItemListScreen inbox = new ItemListScreen((byte) 0, PlayState.friends, TextIds.inboxTitle);
			inbox.removeMode = Game.touchScreen;
			inbox.open(this);
		} else {
			// Entries 1 and 2 select the bag and skill panes by the same numbers.
			selectTab(action);
		}
	}

	// Shown again: the inbox entry counts the unread messages.
	public void open(Popup back) {
		super.open(back);
		((MenuItem) items.get(2)).label = World.pendingCount > 0 ? TextIds.inboxTitle + " (" + World.pendingCount + ")" : TextIds.inboxTitle;
	}

	public void handleInput() {
		// The right softkey closes the menu from either focus.
		if (Game.isKeyDown(13)) {
			Game.releaseKey(13);
			handleKey(-1, 0);
			return;
		}
		if (Popup.isFocus((byte) 0)) {
			if (Game.isKeyDown(0) || Game.isKeyDown(2)) {
				// Adding length-1 modulo length steps one tab left; with 3 panes, tab 0 goes to 2.
				// The loop always ends, at worst back on the current tab, which is never null.
				int step = Game.isKeyDown(0) ? panes.length - 1 : 1;
				// Both are released so holding left and right together moves only once.
				Game.releaseKey(0);
				Game.releaseKey(2);
				int next = (tab + step) % panes.length;
				while (panes[next] == null) {
					next = (next + step) % panes.length;
				}
				tab = next;
				panes[tab].onShow();
			} else if (Game.isKeyDown(3) || Game.isKeyDown(5)) {
				Game.releaseKey(3);
				Game.releaseKey(5);
				Popup.setFocus((byte) 1);
			}
		} else {
			panes[tab].handleInput();
		}
	}

	public void handlePointer() {
		// The close button may close the menu, so nothing else is handled once it is no longer the
		// shown screen.
		closeButton.update();
		if (Game.mainScreen != this) {
			return;
		}
		// Integer division can leave a few pixels at the right. Taps there are not taken as tabs:
		// width 176 with 3 tabs gives 58 each, so x 174..175 falls outside.
		int tabWidth = ScreenMetrics.width / panes.length;
		if (Game.pointerPressed && Game.pointerY < Game.barHeight && Game.pointerX < tabWidth * panes.length) {
			// The tap is used up so the pane does not get it too.
			Game.pointerPressed = false;
			selectTab(Game.pointerX / tabWidth);
		} else {
			panes[tab].handlePointer();
		}
	}

	public void update() {
		panes[tab].tick();
	}

	public void paint(GameGraphics g) {
		g.setColor(Widget.colors[0]);
		g.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height);
		int tabWidth = ScreenMetrics.width / panes.length;
		for (int i = 0; i < panes.length; i++) {
			if (panes[i] == null) {
				continue;
			}
			g.setColor(i == tab ? Widget.colors[2] : Widget.colors[1]);
			g.fillRect(i * tabWidth + 1, 1, tabWidth - 2, Game.barHeight - 2);
			GameFont.bold.drawString(g, panes[i].title, i * tabWidth + tabWidth / 2, 5, 2);
		}
		if (Popup.isFocus((byte) 0)) {
			g.setColor(0xFFFFFF);
			// The outline marks the tab bar as focused; it is drawn 1 px inside the tab.
			g.drawRect(tab * tabWidth + 1, 1, tabWidth - 3, Game.barHeight - 3);
		}
		panes[tab].draw(g);
		// The pane may translate or clip, so this restores the whole screen for the close button.
		Game.resetClip(g);
		if (Game.touchScreen) {
			closeButton.draw(g, closeButton.x, closeButton.y);
		}
	}
}
