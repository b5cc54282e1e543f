package game;

import game.com.silvershield.onepiece.GameMidlet;

import java.util.Vector;

import lib.Stack;

// Runs the static initialiser (cinitclone) or the static clearer (clears)
// of a registered class, selected by its index.
public final class Static extends Stack {
    static private Vector registry =
        new Vector();

    static public void regClass(int index) {
        registry.addElement(new Integer(index));
    }

    public Static() {
        super(registry);
    }

    public final void cinitclones(int frame) {
        switch (frame) {
            case 0: game.Timer.cinitclone(); return;
            case 1: game.Camera.cinitclone(); return;
            case 2: game.ListMenu.cinitclone(); return;
            case 3: game.Shop.cinitclone(); return;
            case 4: game.Inventory.cinitclone(); return;
            case 5: game.Choice.cinitclone(); return;
            case 6: game.Quest.cinitclone(); return;
            case 7: game.ItemMenu.cinitclone(); return;
            case 8: game.Score.cinitclone(); return;
            case 9: game.ItemList.cinitclone(); return;
            case 10: game.Messenger.cinitclone(); return;
            case 11: game.Map.cinitclone(); return;
            case 12: game.Engine.cinitclone(); return;
            case 13: game.Audio.cinitclone(); return;
            case 14: game.Input.cinitclone(); return;
            case 15: game.Palette.cinitclone(); return;
            case 16: game.Skill.cinitclone(); return;
            case 17: game.Item.cinitclone(); return;
            case 18: game.Monster.cinitclone(); return;
            case 19: game.Sprites.cinitclone(); return;
            case 20: game.Party.cinitclone(); return;
            case 21: game.Trade.cinitclone(); return;
            case 22: game.Actor.cinitclone(); return;
            case 23: game.SocketClient.cinitclone(); return;
            case 24: game.Scene.cinitclone(); return;
            case 25: game.Menu.cinitclone(); return;
            case 26: game.Weather.cinitclone(); return;
            case 27: game.Tile.cinitclone(); return;
            case 28: game.Level.cinitclone(); return;
            case 29: game.Hud.cinitclone(); return;
            case 30: game.Component.cinitclone(); return;
            case 31: game.TextInput.cinitclone(); return;
            case 32: game.Bank.cinitclone(); return;
            case 33: game.Texts.cinitclone(); return;
            case 34: game.Ranking.cinitclone(); return;
            case 35: game.Chat.cinitclone(); return;
            case 36: game.SaveManager.cinitclone(); return;
            case 37: game.GameState.cinitclone(); return;
            case 38: game.ItemGrid.cinitclone(); return;
            case 39: game.com.silvershield.onepiece.Assets.cinitclone(); return;
            case 40: game.com.silvershield.onepiece.GameCore.cinitclone(); return;
            case 41: GameMidlet.cinitclone(); return;
            case 42: game.com.silvershield.onepiece.MainView.cinitclone(); return;
            case 43: game.com.silvershield.onepiece.Painter.cinitclone(); return;
            case 44: game.RewardDialog.cinitclone(); return;
            case 45: game.Cutscene.cinitclone(); return;
            case 46: game.Screen.cinitclone(); return;
            case 47: game.Mission.cinitclone(); return;
            case 48: game.Stage.cinitclone(); return;
            case 49: game.MathUtil.cinitclone(); return;
            case 50: game.Animation.cinitclone(); return;
            case 51: game.Event.cinitclone(); return;
            case 52: game.Tooltip.cinitclone(); return;
            case 53: game.MenuItem.cinitclone(); return;
            case 54: game.Minimap.cinitclone(); return;
            case 55: game.Monster2.cinitclone(); return;
            case 56: game.Projectile.cinitclone(); return;
            case 57: game.Weapon.cinitclone(); return;
            case 58: game.Armor.cinitclone(); return;
            case 59: game.Pet.cinitclone(); return;
            case 60: game.Actor2.cinitclone(); return;
            case 61: game.Guild.cinitclone(); return;
            case 62: game.ListBase.cinitclone(); return;
            case 63: game.FontSet.cinitclone(); return;
            case 64: game.Loader.cinitclone(); return;
            case 65: game.World.cinitclone(); return;
            case 66: game.Cache.cinitclone(); return;
            case 67: game.Pool.cinitclone(); return;
            case 68: game.Config.cinitclone(); return;
            case 69: game.Record.cinitclone(); return;
            case 70: game.Slot.cinitclone(); return;
            case 71: game.Link.cinitclone(); return;
            case 72: game.Dialog.cinitclone(); return;
        }
    }

