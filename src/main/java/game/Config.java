package game;

// Settings: the map's tile size and the game mode (callers test it against
// 3 and 4).
public final class Config {
    public static int tileSize;
    public static int gameMode;

    static {
        // The static block runs initStatics once, when the class is first used.
        Static.regClass(68);
        initStatics();
    }

    public static void initStatics() {
        tileSize = 16;
        gameMode = 0;
    }

    public static void clearStatics() {
        tileSize = 0;
        gameMode = 0;
    }

    // Map tile codes: 0 and 2 free, 1 blocked, -1 outside the map.
    public static boolean isBlocked(int tile) {
        // Anything other than 0 or 2 counts as blocked, so -1 (outside the map) and unknown codes
        // block too.
        return tile != 0 && tile != 2;
    }
}
