package unnamed;

// The scroll state of a clipped area: offset in [0, maxOffset], eased toward
// targetOffset (set by scrollTo), dragged by the pointer and flung on release.
public class Rect
{
    public int offset;
    public int maxOffset;
    public int targetOffset;
    public boolean dragging;

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean vertical;
    private int lastPointer;
    private int velocity;

    public Rect()
    {
        vertical = true;
    }

    public Rect(int x, int y, int w, int h, int minX, int minY, int maxOffset, boolean vertical)
    {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.vertical = vertical;
        this.maxOffset = maxOffset < 0 ? 0 : maxOffset;
        offset = clamp(vertical ? minY : minX);
        targetOffset = offset;
    }

    private int clamp(int value)
    {
        if(value > maxOffset)
            value = maxOffset;
        if(value < 0)
            value = 0;
        return value;
    }

    public final void scrollTo(int target)
    {
        velocity = 0;
        targetOffset = clamp(target);
    }

    // Per frame: fling, then ease offset halfway toward the target.
    public final void update()
    {
        if(dragging)
            return;
        if(velocity != 0)
        {
            targetOffset = clamp(targetOffset + velocity);
            velocity = velocity * 3 / 4;
        }
        if(offset != targetOffset)
        {
            int step = (targetOffset - offset) / 2;
            if(step == 0)
                step = targetOffset > offset ? 1 : -1;
            offset += step;
        }
    }

    public final void animate()
    {
        update();
    }

    // Drags the content while the pointer is held down inside the area.
    public final void handlePointer()
    {
        int pointer = vertical ? Game.pointerY : Game.pointerX;
        if(Game.touchDown && !Game.touchCancel)
        {
            if(!dragging)
            {
                if(maxOffset > 0 && Game.isPointerIn(x, y, width, height))
                {
                    dragging = true;
                    lastPointer = pointer;
                    velocity = 0;
                }
            } else
            {
                int moved = pointer - lastPointer;
                lastPointer = pointer;
                offset = clamp(offset - moved);
                targetOffset = offset;
                velocity = -moved;
            }
        } else if(dragging)
        {
            dragging = false;
        }
    }

    // The per-frame pointer step of a dialog's scrolled text: drags it and
    // keeps the offset inside [0, maxOffset].
    public final void clamp()
    {
        handlePointer();
    }
}
