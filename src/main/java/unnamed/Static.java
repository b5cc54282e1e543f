package unnamed;

import com.silvershield.onepiece.Assets;
import com.silvershield.onepiece.Engine;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameMidlet;
import com.silvershield.onepiece.ScreenMetrics;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{

  private static Vector staticvector = new Vector();

  // Runs the static initializer of the class registered under the given index
  public final void cinitclones(int i)
  {
      switch(i) {
      case 0:
        Token.cinitclone();
        return;
      case 1:
        Bullet.cinitclone();
        return;
      case 2:
        Item.cinitclone();
        return;
      case 3:
        Chest.cinitclone();
        return;
      case 4:
        Door.cinitclone();
        return;
      case 5:
        Item2.cinitclone();
        return;
      case 6:
        Preferences.cinitclone();
        return;
      case 7:
        SkillBoard.cinitclone();
        return;
      case 8:
        Flags.cinitclone();
        return;
      case 9:
        ItemGrid.cinitclone();
        return;
      case 10:
        Network.cinitclone();
        return;
      case 11:
        Config.cinitclone();
        return;
      case 12:
        Game.cinitclone();
        return;
      case 13:
        Tile.cinitclone();
        return;
      case 14:
        Map.cinitclone();
        return;
      case 15:
        Task.cinitclone();
        return;
      case 16:
        Grid.cinitclone();
        return;
      case 17:
        Camera.cinitclone();
        return;
      case 18:
        Enemy.cinitclone();
        return;
      case 19:
        SpriteBank.cinitclone();
        return;
      case 20:
        Menu.cinitclone();
        return;
      case 21:
        Shop.cinitclone();
        return;
      case 22:
        SpriteActor.cinitclone();
        return;
      case 23:
        ServerConnection.cinitclone();
        return;
      case 24:
        Trap.cinitclone();
        return;
      case 25:
        ItemListMenu.cinitclone();
        return;
      case 26:
        StatEntry.cinitclone();
        return;
      case 27:
        Sound.cinitclone();
        return;
      case 28:
        Input.cinitclone();
        return;
      case 29:
        Hud.cinitclone();
        return;
      case 30:
        Widget.cinitclone();
        return;
      case 31:
        Animation.cinitclone();
        return;
      case 32:
        Light.cinitclone();
        return;
      case 33:
        TextIds.cinitclone();
        return;
      case 34:
        Boss.cinitclone();
        return;
      case 35:
        Npc.cinitclone();
        return;
      case 36:
        SaveManager.cinitclone();
        return;
      case 37:
        Config2.cinitclone();
        return;
      case 38:
        FormationPanel.cinitclone();
        return;
      case 39:
        Assets.cinitclone();
        return;
      case 40:
        Engine.cinitclone();
        return;
      case 41:
        GameMidlet.cinitclone();
        return;
      case 42:
        ScreenMetrics.cinitclone();
        return;
      case 43:
        GameGraphics.cinitclone();
        return;
      case 44:
        QuestDialog.cinitclone();
        return;
      case 45:
        Dialog.cinitclone();
        return;
      case 46:
        Popup.cinitclone();
        return;
      case 47:
        Pool.cinitclone();
        return;
      case 48:
        Timer.cinitclone();
        return;
      case 49:
        MathUtil.cinitclone();
        return;
      case 50:
        ImageLoader.cinitclone();
        return;
      case 51:
        AttackSpec.cinitclone();
        return;
      case 52:
        Drop.cinitclone();
        return;
      case 53:
        Button.cinitclone();
        return;
      case 54:
        Item3.cinitclone();
        return;
      case 55:
        Creature.cinitclone();
        return;
      case 56:
        Projectile.cinitclone();
        return;
      case 57:
        Spawner.cinitclone();
        return;
      case 58:
        Zone.cinitclone();
        return;
      case 59:
        Level.cinitclone();
        return;
      case 60:
        Unit.cinitclone();
        return;
      case 61:
        Portal.cinitclone();
        return;
      case 62:
        Screen2.cinitclone();
        return;
      case 63:
        Font.cinitclone();
        return;
      case 64:
        Color.cinitclone();
        return;
      case 65:
        World.cinitclone();
        return;
      case 66:
        Layer.cinitclone();
        return;
      case 67:
        Particle.cinitclone();
        return;
      case 68:
        Settings.cinitclone();
        return;
      case 69:
        Resources.cinitclone();
        return;
      case 70:
        Score.cinitclone();
        return;
      case 71:
        Cursor.cinitclone();
        return;
      case 72:
        PopupPanel.cinitclone();
        return;
      }
  }

  // Clears the static state of the class registered under the given index
  public final void clears(int i)
  {
      switch(i) {
      case 0:
        Token.clears();
        return;
      case 1:
        Bullet.clears();
        return;
      case 2:
        Item.clears();
        return;
      case 3:
        Chest.clears();
        return;
      case 4:
        Door.clears();
        return;
      case 5:
        Item2.clears();
        return;
      case 6:
        Preferences.clears();
        return;
      case 7:
        SkillBoard.clears();
        return;
      case 8:
        Flags.clears();
        return;
      case 9:
        ItemGrid.clears();
        return;
      case 10:
        Network.clears();
        return;
      case 11:
        Config.clears();
        return;
      case 12:
        Game.clears();
        return;
      case 13:
        Tile.clears();
        return;
      case 14:
        Map.clears();
        return;
      case 15:
        Task.clears();
        return;
      case 16:
        Grid.clears();
        return;
      case 17:
        Camera.clears();
        return;
      case 18:
        Enemy.clears();
        return;
      case 19:
        SpriteBank.clears();
        return;
      case 20:
        Menu.clears();
        return;
      case 21:
        Shop.clears();
        return;
      case 22:
        SpriteActor.clears();
        return;
      case 23:
        ServerConnection.clears();
        return;
      case 24:
        Trap.clears();
        return;
      case 25:
        ItemListMenu.clears();
        return;
      case 26:
        StatEntry.clears();
        return;
      case 27:
        Sound.clears();
        return;
      case 28:
        Input.clears();
        return;
      case 29:
        Hud.clears();
        return;
      case 30:
        Widget.clears();
        return;
      case 31:
        Animation.clears();
        return;
      case 32:
        Light.clears();
        return;
      case 33:
        TextIds.clears();
        return;
      case 34:
        Boss.clears();
        return;
      case 35:
        Npc.clears();
        return;
      case 36:
        SaveManager.clears();
        return;
      case 37:
        Config2.clears();
        return;
      case 38:
        FormationPanel.clears();
        return;
      case 39:
        Assets.clears();
        return;
      case 40:
        Engine.clears();
        return;
      case 41:
        GameMidlet.clears();
        return;
      case 42:
        ScreenMetrics.clears();
        return;
      case 43:
        GameGraphics.clears();
        return;
      case 44:
        QuestDialog.clears();
        return;
      case 45:
        Dialog.clears();
        return;
      case 46:
        Popup.clears();
        return;
      case 47:
        Pool.clears();
        return;
      case 48:
        Timer.clears();
        return;
      case 49:
        MathUtil.clears();
        return;
      case 50:
        ImageLoader.clears();
        return;
      case 51:
        AttackSpec.clears();
        return;
      case 52:
        Drop.clears();
        return;
      case 53:
        Button.clears();
        return;
      case 54:
        Item3.clears();
        return;
      case 55:
        Creature.clears();
        return;
      case 56:
        Projectile.clears();
        return;
      case 57:
        Spawner.clears();
        return;
      case 58:
        Zone.clears();
        return;
      case 59:
        Level.clears();
        return;
      case 60:
        Unit.clears();
        return;
      case 61:
        Portal.clears();
        return;
      case 62:
        Screen2.clears();
        return;
      case 63:
        Font.clears();
        return;
      case 64:
        Color.clears();
        return;
      case 65:
        World.clears();
        return;
      case 66:
        Layer.clears();
        return;
      case 67:
        Particle.clears();
        return;
      case 68:
        Settings.clears();
        return;
      case 69:
        Resources.clears();
        return;
      case 70:
        Score.clears();
        return;
      case 71:
        Cursor.clears();
        return;
      case 72:
        PopupPanel.clears();
        return;
      }
  }

  public Static()
  {
    super(staticvector);
  }

  public static void regClass(int i)
  {
    staticvector.addElement(new Integer(i));
  }

}
