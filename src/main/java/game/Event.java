package game;

// A skill or attack as a unit uses it: aimed at a unit (mode 0) or at the
// point x, y (mode 2), its reach and its arc (index into ranges), and what
// the player's use reports (skillId, itemId/value, extra, repeat).
public class Event {
    // per skill index: the arc {below, above} in degrees it hits within
    public static int[][] ranges;

    public int mode;
    public int range;
    public int index;
    public int x;
    public int y;
    public int extra;
    public int itemId;
    public int value;
    public short skillId;
    public int repeat;

    public void reset() {
    }

    static {
        Static.regClass(51);
        initStatics();
    }

    public static void initStatics() {
        // Each row is symmetric, so 30 either side gives a 60-degree arc, and the last row spans
        // the full circle.
        ranges = new int[][] { { 30, 30 }, { 45, 45 }, { 60, 60 }, { 90, 90 }, { 180, 180 } };
    }

    public static void clearStatics() {
        ranges = null;
    }
}
