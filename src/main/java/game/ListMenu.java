package game;

import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.ObjectList;

// An item offered through Dialog.showList: title, subtitle and a
// description that layout() wraps into ListLine rows.
public final class ListMenu {
    public int id;
    public String title = "";
    public String subtitle = "";
    public String description = "";
    public ObjectList lines = new ObjectList();

    // Wraps the description for a dialog of the given width.
    public final void layout(int width) {
        // The rows are rebuilt on every call, never appended.
        this.lines.clear();
        // 24 px of the dialog width are kept for margins.
        String[] wrapped = GameFont.normal.wrap(this.description, width - 24);
        for (int i = 0; i < wrapped.length; i++) {
            this.lines.add(new ListLine(wrapped[i]));
        }
    }

    public static void clearStatics() {
    }

    static {
        Static.regClass(2);
        initStatics();
    }

    public static void initStatics() {
    }
}
