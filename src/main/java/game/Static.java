/*
 * Keeps a list of class indices and turns each index into a call on one class's static set-up or
 * tear-down method. regClass appends an index to the shared registry Vector, and each new Static
 * hands that same Vector object to its lib.Stack superclass. initStatics and clearStatics use the
 * same 73 index-to-class pairs, 0 through 72, so one registered index names the same class for
 * set-up and for tear-down.
 */
package game;

import game.com.silvershield.onepiece.GameMidlet;

import java.util.Vector;

import lib.Stack;

// Runs the static initialiser (initStatics) or the static clearer (clearStatics)
// of a registered class, selected by its index.
public final class Static extends Stack {
    /**
     * Static, so it is shared by all instances: each regClass call appends to it, and the
     * constructor passes this same Vector object on.
     */
    static private Vector registry =
        new Vector();

    /**
     * Stores the index boxed as an Integer; a repeated index is stored again, since Vector keeps
     * duplicates.
     */
    static public void regClass(int index) {
        registry.addElement(new Integer(index));
    }

    /**
     * Passes the registry Vector object itself to lib.Stack; no copy is made here.
     */
    public Static() {
        super(registry);
    }

    /**
     * Calls the initStatics method of the class mapped to index; indices outside 0..72 match no
     * case and nothing runs.
     */
    public final void initStatics(int index) {
        switch (index) {
            // Each case returns at once, so one call sets up one class. Indices 0 to 38 name
            // classes in the game package itself.
            case 0: game.Timer.initStatics(); return;
            case 1: game.Camera.initStatics(); return;
            case 2: game.ListMenu.initStatics(); return;
            case 3: game.Shop.initStatics(); return;
            case 4: game.Inventory.initStatics(); return;
            case 5: game.Choice.initStatics(); return;
            case 6: game.Quest.initStatics(); return;
            case 7: game.ItemMenu.initStatics(); return;
            case 8: game.Score.initStatics(); return;
            case 9: game.ItemList.initStatics(); return;
            case 10: game.Messenger.initStatics(); return;
            case 11: game.Map.initStatics(); return;
            case 12: game.Engine.initStatics(); return;
            case 13: game.Audio.initStatics(); return;
            case 14: game.Input.initStatics(); return;
            case 15: game.Palette.initStatics(); return;
            case 16: game.Skill.initStatics(); return;
            case 17: game.Item.initStatics(); return;
            case 18: game.Monster.initStatics(); return;
            case 19: game.Sprites.initStatics(); return;
            case 20: game.Party.initStatics(); return;
            case 21: game.Trade.initStatics(); return;
            case 22: game.Actor.initStatics(); return;
            case 23: game.SocketClient.initStatics(); return;
            case 24: game.Scene.initStatics(); return;
            case 25: game.Menu.initStatics(); return;
            case 26: game.Weather.initStatics(); return;
            case 27: game.Tile.initStatics(); return;
            case 28: game.Level.initStatics(); return;
            case 29: game.Hud.initStatics(); return;
            case 30: game.Component.initStatics(); return;
            case 31: game.TextInput.initStatics(); return;
            case 32: game.Bank.initStatics(); return;
            case 33: game.Texts.initStatics(); return;
            case 34: game.Ranking.initStatics(); return;
            case 35: game.Chat.initStatics(); return;
            case 36: game.SaveManager.initStatics(); return;
            case 37: game.GameState.initStatics(); return;
            case 38: game.ItemGrid.initStatics(); return;
            // Indices 39 to 43 name classes in game.com.silvershield.onepiece, 41 through the
            // imported GameMidlet; from 44 on the classes are in game again.
            case 39: game.com.silvershield.onepiece.Assets.initStatics(); return;
            case 40: game.com.silvershield.onepiece.GameCore.initStatics(); return;
            case 41: GameMidlet.initStatics(); return;
            case 42: game.com.silvershield.onepiece.MainView.initStatics(); return;
            case 43: game.com.silvershield.onepiece.Painter.initStatics(); return;
            case 44: game.RewardDialog.initStatics(); return;
            case 45: game.Cutscene.initStatics(); return;
            case 46: game.Screen.initStatics(); return;
            case 47: game.Mission.initStatics(); return;
            case 48: game.Stage.initStatics(); return;
            case 49: game.MathUtil.initStatics(); return;
            case 50: game.Animation.initStatics(); return;
            case 51: game.Event.initStatics(); return;
            case 52: game.Tooltip.initStatics(); return;
            case 53: game.MenuItem.initStatics(); return;
            case 54: game.Minimap.initStatics(); return;
            case 55: game.Character.initStatics(); return;
            case 56: game.Projectile.initStatics(); return;
            case 57: game.Weapon.initStatics(); return;
            case 58: game.Armor.initStatics(); return;
            case 59: game.Pet.initStatics(); return;
            case 60: game.Creature.initStatics(); return;
            case 61: game.Guild.initStatics(); return;
            case 62: game.ListBase.initStatics(); return;
            case 63: game.FontSet.initStatics(); return;
            case 64: game.Loader.initStatics(); return;
            case 65: game.World.initStatics(); return;
            case 66: game.Cache.initStatics(); return;
            case 67: game.Pool.initStatics(); return;
            case 68: game.Config.initStatics(); return;
            case 69: game.Record.initStatics(); return;
            case 70: game.Slot.initStatics(); return;
            case 71: game.Link.initStatics(); return;
            // 72 is the highest index handled. A class added here needs the same index in
            // clearStatics, or its set-up and tear-down would answer to different numbers.
            case 72: game.Dialog.initStatics(); return;
        }
    }

