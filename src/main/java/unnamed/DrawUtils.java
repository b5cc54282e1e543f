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

	public static void drawTitle(GameGraphics g, String text, int x, int y, int align, int color, int outline) {
		Widget.drawTitle(g, text, x, y, align, color, outline);
	}

	// An item's name in bold: in its name colour (rarity) if it has one, else in
	// palette colour color; with an outline in palette colour outline.
	public static void drawItemTitle(GameGraphics g, String text, int nameColor, int x, int y, int align, int color, int outline) {
		if (text == null) return;
		Widget.drawTitle(g, text, x, y, align, color, outline);
		// Colour 0, a negative one or one past the palette leaves only the plain outlined title.
		if (nameColor <= 0 || nameColor >= Widget.fontColors.length) return;
		javax.microedition.lcdui.Font font = g.g.getFont();
		// The coloured text is drawn with anchor 20 (top-left), so right (1) and centre (2)
		// alignment move x left by the full or half width. For example, width 60 centred on x 100
		// starts at 70.
		if (align == 1) x -= font.stringWidth(text);
		else if (align == 2) x -= font.stringWidth(text) / 2;
		g.setColor(Widget.fontColors[nameColor]);
		g.drawString(text, x, y, 20);
	}

	public static int wrapIndex(int i, int max, boolean wrap) {
		return Widget.clamp(i, max, wrap);
	}
}
