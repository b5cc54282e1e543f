package game.com.silvershield.onepiece;

// ScreenInfo under the name some callers use.
public class Display extends ScreenInfo {
}
