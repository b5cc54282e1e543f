/*
 * Passes text to the small bold white GameFont, where align 0, 1 or 2 puts x at the left edge,
 * right edge or centre.
 */
package game.com.silvershield.onepiece.text;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;

// Draws titles in the bold font.
public final class TitleRenderer {
    public static void draw(GameGraphics g, String s, int x, int y, int align) {
        GameFont.bold.drawString(g, s, x, y, align);
    }
}
