package unnamed;

// One line of the options dialog (PopupPanel.showOptions), told by InventoryItem.describe.
public final class OptionLine
{
    /**
     * Starts empty rather than null; the OPTIONS packet fills it in.
     */
    public String text = "";

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
    }

    static
    {
        Static.regClass(54);
        initStatics();
    }
}
