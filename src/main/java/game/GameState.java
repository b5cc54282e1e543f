package game;

import java.util.Hashtable;

// Play state kept across screens: the path-blocked flag, the attack
// sequence counter and skill cooldowns (group -> time it ends, ms).
public final class GameState {
    public static boolean pathBlocked;
    public static int sequence;
    private static Hashtable cooldowns;

    // Starts the cooldown of a skill group.
    public static void record(int group, int duration) {
        // This stores now plus duration in ms; a group recorded again takes the new end. The table
        // is null after clearStatics.
        cooldowns.put(new Integer(group), new Long(System.currentTimeMillis() + duration));
    }

    public static void clearStatics() {
        pathBlocked = false;
        sequence = 0;
        cooldowns = null;
    }

    static {
        Static.regClass(37);
        initStatics();
    }

    public static void initStatics() {
        pathBlocked = false;
        sequence = 0;
        cooldowns = new Hashtable();
    }
}
