package game.com.silvershield.onepiece;

// ScreenInfo plus the widest a popup may be.
public class ScreenSize extends ScreenInfo {
    public static int maxPopupWidth;
}
