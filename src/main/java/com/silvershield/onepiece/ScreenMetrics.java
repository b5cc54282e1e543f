package com.silvershield.onepiece;

import unnamed.Static;

// The screen's size and centre (Viewport adds the widest a popup may be);
// setSize is called when the canvas is sized.
public class ScreenMetrics {
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;

    static {
        Static.regClass(42);
        initStatics();
    }

    public static void initStatics() {
        // 240x320 is used until the canvas reports its size.
        setSize(240, 320);
    }

    public static void clearStatics() {
        width = 0;
        height = 0;
        centerX = 0;
        centerY = 0;
        // The popup width is cleared with the screen size because setSize derives it.
        Viewport.maxPopupWidth = 0;
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
        centerX = w / 2;
        centerY = h / 2;
        // A popup keeps a 10 px margin on each side. Example: a width of 240 gives 220.
        Viewport.maxPopupWidth = w - 20;
        // The ticker bar spans the full screen width.
        unnamed.MessageBar.width = w;
    }
}
