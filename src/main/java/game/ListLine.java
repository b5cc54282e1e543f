package game;

// One text row of a ListMenu.
public final class ListLine {
    public String text;

    public ListLine(String text) {
        this.text = text;
    }
}
