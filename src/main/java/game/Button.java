package game;

// The button as the inventory panes and softkeys name it: a MenuItem.
public class Button extends MenuItem {
    public Button(String label, int actionId, Component listener) {
        super(label, actionId, listener);
    }
}
