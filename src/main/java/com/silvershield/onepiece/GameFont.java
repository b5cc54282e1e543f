/*
 * A Font subtype that holds a second set of shared fonts: normal, bold, small, defaultFont and
 * headingFont. initStatics creates them and clearStatics nulls them. splitLines gives the same
 * line breaking as Font.wrapText.
 */
package com.silvershield.onepiece;

// The fonts of dialogs and panels (plain, bold, small, default and heading).
public class GameFont extends Font {
    public static GameFont normal;
    public static GameFont bold;
    public static GameFont small;
    public static GameFont defaultFont;
    public static GameFont headingFont;

    static {
        initStatics();
    }

    public static void initStatics() {
        normal = new GameFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
        bold = new GameFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
        small = new GameFont(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xE0E0E0);
        // An alias rather than a new font, so defaultFont and normal are one object and share one
        // cached lcdui font.
        defaultFont = normal;
        headingFont = new GameFont(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFF80);
    }

    public static void clearStatics() {
        normal = null;
        bold = null;
        small = null;
        defaultFont = null;
        headingFont = null;
    }

    public GameFont(int style, int size, int color) {
        super(style, size, color);
    }

    public final String[] splitLines(String s, int width) {
        return wrapText(s, width);
    }
}
