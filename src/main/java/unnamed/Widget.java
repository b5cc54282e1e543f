package unnamed;

import com.silvershield.onepiece.Font;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ScreenMetrics;

// Base of every panel, dialog and menu: the softkey commands, the button
// callback (handleKey) and the shared drawing helpers (frames, panels, slots,
// titles, fonts by colour).
public class Widget {
	public static Game game;

	// outline, border, inner border, dark fill, mid fill, text outline, title text, light fill, highlight
	public static int[] colors;

	public static GameImage cursorImage, currencyIcon, emptyCellImage, shadowImage;
	public static SpriteFrames statusFrames, slotFrames;

	// text colours by rarity / name colour
	static int[] fontColors;
	private static Font[] fonts;

	public byte type;

	// the corner button and the back item of a menu
	public MenuItem focused, selected;
	// the button that closes the panel, and the one that cancels it
	public MenuItem actionButton, cancelButton;
	// the commands shown in the bottom bar this frame: left, middle, right
	public MenuItem leftCommand, middleCommand, rightCommand;
	public MenuItem softKeyPrimary, softKeySecondary, softKeyBack;
	public MenuItem touchPrimary, touchSecondary, touchBack;

	static {
		Static.regClass(30);
		initStatics();
	}

	public static void initStatics() {
		colors = new int[] {0x1A0F05, 0x5C3A1E, 0x8B5E34, 0x2E2418, 0x6B4A2B, 0x3A2000, 0xFFFFFF, 0xF3E3C0, 0xFFE27A};
		fontColors = new int[] {0xFFFFFF, 0x40FF40, 0x40A0FF, 0xC060FF, 0xFF9020, 0xFFD700, 0xFF4040};
		fonts = null;
	}

	public static void clearStatics() {
		game = null;
		colors = null;
		fontColors = null;
		fonts = null;
		cursorImage = null;
		currencyIcon = null;
		emptyCellImage = null;
		shadowImage = null;
		statusFrames = null;
		slotFrames = null;
	}

	// The callback of this widget's buttons (MenuItem.press).
	public void handleKey(int action, int param) {
	}

	public void update() {
	}

	public void render(GameGraphics g) {
	}

	public void animate() {
	}

	public void cancelTouch() {
	}

	// Keys shared by all panels: the left softkey (key 12) or OK (5) presses the
	// primary softkey; back (13) the back softkey, else the button that closes the panel.
	// A tap on the corner close icon (focused, drawn by drawOverlay) presses it.
	public void handleInput() {
		// The corner close icon works only in touch mode.
		if (focused != null && !Game.isKeyNavigation()) focused.update();
		if ((Game.isKeyDown(12) || Game.isKeyDown(5)) && softKeyPrimary != null) {
			// Both keys are released before the button acts, so the press is not handled again.
			Game.releaseKey(12);
			Game.releaseKey(5);
			softKeyPrimary.activate();
		}
		// Without a back softkey, back presses the button that closes the panel.
		MenuItem back = softKeyBack != null ? softKeyBack : actionButton;
		if (Game.isKeyDown(13) && back != null) {
			Game.releaseKey(13);
			back.activate();
		}
	}

	// Chooses the bottom-bar commands for the current input mode.
	public void updateFocus() {
		if (Game.isKeyNavigation()) {
			leftCommand = softKeyPrimary;
			middleCommand = softKeySecondary;
			rightCommand = softKeyBack;
		} else {
			leftCommand = touchPrimary;
			middleCommand = touchSecondary;
			rightCommand = touchBack;
		}
	}

	public void refresh() {
		updateFocus();
	}

	// Lets the pressed look of the softkeys fade.
	public void tick() {
		// In touch mode the bar commands are not updated here.
		if (!Game.isKeyNavigation()) return;
		if (leftCommand != null) leftCommand.update();
		if (middleCommand != null) middleCommand.update();
		if (rightCommand != null) rightCommand.update();
	}

	public void drawOverlay(GameGraphics g) {
		if (leftCommand != null) leftCommand.draw(g, leftCommand.x, leftCommand.y);
		if (middleCommand != null) middleCommand.draw(g, middleCommand.x, middleCommand.y);
		if (rightCommand != null) rightCommand.draw(g, rightCommand.x, rightCommand.y);
		// The corner icon is drawn last, over the bar, and only in touch mode.
		if (focused != null && !Game.isKeyNavigation()) focused.draw(g, focused.x, focused.y);
	}

	// A panel of height h of which only visibleHeight is shown (for opening and closing).
	public void drawPanel(GameGraphics g, int x, int y, int w, int h, int visibleHeight) {
		if (visibleHeight < h) {
			// Shrinks toward the vertical centre: h 100 with visibleHeight 40 moves y down 30 and
			// draws 40 high. visibleHeight at or above h draws the full panel.
			y += (h - visibleHeight) / 2;
			h = visibleHeight;
		}
		drawFrame(g, x, y, w, h, (byte) 2, 3);
	}

