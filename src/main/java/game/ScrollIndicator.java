/*
 * setBounds places the track and setScroll gives the current position; draw uses both to place the
 * thumb.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;

// A thin vertical bar beside a scrolled area showing where the view is.
public class ScrollIndicator {
    private int x, y, height, color;
    private int offset, maxOffset;

    public final void setBounds(int x, int y, int height, int color) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.color = color;
    }

    public final void setScroll(int offset, int maxOffset) {
        this.offset = offset;
        this.maxOffset = maxOffset;
    }

    public final void draw(GameGraphics g) {
        if (height <= 0) return;
        g.setColor(0x404040);
        g.fillRect(x, y, 2, height);
        // The thumb is a quarter of the track, but never less than 6 px.
        int thumb = height / 4;
        if (thumb < 6) thumb = 6;
        int pos = 0;
        // The thumb moves in proportion to the offset. For example, height 100, thumb 25, offset
        // 50 and maxOffset 100 give pos 75 × 50 / 100 = 37.
        if (maxOffset > 0) pos = (height - thumb) * offset / maxOffset;
        // Clamping keeps the thumb on the track even when offset is outside [0, maxOffset].
        if (pos < 0) pos = 0;
        if (pos > height - thumb) pos = height - thumb;
        g.setColor(color);
        // 4 px wide starting 1 px left of the 2 px track, so it overhangs both sides.
        g.fillRect(x - 1, y + pos, 4, thumb);
    }
}
