package game;

import game.com.silvershield.onepiece.GameGraphics;

// The bubble behind a dialog's toast text: width w, centred on x, top at y.
public final class ToastBox {
	public static void drawBackground(GameGraphics g, int x, int y, int w) {
		int h = Engine.lineHeight + 8;
		g.setColor(Component.colors[0]);
		g.fillRoundRect(x - w / 2, y, w, h, 8, 8);
		g.setColor(Component.colors[4]);
		g.fillRoundRect(x - w / 2 + 1, y + 1, w - 2, h - 2, 8, 8);
	}
}
