package game;

// The player's display options (1 = on).
public final class Options {
    public static int showNames = 1;
}
