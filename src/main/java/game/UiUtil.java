package game;

import game.com.silvershield.onepiece.GameGraphics;

// The drawing helpers under the names the dialogs use; all are Component's.
public final class UiUtil {
	public static void drawFrame(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		Component.drawFrame(g, x, y, w, h, style, fill);
	}

	public static void drawPanel(GameGraphics g, int x, int y, int w, int h) {
		Component.drawPanel(g, x, y, w, h);
	}

	public static void drawLabel(GameGraphics g, String text, int x, int y, int align, int color, int outline) {
		// drawLabel and drawTitle both draw through Component.drawTitle.
		Component.drawTitle(g, text, x, y, align, color, outline);
	}

	// A title followed by its subtitle on the same line.
	public static void drawTitle(GameGraphics g, String title, String subtitle, int x, int y, int align, int color, int outline) {
		// A null title becomes empty, so with a subtitle the text starts with a space.
		String text = title == null ? "" : title;
		if (subtitle != null && subtitle.length() > 0) text = text + " " + subtitle;
		Component.drawTitle(g, text, x, y, align, color, outline);
	}

	public static int wrapIndex(int i, int max, boolean wrap) {
		// Passes straight to Component.clamp under another name.
		return Component.clamp(i, max, wrap);
	}
}
