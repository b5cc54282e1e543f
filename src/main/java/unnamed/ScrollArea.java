package unnamed;

// A scrolled list area; the scroll model is Rect's.
public class ScrollArea extends Rect
{
    public ScrollArea()
    {
    }

    public ScrollArea(int x, int y, int w, int h, int minX, int minY, int maxOffset, boolean vertical)
    {
        super(x, y, w, h, minX, minY, maxOffset, vertical);
    }
}
