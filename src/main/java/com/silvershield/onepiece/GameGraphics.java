/*
 * Holds the lcdui Graphics a frame is drawn with and passes drawing calls straight through, adding
 * guards. setColor drops the alpha byte, image draws are skipped when the image or its native
 * image is null, and null strings are not drawn. Engine calls reset between drawing layers to
 * return to screen coordinates and a full-screen clip.
 */
package com.silvershield.onepiece;

import unnamed.Static;

// The game's drawing surface: a wrapper over javax.microedition.lcdui.Graphics.
// Colours are 0xAARRGGBB (the alpha byte is ignored); image anchors are the
// MIDP ones (0 top-left, 3 centre, 33 bottom centre).
public class GameGraphics {
    public javax.microedition.lcdui.Graphics g;

    static {
        Static.regClass(43);
        initStatics();
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
    }

    public GameGraphics(javax.microedition.lcdui.Graphics g) {
        this.g = g;
    }

    public final void setColor(int argb) {
        // lcdui colours have no alpha, so for example 0x80FF0000 is set as 0xFF0000.
        g.setColor(argb & 0xFFFFFF);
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

    public final void translate(int dx, int dy) {
        g.translate(dx, dy);
    }

    public final void drawImage(GameImage img, int x, int y, int anchor) {
        if (img != null && img.nativeImage != null) {
            g.drawImage(img.nativeImage, x, y, anchor);
        }
    }

    public final void drawRegion(GameImage img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null && img.nativeImage != null) {
            g.drawRegion(img.nativeImage, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    public final void drawString(String s, int x, int y, int anchor) {
        if (s != null) {
            g.drawString(s, x, y, anchor);
        }
    }

    // Undoes translate and clip: back to the whole screen.
    public final void reset() {
        // Translating by minus the current offset puts the origin back at the screen corner,
        // however many translates came before.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The clip uses ScreenMetrics, so it follows the latest setSize.
        g.setClip(0, 0, ScreenMetrics.width, ScreenMetrics.height);
    }
}
