package unnamed;

// One line of the options dialog (PopupPanel.showOptions), told by Item2.describe.
public final class Item3
{
    public String text = "";

    public static void cinitclone()
    {
    }

    public static void clears()
    {
    }

    static
    {
        Static.regClass(54);
        cinitclone();
    }
}
