package unnamed;

import com.silvershield.onepiece.GameGraphics;

// A full screen or popup over another one (listener, the screen it returns to),
// with the focus shared by the panes of a tabbed screen (0 the tab list, 1 the pane).
public class Popup extends Widget {
	/**
	 * The focus is static, so every tabbed screen shares it: setting it in one sets it for all.
	 */
	private static byte focus;

	public Popup listener;

	static {
		Static.regClass(46);
		initStatics();
	}

	public static void initStatics() {
		focus = 0;
	}

	public static void clearStatics() {
		focus = 0;
	}

	public static boolean isFocus(byte pane) {
		return focus == pane;
	}

	public static void setFocus(byte pane) {
		focus = pane;
	}

	/**
	 * Blink visibility just follows the focus, and resetBlink just sets it.
	 */
	public static boolean isBlinkVisible(byte pane) {
		return isFocus(pane);
	}

	public static void resetBlink(byte pane) {
		setFocus(pane);
	}

	// Makes this the current screen; back is the screen it returns to.
	public void open(Popup back) {
		listener = back;
		Game.mainScreen = this;
	}

	public void show() {
		// Reopens over the screen stored by the last open, so the way back stays the same.
		open(listener);
	}

	public void paint(GameGraphics g) {
	}

	// Taps on the touch keys and the corner button.
	public void handlePointer() {
		if (touchPrimary != null) touchPrimary.update();
		if (touchSecondary != null) touchSecondary.update();
		if (touchBack != null) touchBack.update();
		if (focused != null) focused.update();
	}
}