    /**
     * Mirror of initStatics: the same index reaches the same class, this time calling its
     * clearStatics.
     */
    public final void clearStatics(int index) {
        switch (index) {
            // As in initStatics, each case returns at once, so one call clears one class for
            // indices 0 to 72.
            case 0: game.Timer.clearStatics(); return;
            case 1: game.Camera.clearStatics(); return;
            case 2: game.ListMenu.clearStatics(); return;
            case 3: game.Shop.clearStatics(); return;
            case 4: game.Inventory.clearStatics(); return;
            case 5: game.Choice.clearStatics(); return;
            case 6: game.Quest.clearStatics(); return;
            case 7: game.ItemMenu.clearStatics(); return;
            case 8: game.Score.clearStatics(); return;
            case 9: game.ItemList.clearStatics(); return;
            case 10: game.Messenger.clearStatics(); return;
            case 11: game.Map.clearStatics(); return;
            case 12: game.Engine.clearStatics(); return;
            case 13: game.Audio.clearStatics(); return;
            case 14: game.Input.clearStatics(); return;
            case 15: game.Palette.clearStatics(); return;
            case 16: game.Skill.clearStatics(); return;
            case 17: game.Item.clearStatics(); return;
            case 18: game.Monster.clearStatics(); return;
            case 19: game.Sprites.clearStatics(); return;
            case 20: game.Party.clearStatics(); return;
            case 21: game.Trade.clearStatics(); return;
            case 22: game.Actor.clearStatics(); return;
            case 23: game.SocketClient.clearStatics(); return;
            case 24: game.Scene.clearStatics(); return;
            case 25: game.Menu.clearStatics(); return;
            case 26: game.Weather.clearStatics(); return;
            case 27: game.Tile.clearStatics(); return;
            case 28: game.Level.clearStatics(); return;
            case 29: game.Hud.clearStatics(); return;
            case 30: game.Component.clearStatics(); return;
            case 31: game.TextInput.clearStatics(); return;
            case 32: game.Bank.clearStatics(); return;
            case 33: game.Texts.clearStatics(); return;
            case 34: game.Ranking.clearStatics(); return;
            case 35: game.Chat.clearStatics(); return;
            case 36: game.SaveManager.clearStatics(); return;
            case 37: game.GameState.clearStatics(); return;
            case 38: game.ItemGrid.clearStatics(); return;
            // The same five classes from game.com.silvershield.onepiece sit at 39 to 43 here as in
            // initStatics.
            case 39: game.com.silvershield.onepiece.Assets.clearStatics(); return;
            case 40: game.com.silvershield.onepiece.GameCore.clearStatics(); return;
            case 41: GameMidlet.clearStatics(); return;
            case 42: game.com.silvershield.onepiece.MainView.clearStatics(); return;
            case 43: game.com.silvershield.onepiece.Painter.clearStatics(); return;
            case 44: game.RewardDialog.clearStatics(); return;
            case 45: game.Cutscene.clearStatics(); return;
            case 46: game.Screen.clearStatics(); return;
            case 47: game.Mission.clearStatics(); return;
            case 48: game.Stage.clearStatics(); return;
            case 49: game.MathUtil.clearStatics(); return;
            case 50: game.Animation.clearStatics(); return;
            case 51: game.Event.clearStatics(); return;
            case 52: game.Tooltip.clearStatics(); return;
            case 53: game.MenuItem.clearStatics(); return;
            case 54: game.Minimap.clearStatics(); return;
            case 55: game.Character.clearStatics(); return;
            case 56: game.Projectile.clearStatics(); return;
            case 57: game.Weapon.clearStatics(); return;
            case 58: game.Armor.clearStatics(); return;
            case 59: game.Pet.clearStatics(); return;
            case 60: game.Creature.clearStatics(); return;
            case 61: game.Guild.clearStatics(); return;
            case 62: game.ListBase.clearStatics(); return;
            case 63: game.FontSet.clearStatics(); return;
            case 64: game.Loader.clearStatics(); return;
            case 65: game.World.clearStatics(); return;
            case 66: game.Cache.clearStatics(); return;
            case 67: game.Pool.clearStatics(); return;
            case 68: game.Config.clearStatics(); return;
            case 69: game.Record.clearStatics(); return;
            case 70: game.Slot.clearStatics(); return;
            case 71: game.Link.clearStatics(); return;
            // Past 72 the switch has no default, so an unmapped index clears nothing.
            case 72: game.Dialog.clearStatics(); return;
        }
    }
}
