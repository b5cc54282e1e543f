/*
 * Each GameFont pairs a system-face lcdui Font with a fixed colour, and the five shared instances
 * are built when the class loads. drawString turns the alignment code into a left x and then
 * draws; draw and drawText only forward to it. wrap measures growing substrings with the same
 * Font, so the lines it returns fit the width that drawString will use.
 */
package game.com.silvershield.onepiece;

import java.util.Vector;

import javax.microedition.lcdui.Font;

// An lcdui font with its colour. Alignment codes: 0 left, 1 right, 2 centre.
public class GameFont {
    public static GameFont plain;
    public static GameFont bold;
    public static GameFont large;
    public static GameFont normal;
    public static GameFont small;

    public final Font font;
    public final int color;

    public GameFont(int style, int size, int color) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public final int stringWidth(String s) {
        return font.stringWidth(s);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    public final void drawString(GameGraphics g, String s, int x, int y, int align) {
        // The width is subtracted here, so the lcdui anchor below can always be TOP | LEFT and y
        // is the top of the text.
        if (align == 1) {
            x -= font.stringWidth(s);
        } else if (align == 2) {
            x -= font.stringWidth(s) / 2;
        }
        // Font and colour are set on every call, because the graphics context is shared with the
        // other fonts.
        g.g.setFont(font);
        g.g.setColor(color);
        g.g.drawString(s, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    public final void draw(GameGraphics g, String s, int x, int y, int align) {
        drawString(g, s, x, y, align);
    }

    public final void drawText(GameGraphics g, String s, int x, int y, int align) {
        drawString(g, s, x, y, align);
    }

    // Breaks s into lines no wider than width, at spaces where it can.
    public final String[] wrap(String s, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < s.length()) {
            int end = start;
            int lastSpace = -1;
            // The line grows one character at a time while it has no newline and still fits the
            // width.
            while (end < s.length() && s.charAt(end) != '\n'
                    && font.substringWidth(s, start, end - start + 1) <= width) {
                if (s.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // If the line stopped in the middle of the text, it breaks at the last space after its
            // start. For example, "ab cd" with only "ab c" fitting gives "ab", then "cd".
            if (end < s.length() && s.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            } else if (end == start && s.charAt(end) != '\n') {
                end++;
            }
            lines.addElement(s.substring(start, end));
            start = end;
            // Only one space or newline after the break is dropped; a second space begins the next
            // line. An empty string gives an empty array.
            if (start < s.length() && (s.charAt(start) == ' ' || s.charAt(start) == '\n')) {
                start++;
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    static {
        // Small white fonts for body text and labels, a medium yellowish bold font for large
        // titles, and a light grey small font.
        plain = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        bold = new GameFont(Font.STYLE_BOLD, Font.SIZE_SMALL, 0xFFFFFF);
        large = new GameFont(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFF80);
        normal = new GameFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF);
        small = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xE0E0E0);
    }
}
