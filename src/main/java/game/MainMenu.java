package game;

import game.com.silvershield.onepiece.ObjectList;

// The game's main menu screen (Engine.mainMenu): its entries, and reset to
// come back to it.
public class MainMenu extends Screen {
    public ObjectList items = new ObjectList();

    public ObjectList getItems() {
        return items;
    }

    public void reset() {
        onShow(null);
    }
}
