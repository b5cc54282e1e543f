package unnamed;

import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.ObjectList;

// An item shown by PopupPanel.showDetail: its name (in its colour) and a
// description that layout() wraps into Line rows.
public final class Item
{
    public int id;
    public String name = "";
    public int nameColor;
    public String description = "";
    public ObjectList descriptionLines = new ObjectList();

    // Wraps the description for a dialog of the given width.
    public final void layout(int width)
    {
        // Cleared first so repeated layouts don't pile up rows.
        descriptionLines.clear();
        // 24 px are kept for the dialog's margins; width 200 wraps at 176.
        String[] wrapped = GameFont.normal.wrapText(description, width - 24);
        for(int i = 0; i < wrapped.length; i++)
            descriptionLines.add(new Line(wrapped[i]));
    }

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
    }

    static
    {
        Static.regClass(2);
        initStatics();
    }
}
