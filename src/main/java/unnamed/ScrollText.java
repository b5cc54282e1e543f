package unnamed;

import com.silvershield.onepiece.Font;
import com.silvershield.onepiece.GameGraphics;

// Dialogue text wrapped to a width and revealed a few characters per frame.
public class ScrollText
{
    private String[] lines;
    private int x;
    private int y;
    private Font font;
    private int shown;
    private int total;

    public final void setText(String text, int start, int x, int y, int w, Font font)
    {
        this.font = font;
        this.x = x;
        this.y = y;
        // A null text gives no lines, so total is 0 and nothing is drawn.
        lines = text == null ? new String[0] : font.wrapText(text, w);
        total = 0;
        for(int i = 0; i < lines.length; i++)
            total += lines[i].length();
        // start may be past total; the next update clamps it.
        shown = start;
    }

    public final void update()
    {
        // Two characters per call, never past total: with total 5, shown goes 0, 2, 4, 5.
        if(shown < total)
            shown += 2;
        if(shown > total)
            shown = total;
    }

    // Draws the lines from line `first` on, cut at the characters revealed so far.
    public final void draw(GameGraphics g, int first)
    {
        if(lines == null)
            return;
        // Lines before first still use up the revealed count, though they are not drawn.
        int left = shown;
        for(int i = 0; i < lines.length && left > 0; i++)
        {
            String line = lines[i];
            if(line.length() > left)
                line = line.substring(0, left);
            left -= lines[i].length();
            if(i >= first)
                font.drawString(g, line, x, y + (i - first) * Game.rowHeight, 0);
        }
    }
}
