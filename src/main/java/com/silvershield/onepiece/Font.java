/*
 * Pairs an lcdui system-face font of a given style and size with a text colour, and creates the
 * lcdui font once on first measure or draw. initStatics builds the shared plainFont, accentFont
 * and titleFont, and clearStatics drops them. drawString applies the colour and alignment itself
 * and always anchors top-left. wrapText measures with the same lcdui font, so its lines fit the
 * width drawString will use.
 */
package com.silvershield.onepiece;

import java.util.Vector;

// A font of the game: an lcdui font (made on first use) and its colour.
// Alignment codes of drawString: 0 left, 1 right, 2 centre.
public class Font {
    // body text, accented text, titles
    public static Font plainFont;
    public static Font accentFont;
    public static Font titleFont;

    public final int style;
    public final int size;
    public final int color;
    private javax.microedition.lcdui.Font font;

    static {
        initStatics();
    }

    public static void initStatics() {
        plainFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
        accentFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
        titleFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFF80);
    }

    public static void clearStatics() {
        plainFont = null;
        accentFont = null;
        titleFont = null;
    }

    public Font(int style, int size, int color) {
        this.style = style;
        this.size = size;
        this.color = color;
    }

    public final javax.microedition.lcdui.Font getFont() {
        // Created once per Font and then reused; every measure and draw goes through here.
        if (font == null) {
            font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        }
        return font;
    }

    public final int stringWidth(String s) {
        // A null string measures as 0 wide.
        return s == null ? 0 : getFont().stringWidth(s);
    }

    public final int getHeight() {
        return getFont().getHeight();
    }

    public final void drawString(GameGraphics g, String s, int x, int y, int align) {
        if (s == null) {
            return;
        }
        javax.microedition.lcdui.Font f = getFont();
        // x becomes the left edge. For example, a 40-pixel string at x=100 starts at 60 with align
        // 1 and at 80 with align 2.
        if (align == 1) {
            x -= f.stringWidth(s);
        } else if (align == 2) {
            x -= f.stringWidth(s) / 2;
        }
        // Font and colour are set on every call because the shared Graphics may have been changed
        // by other drawing.
        g.g.setFont(f);
        g.g.setColor(color);
        g.g.drawString(s, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    // Breaks s into lines no wider than width, at spaces where it can and at
    // every '\n'.
    public final String[] wrapText(String s, int width) {
        Vector lines = new Vector();
        if (s != null) {
            javax.microedition.lcdui.Font f = getFont();
            int start = 0;
            while (start < s.length()) {
                int end = start;
                int lastSpace = -1;
                // Extends the line one character at a time while the text from start through end
                // still fits, stopping early at a newline and noting the last space seen.
                while (end < s.length() && s.charAt(end) != '\n'
                        && f.substringWidth(s, start, end - start + 1) <= width) {
                    if (s.charAt(end) == ' ') {
                        lastSpace = end;
                    }
                    end++;
                }
                // If the scan stopped at an overflowing character, the line breaks at the last
                // space. A space at start itself is not used, since that would give an empty line.
                if (end < s.length() && s.charAt(end) != '\n' && lastSpace > start) {
                    end = lastSpace;
                } else if (end == start && s.charAt(end) != '\n') {
                    end++;
                }
                lines.addElement(s.substring(start, end));
                start = end;
                // One space or newline at the break is consumed. Two newlines in a row therefore
                // give an empty line, for example "a\n\nb" gives "a", "" and "b".
                if (start < s.length() && (s.charAt(start) == ' ' || s.charAt(start) == '\n')) {
                    start++;
                }
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
