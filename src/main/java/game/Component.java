package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ScreenInfo;

import javax.microedition.lcdui.Font;

// Base of every panel, dialog and menu: bounds, the softkey commands, and the
// shared drawing helpers (frames, panels, slots, titles, fonts by colour).
public class Component {
	public static Engine engine;

	// outline, border, inner border, dark fill, mid fill, text outline, title text, light fill, highlight
	public static int[] colors;

	public static GameImage shadow, arrowImage, currencyIcon, emptyCell;
	public static SpriteFrames statusIcons, slotIcons;

	// text colours by rarity / name colour
	private static int[] fontColors;
	private static GameFont[] fonts;

	public int left, top, width, height, rowHeight;

	// the button that closes the panel
	public MenuItem lastButton;
	// the commands shown in the bottom bar this frame: left, middle, right
	public MenuItem shownMain, shownSecondary, shownBack;
	public MenuItem backItem, cornerButton;
	public MenuItem mainSoftkey, secondarySoftkey, backSoftkey;
	public MenuItem mainTouchKey, secondaryTouchKey, backTouchKey;

	static {
		Static.regClass(30);
		initStatics();
	}

	public static void initStatics() {
		// Palette indices are fixed; drawFrame, drawHighlight and drawTitle read these by
		// position.
		colors = new int[] {0x1A0F05, 0x5C3A1E, 0x8B5E34, 0x2E2418, 0x6B4A2B, 0x3A2000, 0xFFFFFF, 0xF3E3C0, 0xFFE27A};
		fontColors = new int[] {0xFFFFFF, 0x40FF40, 0x40A0FF, 0xC060FF, 0xFF9020, 0xFFD700, 0xFF4040};
		// Fonts are rebuilt lazily by fontFor from the current fontColors.
		fonts = null;
	}

	public static void clearStatics() {
		engine = null;
		colors = null;
		fontColors = null;
		fonts = null;
		shadow = null;
		arrowImage = null;
		currencyIcon = null;
		emptyCell = null;
		statusIcons = null;
		slotIcons = null;
	}

	public void onAction(int action, int arg) {
	}

	// Keys shared by all panels: the left softkey (key 12) or OK (5) presses the
	// main softkey; back (13) the back softkey, else the button that closes the panel.
	public void handleInput() {
		if ((Engine.isKeyDown(12) || Engine.isKeyDown(5)) && mainSoftkey != null) {
			Engine.releaseKey(12);
			Engine.releaseKey(5);
			mainSoftkey.activate();
		}
		// An explicit back softkey takes precedence over the panel's closing button.
		MenuItem back = backSoftkey != null ? backSoftkey : lastButton;
		if (Engine.isKeyDown(13) && back != null) {
			Engine.releaseKey(13);
			back.activate();
		}
	}

	// Taps on the touch keys and the corner button.
	public void handlePointer() {
		if (mainTouchKey != null) mainTouchKey.update();
		if (secondaryTouchKey != null) secondaryTouchKey.update();
		if (backTouchKey != null) backTouchKey.update();
		if (cornerButton != null) cornerButton.update();
	}

	public final void updateBase() {
		// Only one input path runs per frame, chosen by the current navigation mode.
		if (Engine.isKeyNavigation()) handleInput();
		else handlePointer();
	}

	public final void postUpdate() {
		refreshCommands();
	}

	// Lets the pressed look of the softkeys fade (touch keys are updated by handlePointer).
	public final void animateBase() {
		// In touch mode the touch keys are already updated by handlePointer, so nothing is updated
		// here.
		if (!Engine.isKeyNavigation()) return;
		if (shownMain != null) shownMain.update();
		if (shownSecondary != null) shownSecondary.update();
		if (shownBack != null) shownBack.update();
	}

	// Chooses the bottom-bar commands for the current input mode.
	public final void refreshCommands() {
		if (Engine.isKeyNavigation()) {
			shownMain = mainSoftkey;
			shownSecondary = secondarySoftkey;
			shownBack = backSoftkey;
		} else {
			shownMain = mainTouchKey;
			shownSecondary = secondaryTouchKey;
			shownBack = backTouchKey;
		}
	}

	public final void drawCommands(GameGraphics g) {
		if (shownMain != null) shownMain.draw(g, shownMain.x, shownMain.y);
		if (shownSecondary != null) shownSecondary.draw(g, shownSecondary.x, shownSecondary.y);
		if (shownBack != null) shownBack.draw(g, shownBack.x, shownBack.y);
		if (cornerButton != null && !Engine.isKeyNavigation()) cornerButton.draw(g, cornerButton.x, cornerButton.y);
	}

	// Places a softkey button in the bottom bar: 0 left, 1 middle, 2 right.
	public static Button layoutButton(Button button, int slot) {
		if (button == null) return null;
		int y = ScreenInfo.height - Engine.barHeight / 2;
		int x = ScreenInfo.width / 2;
		// Any slot other than 0 or 2 stays centred. With width 240 and buttonWidth 60, left is at
		// x 32 and right at x 208.
		if (slot == 0) x = MenuItem.buttonWidth / 2 + 2;
		else if (slot == 2) x = ScreenInfo.width - MenuItem.buttonWidth / 2 - 2;
		button.setup(x, y, button.icon, button.label);
		return button;
	}

