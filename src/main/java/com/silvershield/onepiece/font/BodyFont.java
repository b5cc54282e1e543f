package com.silvershield.onepiece.font;

import com.silvershield.onepiece.Font;
import com.silvershield.onepiece.GameGraphics;

// Draws and wraps body text in the plain font.
public final class BodyFont {
    public static String[] wrap(String s, int width) {
        // Reads Font.plainFont at call time, so Font's statics must be in place.
        return Font.plainFont.wrapText(s, width);
    }

    public static void draw(GameGraphics g, String s, int x, int y, int align) {
        // align works as in Font.drawString: 0 left, 1 right, 2 centre.
        Font.plainFont.drawString(g, s, x, y, align);
    }
}