    public final void clears(int frame) {
        switch (frame) {
            case 0: game.Timer.clears(); return;
            case 1: game.Camera.clears(); return;
            case 2: game.ListMenu.clears(); return;
            case 3: game.Shop.clears(); return;
            case 4: game.Inventory.clears(); return;
            case 5: game.Choice.clears(); return;
            case 6: game.Quest.clears(); return;
            case 7: game.ItemMenu.clears(); return;
            case 8: game.Score.clears(); return;
            case 9: game.ItemList.clears(); return;
            case 10: game.Messenger.clears(); return;
            case 11: game.Map.clears(); return;
            case 12: game.Engine.clears(); return;
            case 13: game.Audio.clears(); return;
            case 14: game.Input.clears(); return;
            case 15: game.Palette.clears(); return;
            case 16: game.Skill.clears(); return;
            case 17: game.Item.clears(); return;
            case 18: game.Monster.clears(); return;
            case 19: game.Sprites.clears(); return;
            case 20: game.Party.clears(); return;
            case 21: game.Trade.clears(); return;
            case 22: game.Actor.clears(); return;
            case 23: game.SocketClient.clears(); return;
            case 24: game.Scene.clears(); return;
            case 25: game.Menu.clears(); return;
            case 26: game.Weather.clears(); return;
            case 27: game.Tile.clears(); return;
            case 28: game.Level.clears(); return;
            case 29: game.Hud.clears(); return;
            case 30: game.Component.clears(); return;
            case 31: game.TextInput.clears(); return;
            case 32: game.Bank.clears(); return;
            case 33: game.Texts.clears(); return;
            case 34: game.Ranking.clears(); return;
            case 35: game.Chat.clears(); return;
            case 36: game.SaveManager.clears(); return;
            case 37: game.GameState.clears(); return;
            case 38: game.ItemGrid.clears(); return;
            case 39: game.com.silvershield.onepiece.Assets.clears(); return;
            case 40: game.com.silvershield.onepiece.GameCore.clears(); return;
            case 41: GameMidlet.clears(); return;
            case 42: game.com.silvershield.onepiece.MainView.clears(); return;
            case 43: game.com.silvershield.onepiece.Painter.clears(); return;
            case 44: game.RewardDialog.clears(); return;
            case 45: game.Cutscene.clears(); return;
            case 46: game.Screen.clears(); return;
            case 47: game.Mission.clears(); return;
            case 48: game.Stage.clears(); return;
            case 49: game.MathUtil.clears(); return;
            case 50: game.Animation.clears(); return;
            case 51: game.Event.clears(); return;
            case 52: game.Tooltip.clears(); return;
            case 53: game.MenuItem.clears(); return;
            case 54: game.Minimap.clears(); return;
            case 55: game.Monster2.clears(); return;
            case 56: game.Projectile.clears(); return;
            case 57: game.Weapon.clears(); return;
            case 58: game.Armor.clears(); return;
            case 59: game.Pet.clears(); return;
            case 60: game.Actor2.clears(); return;
            case 61: game.Guild.clears(); return;
            case 62: game.ListBase.clears(); return;
            case 63: game.FontSet.clears(); return;
            case 64: game.Loader.clears(); return;
            case 65: game.World.clears(); return;
            case 66: game.Cache.clears(); return;
            case 67: game.Pool.clears(); return;
            case 68: game.Config.clears(); return;
            case 69: game.Record.clears(); return;
            case 70: game.Slot.clears(); return;
            case 71: game.Link.clears(); return;
            case 72: game.Dialog.clears(); return;
        }
    }
}
