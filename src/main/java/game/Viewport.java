package game;

import game.com.silvershield.onepiece.ScreenInfo;

// The part of the map on screen: x, y is its top-left corner in map pixels.
public final class Viewport {
    public static int x, y;

    // An area of w by h standing on (px, py), centred horizontally.
    public static boolean isAreaVisible(int px, int py, int w, int h) {
        return px + w / 2 >= x && px - w / 2 <= x + ScreenInfo.width
                && py >= y && py - h <= y + ScreenInfo.height;
    }
}
