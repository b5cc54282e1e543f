package unnamed;

import com.silvershield.onepiece.ObjectList;

import java.util.Hashtable;

// Play state kept across screens: the walk flag, the attack counter, skill
// cooldowns (group -> time it ends, ms), the player's items, stats, points
// and friends, and the item waiting for confirmation in a dialog.
public final class PlayState
{
    public static boolean walkPending;
    public static int actionCounter;
    private static Hashtable cooldowns;
    public static ObjectList friends;
    // how near (pixels) a unit must be for an NPC to turn to it
    public static int searchRange;
    public static InventoryItem selected;
    public static int selectedId;
    public static ObjectList allItems;
    public static int[] statValues;
    public static int points;
    public static int bonusPoints;

    // Starts the cooldown of a skill group.
    public static void startCooldown(int group, int duration)
    {
        // This stores the end time, now plus duration: a 1500 ms cooldown started at 10000 ends at
        // 11500. Starting the same group again replaces the old end.
        cooldowns.put(new Integer(group), new Long(System.currentTimeMillis() + duration));
    }

    public static void initStatics()
    {
        walkPending = false;
        actionCounter = 0;
        cooldowns = new Hashtable();
        friends = new ObjectList();
        searchRange = 80;
        selected = null;
        // -1 means no item id is selected.
        selectedId = -1;
        allItems = new ObjectList();
        statValues = new int[8];
        points = 0;
        bonusPoints = 0;
    }

    public static void clearStatics()
    {
        walkPending = false;
        actionCounter = 0;
        // Once cleared, the collections are null, and startCooldown throws until initStatics runs
        // again.
        cooldowns = null;
        friends = null;
        selected = null;
        selectedId = -1;
        allItems = null;
        statValues = null;
        points = 0;
        bonusPoints = 0;
    }

    static
    {
        Static.regClass(37);
        initStatics();
    }
}
