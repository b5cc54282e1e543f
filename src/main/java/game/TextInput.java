package game;

import javax.microedition.lcdui.TextField;

// A text entry: an lcdui TextField the input form shows.
public final class TextInput {
	public TextField field;

	static {
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone() {
	}

	public static void clears() {
	}

	public TextInput(String label, String text, boolean numeric) {
		field = new TextField(label, text, 16, numeric ? TextField.NUMERIC : TextField.ANY);
	}
}
