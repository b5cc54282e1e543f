package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;

// A modal panel screen: a framed box with groups of buttons, a title-bar
// button (focus) and the buttons the common keys and taps go to.
public class Screen extends Popup {
	public int x, y, width, height, rowHeight;
	public Button focus, defaultFocus, lastFocus, firstFocus;
	public ObjectList[] groups = new ObjectList[4];

	public Screen(byte type) {
		this.type = type;
	}

	public final void addWidgets(int group, ObjectList buttons) {
		groups[group] = buttons;
	}

	public final void drawFrame(GameGraphics g, int x, int y, int w, int h, int visibleHeight) {
		drawPanel(g, x, y, w, h, visibleHeight);
	}

	// The left softkey (key 12) presses the default button.
	public void updateFocus() {
		if (Game.isKeyDown(12) && defaultFocus != null) {
			Game.releaseKey(12);
			defaultFocus.activate();
		}
	}

	// The title-bar button; a tap outside the panel closes it.
	public void handlePointer() {
		if (focus != null) focus.update();
		if (Game.pointerPressed && firstFocus != null && !Game.isPointerIn(x, y, width, height)) {
			Game.pointerPressed = false;
			firstFocus.activate();
		}
	}
}
