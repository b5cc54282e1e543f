package game;

import game.com.silvershield.onepiece.ObjectList;

// The player's account data: stats (one per Texts.statLabels entry),
// currencies and the inventory (GameItems).
public final class GameData {
    public static int[] stats = new int[8];
    public static int currency;
    public static int premiumCurrency;
    public static ObjectList inventory = new ObjectList();
}