	// Places a softkey button in the bottom bar: 0 left, 1 middle, 2 right.
	public static MenuItem placeButton(MenuItem button, int slot) {
		if (button == null) return null;
		// Vertically centred in the bottom bar; the edge slots sit 2 px from the screen edge.
		int y = ScreenMetrics.height - Game.barHeight / 2;
		int x = ScreenMetrics.width / 2;
		if (slot == 0) x = MenuItem.buttonWidth / 2 + 2;
		else if (slot == 2) x = ScreenMetrics.width - MenuItem.buttonWidth / 2 - 2;
		button.setup(x, y, button.icon, button.label);
		return button;
	}

	// i limited to [0, max]; with wrap it runs round to the other end instead.
	public static int clamp(int i, int max, boolean wrap) {
		if (wrap) {
			// Any value below 0 gives max and any above max gives 0, so -5 also lands on max.
			if (i < 0) return max;
			if (i > max) return 0;
			return i;
		}
		if (i > max) i = max;
		// Checked after the upper bound, so with a negative max (an empty list, max -1) the result
		// is max itself.
		if (i < 0) i = max < 0 ? max : 0;
		return i;
	}

	// A box: style 0 flat with a border, 1 double border, 2 rounded; fill is a palette index.
	public static void drawFrame(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		// Nothing is drawn for an empty or negative size.
		if (w <= 0 || h <= 0) return;
		// Three nested rounded boxes: outline, inner border inset 1 px, and fill inset 3 px.
		if (style == 2) {
			g.setColor(colors[0]);
			g.fillRoundRect(x, y, w, h, 10, 10);
			g.setColor(colors[2]);
			g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 10, 10);
			// fill must be a valid palette index, or the lookup throws.
			g.setColor(colors[fill]);
			g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 8, 8);
			return;
		}
		g.setColor(colors[fill]);
		g.fillRect(x, y, w, h);
		if (style == 1) {
			g.setColor(colors[0]);
			// The w - 1 and h - 1 keep the outline inside w by h, since lcdui drawRect spans one
			// pixel more than its size.
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(colors[2]);
			g.drawRect(x + 1, y + 1, w - 3, h - 3);
		} else {
			g.setColor(colors[1]);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	public static void drawBox(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		drawFrame(g, x, y, w, h, style, fill);
	}

	public static void paintFrame(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		drawFrame(g, x, y, w, h, style, fill);
	}

	// The dialog panel.
	public static void drawPanel(GameGraphics g, int x, int y, int w, int h) {
		drawFrame(g, x, y, w, h, (byte) 2, 3);
	}

	public static void paintSlot(GameGraphics g, int x, int y, int w, int h) {
		g.setColor(colors[4]);
		g.drawRect(x, y, w, h);
	}

	// The highlight bar under the selected row of a list.
	public static void drawSelection(GameGraphics g, int x, int y, int w, int h) {
		g.setColor(colors[2]);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(colors[8]);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void paintHighlight(GameGraphics g, int x, int y, int w, int h) {
		drawSelection(g, x, y, w, h);
	}

	// Bold text in palette colour color with a one-pixel outline in palette colour outline (align 0 left, 1 right, 2 centre).
	public static void drawTitle(GameGraphics g, String text, int x, int y, int align, int color, int outline) {
		if (text == null) return;
		// The four offset copies make a one-pixel outline, and the text is drawn over them in
		// color.
		javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL);
		// Alignment is measured with the same bold font used for drawing.
		if (align == 1) x -= font.stringWidth(text);
		else if (align == 2) x -= font.stringWidth(text) / 2;
		g.g.setFont(font);
		g.setColor(colors[outline]);
		// Anchor 20 is TOP | LEFT, so x is already moved for the alignment.
		g.drawString(text, x - 1, y, 20);
		g.drawString(text, x + 1, y, 20);
		g.drawString(text, x, y - 1, 20);
		g.drawString(text, x, y + 1, 20);
		g.setColor(colors[color]);
		g.drawString(text, x, y, 20);
	}

	// Text in the default font.
	public static void drawText(GameGraphics g, String text, int x, int y, int align) {
		if (text != null) Font.plainFont.drawString(g, text, x, y, align);
	}

	// Text in the font of a rarity / name colour.
	public static void drawLabel(GameGraphics g, String text, int x, int y, int align, byte color) {
		if (text != null) fontFor(color).drawString(g, text, x, y, align);
	}

	public static Font fontFor(byte color) {
		// Fonts are built lazily, one per colour, and dropped by initStatics and clearStatics.
		if (fonts == null) fonts = new Font[fontColors.length];
		int i = color;
		// A colour out of range falls back to colour 0.
		if (i < 0 || i >= fonts.length) i = 0;
		if (fonts[i] == null) fonts[i] = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, fontColors[i]);
		return fonts[i];
	}
}
