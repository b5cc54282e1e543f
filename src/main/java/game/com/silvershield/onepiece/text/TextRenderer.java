package game.com.silvershield.onepiece.text;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;

// Draws and wraps body text in the plain font.
public final class TextRenderer {
    public static void draw(GameGraphics g, String s, int x, int y, int align) {
        GameFont.plain.drawString(g, s, x, y, align);
    }

    public static String[] wrap(String s, int width) {
        return GameFont.plain.wrap(s, width);
    }
}
