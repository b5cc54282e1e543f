package unnamed;

// One objective of a BattleResult: kinds 1 and 2 are counted as progress/required.
public final class StatEntry
{
    public int kind;
    public String label = "";
    public int progress;
    public int required;

    public static void initStatics()
    {
    }

    public static void clearStatics()
    {
    }

    /**
     * Registers slot 26 with Static when the class is first loaded.
     */
    static
    {
        Static.regClass(26);
        initStatics();
    }
}
