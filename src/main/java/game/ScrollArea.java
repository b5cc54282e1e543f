package game;

// A ScrollBar under the name the inventory panes and the item selector use.
public class ScrollArea extends ScrollBar {
    public ScrollArea(int x, int y, int width, int height, int startX, int startY, int maxOffset, boolean vertical) {
        super(x, y, width, height, startX, startY, maxOffset, vertical);
    }
}
