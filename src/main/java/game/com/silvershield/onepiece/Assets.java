package game.com.silvershield.onepiece;

import game.Static;

// The fonts of panel titles and panel text.
public final class Assets {
    public static GameFont titleFont;
    public static GameFont bodyFont;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone() {
        titleFont = GameFont.bold;
        bodyFont = GameFont.plain;
    }

    public static void clears() {
        titleFont = null;
        bodyFont = null;
    }
}
