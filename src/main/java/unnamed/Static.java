/*
 * Maps class indices 0 to 72 to the static set-up and tear-down routines of the program's classes,
 * and records which indices are registered. initStatics and clearStatics use one and the same
 * index-to-class mapping, so an index names the same class in both. regClass appends an index to a
 * vector shared by every instance, and the constructor passes that vector to the Stack superclass.
 * An index outside 0 to 72 matches no case and does nothing in either method.
 */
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

  /**
   * Shared by all instances and filled only through regClass; indices keep their call order and a
   * repeated index is stored again.
   */
  private static Vector registeredClasses = new Vector();

  // Runs the static initializer of the class registered under the given index
  public final void initStatics(int classIndex)
  {
      // Adding a class needs a case here and one with the same index in clearStatics; indices 39
      // to 43 reach classes imported from com.silvershield.onepiece, and the rest resolve in this
      // package.
      switch(classIndex) {
      case 0:
        Token.initStatics();
        return;
      case 1:
        Bullet.initStatics();
        return;
      case 2:
        Item.initStatics();
        return;
      case 3:
        Chest.initStatics();
        return;
      case 4:
        Door.initStatics();
        return;
      case 5:
        InventoryItem.initStatics();
        return;
      case 6:
        Preferences.initStatics();
        return;
      case 7:
        SkillBoard.initStatics();
        return;
      case 8:
        Flags.initStatics();
        return;
      case 9:
        ItemGrid.initStatics();
        return;
      case 10:
        Network.initStatics();
        return;
      case 11:
        Config.initStatics();
        return;
      case 12:
        Game.initStatics();
        return;
      case 13:
        Tile.initStatics();
        return;
      case 14:
        Map.initStatics();
        return;
      case 15:
        Task.initStatics();
        return;
      case 16:
        Grid.initStatics();
        return;
      case 17:
        Camera.initStatics();
        return;
      case 18:
        Enemy.initStatics();
        return;
      case 19:
        SpriteBank.initStatics();
        return;
      case 20:
        Menu.initStatics();
        return;
      case 21:
        Shop.initStatics();
        return;
      case 22:
        SpriteActor.initStatics();
        return;
      case 23:
        ServerConnection.initStatics();
        return;
      case 24:
        Trap.initStatics();
        return;
      case 25:
        ItemListMenu.initStatics();
        return;
      case 26:
        StatEntry.initStatics();
        return;
      case 27:
        Sound.initStatics();
        return;
      case 28:
        Input.initStatics();
        return;
      case 29:
        Hud.initStatics();
        return;
      case 30:
        Widget.initStatics();
        return;
      case 31:
        Animation.initStatics();
        return;
      case 32:
        Light.initStatics();
        return;
      case 33:
        TextIds.initStatics();
        return;
      case 34:
        Boss.initStatics();
        return;
      case 35:
        Npc.initStatics();
        return;
      case 36:
        SaveManager.initStatics();
        return;
      case 37:
        PlayState.initStatics();
        return;
      case 38:
        FormationPanel.initStatics();
        return;
      case 39:
        Assets.initStatics();
        return;
      case 40:
        Engine.initStatics();
        return;
      case 41:
        GameMidlet.initStatics();
        return;
      case 42:
        ScreenMetrics.initStatics();
        return;
      case 43:
        GameGraphics.initStatics();
        return;
      case 44:
        QuestDialog.initStatics();
        return;
      case 45:
        Dialog.initStatics();
        return;
      case 46:
        Popup.initStatics();
        return;
      case 47:
        Pool.initStatics();
        return;
      case 48:
        Timer.initStatics();
        return;
      case 49:
        MathUtil.initStatics();
        return;
      case 50:
        ImageLoader.initStatics();
        return;
      case 51:
        AttackSpec.initStatics();
        return;
      case 52:
        Drop.initStatics();
        return;
      case 53:
        Button.initStatics();
        return;
      case 54:
        OptionLine.initStatics();
        return;
      case 55:
        Creature.initStatics();
        return;
      case 56:
        Projectile.initStatics();
        return;
      case 57:
        Spawner.initStatics();
        return;
      case 58:
        Zone.initStatics();
        return;
      case 59:
        Level.initStatics();
        return;
      case 60:
        Unit.initStatics();
        return;
      case 61:
        Portal.initStatics();
        return;
      case 62:
        Pane.initStatics();
        return;
      case 63:
        Font.initStatics();
        return;
      case 64:
        Color.initStatics();
        return;
      case 65:
        World.initStatics();
        return;
      case 66:
        Layer.initStatics();
        return;
      case 67:
        Particle.initStatics();
        return;
      case 68:
        Settings.initStatics();
        return;
      case 69:
        Resources.initStatics();
        return;
      case 70:
        Score.initStatics();
        return;
      case 71:
        Cursor.initStatics();
        return;
      case 72:
        PopupPanel.initStatics();
        return;
      }
  }

  // Clears the static state of the class registered under the given index
  public final void clearStatics(int classIndex)
  {
      // Mirrors initStatics: a class's index must match in both switches, or clearing an index
      // would reset a different class than it set up.
      switch(classIndex) {
      case 0:
        Token.clearStatics();
        return;
      case 1:
        Bullet.clearStatics();
        return;
      case 2:
        Item.clearStatics();
        return;
      case 3:
        Chest.clearStatics();
        return;
      case 4:
        Door.clearStatics();
        return;
      case 5:
        InventoryItem.clearStatics();
        return;
      case 6:
        Preferences.clearStatics();
        return;
      case 7:
        SkillBoard.clearStatics();
        return;
      case 8:
        Flags.clearStatics();
        return;
      case 9:
        ItemGrid.clearStatics();
        return;
      case 10:
        Network.clearStatics();
        return;
      case 11:
        Config.clearStatics();
        return;
      case 12:
        Game.clearStatics();
        return;
      case 13:
        Tile.clearStatics();
        return;
      case 14:
        Map.clearStatics();
        return;
      case 15:
        Task.clearStatics();
        return;
      case 16:
        Grid.clearStatics();
        return;
      case 17:
        Camera.clearStatics();
        return;
      case 18:
        Enemy.clearStatics();
        return;
      case 19:
        SpriteBank.clearStatics();
        return;
      case 20:
        Menu.clearStatics();
        return;
      case 21:
        Shop.clearStatics();
        return;
      case 22:
        SpriteActor.clearStatics();
        return;
      case 23:
        ServerConnection.clearStatics();
        return;
      case 24:
        Trap.clearStatics();
        return;
      case 25:
        ItemListMenu.clearStatics();
        return;
      case 26:
        StatEntry.clearStatics();
        return;
      case 27:
        Sound.clearStatics();
        return;
      case 28:
        Input.clearStatics();
        return;
      case 29:
        Hud.clearStatics();
        return;
      case 30:
        Widget.clearStatics();
        return;
      case 31:
        Animation.clearStatics();
        return;
      case 32:
        Light.clearStatics();
        return;
      case 33:
        TextIds.clearStatics();
        return;
      case 34:
        Boss.clearStatics();
        return;
      case 35:
        Npc.clearStatics();
        return;
      case 36:
        SaveManager.clearStatics();
        return;
      case 37:
        PlayState.clearStatics();
        return;
      case 38:
        FormationPanel.clearStatics();
        return;
      case 39:
        Assets.clearStatics();
        return;
      case 40:
        Engine.clearStatics();
        return;
      case 41:
        GameMidlet.clearStatics();
        return;
      case 42:
        ScreenMetrics.clearStatics();
        return;
      case 43:
        GameGraphics.clearStatics();
        return;
      case 44:
        QuestDialog.clearStatics();
        return;
      case 45:
        Dialog.clearStatics();
        return;
      case 46:
        Popup.clearStatics();
        return;
      case 47:
        Pool.clearStatics();
        return;
      case 48:
        Timer.clearStatics();
        return;
      case 49:
        MathUtil.clearStatics();
        return;
      case 50:
        ImageLoader.clearStatics();
        return;
      case 51:
        AttackSpec.clearStatics();
        return;
      case 52:
        Drop.clearStatics();
        return;
      case 53:
        Button.clearStatics();
        return;
      case 54:
        OptionLine.clearStatics();
        return;
      case 55:
        Creature.clearStatics();
        return;
      case 56:
        Projectile.clearStatics();
        return;
      case 57:
        Spawner.clearStatics();
        return;
      case 58:
        Zone.clearStatics();
        return;
      case 59:
        Level.clearStatics();
        return;
      case 60:
        Unit.clearStatics();
        return;
      case 61:
        Portal.clearStatics();
        return;
      case 62:
        Pane.clearStatics();
        return;
      case 63:
        Font.clearStatics();
        return;
      case 64:
        Color.clearStatics();
        return;
      case 65:
        World.clearStatics();
        return;
      case 66:
        Layer.clearStatics();
        return;
      case 67:
        Particle.clearStatics();
        return;
      case 68:
        Settings.clearStatics();
        return;
      case 69:
        Resources.clearStatics();
        return;
      case 70:
        Score.clearStatics();
        return;
      case 71:
        Cursor.clearStatics();
        return;
      case 72:
        PopupPanel.clearStatics();
        return;
      }
  }

  public Static()
  {
    // Passes the shared vector object itself rather than a copy made here.
    super(registeredClasses);
  }

  public static void regClass(int classIndex)
  {
    // Boxed as an Integer because a Vector holds only objects; there is no range check, so an
    // index with no case is stored but dispatches to nothing.
    registeredClasses.addElement(new Integer(classIndex));
  }

}
