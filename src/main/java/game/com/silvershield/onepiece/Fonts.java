package game.com.silvershield.onepiece;

// The fonts of menus, texts, dialogs and titles.
public final class Fonts {
    public static GameFont menuFont = GameFont.bold;
    public static GameFont textFont = GameFont.plain;
    public static GameFont dialogFont = GameFont.plain;
    public static GameFont normal = GameFont.normal;
    public static GameFont title = GameFont.large;
}
