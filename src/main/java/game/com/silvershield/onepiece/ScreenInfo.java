package game.com.silvershield.onepiece;

// The screen's size and centre, set by MainView when the canvas is sized.
public class ScreenInfo {
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
}
