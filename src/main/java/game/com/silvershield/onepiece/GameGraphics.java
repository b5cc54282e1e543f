/*
 * Gives game code one object to draw through: each method forwards to the held lcdui Graphics, the
 * image draws skip a null GameImage, and reset returns to full-screen drawing.
 */
package game.com.silvershield.onepiece;

// The game's drawing surface: a wrapper over javax.microedition.lcdui.Graphics.
public class GameGraphics {
    /**
     * Public so callers can reach lcdui calls not wrapped here, such as drawArc and getFont.
     */
    public javax.microedition.lcdui.Graphics g;

    public GameGraphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public final void setColor(int color) {
        g.setColor(color);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public final void translate(int x, int y) {
        g.translate(x, y);
    }

    public final void drawImage(GameImage img, int x, int y, int anchor) {
        // A null image draws nothing instead of throwing.
        if (img != null) {
            g.drawImage(img.image, x, y, anchor);
        }
    }

    public final void drawRegion(GameImage img, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null) {
            g.drawRegion(img.image, xs, ys, w, h, transform, x, y, anchor);
        }
    }

    public final void drawString(String s, int x, int y, int anchor) {
        g.drawString(s, x, y, anchor);
    }

    // Undoes translate and clip: back to the whole screen.
    public final void reset() {
        // Translating by the negated offset puts the origin back at (0,0); after translate(10,5)
        // this adds (-10,-5).
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Comes after the translate because setClip works in the translated coordinates.
        g.setClip(0, 0, MainView.screenWidth, MainView.screenHeight);
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
    }
}
