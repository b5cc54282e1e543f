package game;

// The line shown for an option in Dialog.showOptions.
public final class OptionText {
	public static String describe(OptionEntry option) {
		return option == null ? "" : option.text;
	}
}
