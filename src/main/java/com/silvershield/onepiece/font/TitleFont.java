/*
 * A static entry point that passes the text, position and alignment unchanged to the shared bold
 * font's drawString.
 */
package com.silvershield.onepiece.font;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;

// Draws titles in the bold font.
public final class TitleFont {
    public static void draw(GameGraphics g, String s, int x, int y, int align) {
        GameFont.bold.drawString(g, s, x, y, align);
    }
}
