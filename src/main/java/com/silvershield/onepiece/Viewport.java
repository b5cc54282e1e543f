package com.silvershield.onepiece;

// ScreenMetrics plus the widest a popup may be.
public class Viewport extends ScreenMetrics {
    public static int maxPopupWidth;
}
