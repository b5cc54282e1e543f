package game;

// One line of the options dialog (Dialog.showOptions), told by OptionText.
public final class OptionEntry {
    public String text = "";
}
