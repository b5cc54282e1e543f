package unnamed;

import com.silvershield.onepiece.GameGraphics;

// The drawing helpers under the names the dialogs use; all but drawItemTitle are Widget's.
public final class DrawUtils {
	public static void drawPanel(GameGraphics g, int x, int y, int w, int h) {
		Widget.drawPanel(g, x, y, w, h);
	}

	public static void drawFrame(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		Widget.drawFrame(g, x, y, w, h, style, fill);
	}

	public static void drawTitle(GameGraphics g, String s, int x, int y, int align, int color, int outline) {
		Widget.drawTitle(g, s, x, y, align, color, outline);
	}

	// An item's name in bold: in its name colour (rarity) if it has one, else in
	// palette colour color; with an outline in palette colour outline.
	public static void drawItemTitle(GameGraphics g, String s, int nameColor, int x, int y, int align, int color, int outline) {
		if (s == null) return;
		Widget.drawTitle(g, s, x, y, align, color, outline);
		if (nameColor <= 0 || nameColor >= Widget.fontColors.length) return;
		javax.microedition.lcdui.Font font = g.g.getFont();
		if (align == 1) x -= font.stringWidth(s);
		else if (align == 2) x -= font.stringWidth(s) / 2;
		g.setColor(Widget.fontColors[nameColor]);
		g.drawString(s, x, y, 20);
	}

	public static int wrapIndex(int i, int max, boolean wrap) {
		return Widget.clamp(i, max, wrap);
	}
}
