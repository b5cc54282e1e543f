package game;

// The chat screen with one player (Engine.chatWindow): open sets who the
// talk is with, setReturnScreen shows it over the screen to go back to.
public class ChatWindow extends Screen {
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
    }

    public void setReturnScreen(Screen back) {
        onShow(back);
    }

    public void showDetails(String name, String subject, String text, byte kind, boolean editable) {
        open(name, subject, text, kind, editable);
    }

    public void showMenu(Screen back) {
        setReturnScreen(back);
    }
}
