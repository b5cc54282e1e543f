package com.silvershield.onepiece;

import unnamed.Static;

// The fonts of panel text and panel headings.
public final class Assets {
    public static Font textFont;
    public static Font headerFont;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone() {
        textFont = Font.k_arial;
        headerFont = GameFont.bold;
    }

    public static void clears() {
        textFont = null;
        headerFont = null;
    }
}
