package game;

// Fixed game rules.
public final class Rules {
    // how near (pixels) a unit must be for an NPC to talk to it
    public static int chatRange = 80;
}
