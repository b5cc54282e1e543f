package unnamed;

import com.silvershield.onepiece.ObjectList;

// A mission or offer shown by PopupPanel.showResult. status 0 offered,
// 1 in progress, 2 done; objectives are StatEntries.
public final class BattleResult
{
    public int id;
    public int type;
    public int status;
    public String name = "";
    public String description = "";
    public ObjectList objectives = new ObjectList();
    public int reward;
    public int timeLimit;

    // The suffix of an offer's title when the type is 0 (a level offer).
    public final String getTypeName()
    {
        return " (level)";
    }
}