	// i limited to [0, max]; with wrap it runs round to the other end instead.
	public static int clamp(int i, int max, boolean wrap) {
		if (wrap) {
			// Wrapping jumps to the far end and is not modular: -2 gives max and max + 5 gives 0.
			if (i < 0) return max;
			if (i > max) return 0;
			return i;
		}
		if (i > max) i = max;
		// A negative max, as for an empty list, returns max itself: max -1 yields -1.
		if (i < 0) i = max < 0 ? max : 0;
		return i;
	}

	public static int clampIndex(int i, int max, boolean wrap) {
		return clamp(i, max, wrap);
	}

	// A box: style 0 flat with a border, 1 double border, 2 rounded; fill is a palette index.
	public static void drawFrame(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		// Nothing is drawn for a zero or negative size.
		if (w <= 0 || h <= 0) return;
		if (style == 2) {
			// The rounded style layers an outline, then a border one pixel in, then the fill three
			// pixels in.
			g.setColor(colors[0]);
			g.fillRoundRect(x, y, w, h, 10, 10);
			g.setColor(colors[2]);
			g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 10, 10);
			// fill must be a palette index from 0 to 8.
			g.setColor(colors[fill]);
			g.fillRoundRect(x + 3, y + 3, w - 6, h - 6, 8, 8);
			return;
		}
		g.setColor(colors[fill]);
		g.fillRect(x, y, w, h);
		if (style == 1) {
			g.setColor(colors[0]);
			g.drawRect(x, y, w - 1, h - 1);
			g.setColor(colors[2]);
			g.drawRect(x + 1, y + 1, w - 3, h - 3);
		} else {
			g.setColor(colors[1]);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	public static void drawPanel(GameGraphics g, int x, int y, int w, int h, byte style, int fill) {
		drawFrame(g, x, y, w, h, style, fill);
	}

	// The dialog panel.
	public static void drawPanel(GameGraphics g, int x, int y, int w, int h) {
		drawFrame(g, x, y, w, h, (byte) 2, 3);
	}

	// A panel of height h of which only visibleHeight is shown (for opening and closing).
	public static void drawFrame(GameGraphics g, int x, int y, int w, int h, int visibleHeight) {
		if (visibleHeight < h) {
			// Shrinks about the centre: h 100 with 40 visible moves y down by 30.
			y += (h - visibleHeight) / 2;
			h = visibleHeight;
		}
		drawFrame(g, x, y, w, h, (byte) 2, 3);
	}

	public static void drawSlot(GameGraphics g, int x, int y, int w, int h) {
		g.setColor(colors[4]);
		// drawRect covers w + 1 by h + 1 pixels.
		g.drawRect(x, y, w, h);
	}

	public static void drawHighlight(GameGraphics g, int x, int y, int w, int h) {
		g.setColor(colors[2]);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(colors[8]);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void drawImage(GameGraphics g, GameImage image, int x, int y, int anchor) {
		if (image != null) g.drawImage(image, x, y, anchor);
	}

	// Bold text in palette colour color with a one-pixel outline in palette colour outline.
	public static void drawTitle(GameGraphics g, String text, int x, int y, int align, int color, int outline) {
		if (text == null) return;
		Font font = GameFont.bold.font;
		// Align 1 puts the right edge at x and 2 centres on x. Anything else leaves x as the left
		// edge, since anchor 20 is TOP | LEFT.
		if (align == 1) x -= font.stringWidth(text);
		else if (align == 2) x -= font.stringWidth(text) / 2;
		g.g.setFont(font);
		// The outline is drawn at four one-pixel offsets first, so the text drawn last sits on
		// top.
		g.setColor(colors[outline]);
		g.drawString(text, x - 1, y, 20);
		g.drawString(text, x + 1, y, 20);
		g.drawString(text, x, y - 1, 20);
		g.drawString(text, x, y + 1, 20);
		g.setColor(colors[color]);
		g.drawString(text, x, y, 20);
	}

	public static void drawText(GameGraphics g, String text, int x, int y, int align, int color, int outline) {
		drawTitle(g, text, x, y, align, color, outline);
	}

	// Text in the font of a rarity / name colour.
	public static void drawText(GameGraphics g, String text, int x, int y, int align, byte color) {
		if (text != null) fontFor(color).drawString(g, text, x, y, align);
	}

	public static GameFont fontFor(int color) {
		if (fonts == null) fonts = new GameFont[fontColors.length];
		// An unknown colour uses index 0.
		if (color < 0 || color >= fonts.length) color = 0;
		// One font per colour, made on first use and kept until the statics are reset.
		if (fonts[color] == null) fonts[color] = new GameFont(Font.STYLE_PLAIN, Font.SIZE_SMALL, fontColors[color]);
		return fonts[color];
	}

	public static GameFont getFont(byte color) {
		return fontFor(color);
	}
}
