package game;

import game.com.silvershield.onepiece.GameGraphics;

// A full screen or popup over another one (overlay), with the focus shared by
// the panes of a tabbed screen (0 the tab list, 1 the pane).
public class Screen extends Component {
	/**
	 * A single focus shared by all screens, not kept per instance; showing a screen does not reset
	 * it.
	 */
	private static byte focus;

	public Screen overlay;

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

	public static boolean isFocused(byte part) {
		return focus == part;
	}

	public static boolean isMode(byte part) {
		return isFocused(part);
	}

	public static void setFocus(byte part) {
		focus = part;
	}

	public static void setMode(byte part) {
		setFocus(part);
	}

	// Makes this the current screen; back is the screen it returns to.
	public void onShow(Screen back) {
		// The screen to return to is stored before this one becomes Engine.currentScreen.
		overlay = back;
		Engine.currentScreen = this;
	}

	public void paint(GameGraphics g) {
	}

	public void update() {
	}
}
