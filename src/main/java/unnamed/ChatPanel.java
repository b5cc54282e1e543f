/*
 * Keeps one message's name, subject and text, wires a single Close item to every confirm input,
 * and paints the message on a framed panel over the popup it was opened from. Any key reopens that
 * popup, or clears the main screen when there is none.
 */
package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ScreenMetrics;

// The chat screen with one player (Game.chat): open sets who the talk is with,
// open(back) shows it over the screen to go back to, and its Close button (OK,
// back or a tap) returns there.
public class ChatPanel extends Popup {
	public String name = "";
	public String subject = "";
	public String text = "";
	public byte kind;
	public boolean editable;

	public void open(String name, String subject, String text, byte kind, boolean editable) {
		this.name = name;
		this.subject = subject;
		this.text = text;
		this.kind = kind;
		this.editable = editable;
		// Each open builds a fresh Close item, centered one button height above the bottom bar.
		MenuItem close = new MenuItem(TextIds.closeLabel, -1, this);
		close.setup(ScreenMetrics.centerX, ScreenMetrics.height - Game.barHeight - MenuItem.buttonHeight, null, close.label);
		actionButton = softKeyPrimary = touchPrimary = close;
	}

	public void setup(String name, String subject, String text, byte kind, boolean editable) {
		open(name, subject, text, kind, editable);
	}

	public void open(Popup back) {
		// Reopening with itself as the back screen keeps the earlier back screen, so the panel
		// never returns to itself.
		super.open(back == this ? listener : back);
	}

	public void show(Popup back) {
		open(back);
	}

	public void handleKey(int action, int param) {
		// The back popup is reopened with its own back screen, so the chain under it survives.
		if (listener != null) listener.open(listener.listener);
		else Game.mainScreen = null;
	}

	public void paint(GameGraphics g) {
		// The back screen is drawn first, so the panel appears over it.
		if (listener != null) listener.paint(g);
		Game.resetClip(g);
		int top = Game.barHeight;
		// The panel is inset 8 px at each side and spans from the top bar to one bar height above
		// the bottom.
		drawPanel(g, 8, top, ScreenMetrics.width - 16, ScreenMetrics.height - (top << 1));
		drawTitle(g, name, ScreenMetrics.centerX, top + 10, 2, 6, 5);
		// A non-empty subject becomes the first wrapped line; the width leaves 18 px margins on
		// both sides.
		String[] lines = GameFont.normal.wrapText(subject.length() > 0 ? subject + "\n" + text : text, ScreenMetrics.width - 36);
		for (int i = 0; i < lines.length; i++) {
			GameFont.normal.drawString(g, lines[i], 18, top + 16 + Game.lineHeight * (i + 1), 0);
		}
		if (actionButton != null) actionButton.draw(g, actionButton.x, actionButton.y);
	}
}
