package game;

import game.com.silvershield.onepiece.ObjectList;

// A modal panel screen: a framed box with groups of buttons, a title-bar
// button (focus) and the buttons the common keys and taps go to.
public class Widget extends Screen {
	public byte id;
	public MenuItem focus, defaultFocus, focusScroll, focusClose;
	public ObjectList[] groups = new ObjectList[4];

	public Widget(byte id) {
		this.id = id;
	}

	public final void addGroup(int group, ObjectList buttons) {
		groups[group] = buttons;
	}

	// The left softkey (key 12) presses the default button.
	public final void handleCommonInput() {
		if (Engine.isKeyDown(12) && defaultFocus != null) {
			Engine.releaseKey(12);
			defaultFocus.activate();
		}
	}

	// The title-bar button; a tap outside the panel closes it.
	public void handleTouch() {
		if (focus != null) focus.update();
		if (Engine.tapped && focusClose != null && !Engine.isPointerIn(left, top, width, height)) {
			Engine.tapped = false;
			focusClose.activate();
		}
	}
}
