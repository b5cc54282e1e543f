/*
 * Stores a track position and the latest scroll offset and maximum, then draws a 2-px track with a
 * thumb placed in proportion to offset over maxOffset.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A thin vertical bar beside a scrolled area showing where the view is.
public class ScrollBar
{
    private int x;
    private int y;
    private int height;
    private int color;
    private int offset;
    private int maxOffset;

    public final void setup(int x, int y, int h, int color)
    {
        this.x = x;
        this.y = y;
        this.height = h;
        this.color = color;
    }

    public final void update(int offset, int max)
    {
        this.offset = offset;
        this.maxOffset = max;
    }

    public final void draw(GameGraphics g)
    {
        if(height <= 0)
            return;
        g.setColor(0x404040);
        g.fillRect(x, y, 2, height);
        // The thumb is a quarter of the track and at least 6 px. For example, with height 100,
        // offset 30 and maxOffset 60, the thumb is 25 px and pos = 75*30/60 = 37.
        int thumb = height / 4;
        if(thumb < 6)
            thumb = 6;
        int pos = 0;
        // With no scroll range the thumb stays at the top.
        if(maxOffset > 0)
            pos = (height - thumb) * offset / maxOffset;
        if(pos < 0)
            pos = 0;
        if(pos > height - thumb)
            pos = height - thumb;
        g.setColor(color);
        g.fillRect(x - 1, y + pos, 4, thumb);
    }
}
