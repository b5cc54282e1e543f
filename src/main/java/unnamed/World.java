package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

// The world's shared state: the hero (the player), the hero's pet monster,
// the units and tokens (ships) on the map, the effects shown on the map, the
// part of the map on screen, counters; the hero's keys and taps, and the
// calls that start visual effects and actions in the world.
public class World
{
  public static Creature hero;
  public static Enemy mainUnit;
  public static Unit selected;
  public static World instance;
  public static Widget focus;
  public static ObjectList entities;
  public static ObjectList tokens;
  // effects of units shown on the map (map coordinates)
  public static ObjectList effects;
  public static int pendingCount;
  public static int stage;
  public static MenuItem creatureMenu;
  // top-left corner of the part of the map on screen, in map pixels
  public static int viewX;
  public static int viewY;
  // the direction of the last arrow key and the frames it still walks
  private static int walkDirection;
  private static int walkTicks;

  /**
   * Runs initStatics when the class loads, so every list and the instance exist before first use.
   */
  static
  {
    Static.regClass(65);
    initStatics();
  }

  public static void initStatics()
  {
    hero = null;
    mainUnit = null;
    selected = null;
    instance = new World();
    focus = null;
    entities = new ObjectList();
    tokens = new ObjectList();
    effects = new ObjectList();
    pendingCount = 0;
    stage = 0;
    creatureMenu = null;
    viewX = 0;
    viewY = 0;
    walkDirection = 0;
    walkTicks = 0;
  }

  /**
   * After this the lists and the instance are null, so drawing, input or an owned effect throws
   * until initStatics runs again.
   */
  public static void clearStatics()
  {
    hero = null;
    mainUnit = null;
    selected = null;
    instance = null;
    focus = null;
    entities = null;
    tokens = null;
    effects = null;
    pendingCount = 0;
    stage = 0;
    creatureMenu = null;
    viewX = 0;
    viewY = 0;
    walkDirection = 0;
    walkTicks = 0;
  }

  // Asks for the world to be drawn anew.
  public void resetView()
  {
    Game.needsRedraw = true;
  }

  // Effect id at (x, y) after delay frames; a unit's effect is kept and
  // shown on the map, the others belong to the caller (screen effects).
  public static Effect createEffect(short id, int delay, int x, int y, byte dir, Unit owner)
  {
    // The start and end point are the same, so the effect stays in place.
    Effect effect = new Effect(id, delay, x, y, x, y);
    // Only an owned effect enters the list; without an owner nothing here keeps it.
    if(owner != null)
      effects.add(effect);
    return effect;
  }

  // Effect id of a unit's skill at the point (x, y).
  public static Effect spawnEffect(short id, int delay, int x, int y, int team, int ownerId, byte dir, Unit owner)
  {
    return createEffect(id, delay, x, y, dir, owner);
  }

  // Effect id flying from (x, y) to (toX, toY) after delay frames.
  public static Effect spawnFlyingEffect(short id, int delay, int x, int y, int toX, int toY)
  {
    return new Effect(id, delay, x, y, toX, toY);
  }

  // The unit uses the spec on the targets: it stops, and each target still
  // in the world flashes (the server reports what the hit does).
  public static void runAction(AttackSpec spec, Unit actor, ObjectList targets)
  {
    if(actor == null)
      return;
    // The new task replaces whatever action the actor had.
    actor.action = new Task(spec, actor, targets);
    actor.velX = 0;
    actor.velY = 0;
    // A null list only stops the actor. The flashes are staggered 2 frames per target, so the
    // third target (i = 2) flashes after 4 frames.
    for(int i = 0; targets != null && i < targets.size(); i++)
    {
      // Every element must be a Waypoint, or the cast throws.
      Waypoint waypoint = (Waypoint)targets.get(i);
      Unit target = Unit.find(waypoint.unitId, waypoint.kind);
      if(target != null)
        createEffect((short)53, i * 2, target.posX, target.posY - target.spriteHeight / 2, (byte)actor.dir, actor);
    }
  }

  // The ships (tokens) on the map, under the units; the graphics is
  // translated to the view. (The short effects are drawn over the units.)
  public static void drawEffects(GameGraphics g)
  {
    for(int i = 0; i < tokens.size(); i++)
      ((Token)tokens.get(i)).draw(g);
  }

  // The hero's input on the map (no screen open): an arrow key walks a tile
  // that way (held keys repeat it), fire uses the hero's skill on the nearest
  // unit in reach; a tap walks to the point, or uses the skill on the unit
  // tapped.
  public static void handleInput()
  {
    Creature me = hero;
    // Nothing happens without a hero or a map, or while the hero's state is 4.
    if(me == null || Game.map == null || me.state == 4)
      return;
    // Keys 0 to 3 are the arrows, and the index is kept as the direction. Each press is released
    // so it counts once; if several are down, the highest index wins.
    for(int key = 0; key < 4; key++)
    {
      if(Game.isKeyDown(key))
      {
        Game.releaseKey(key);
        walkDirection = key;
        // One tile's worth of frames, for example 16 / 2 = 8. Speed must be above 0. A speed above
        // the tile size gives 0, and the hero does not walk.
        walkTicks = Settings.tileSize / me.speed;
        // Drops any tapped path or queued chase so it cannot steer against the key.
        me.currentPath = null;
        me.taskQueue.clear();
        me.task = null;
      }
    }
    if(walkTicks > 0)
    {
      walkTicks--;
      me.dir = walkDirection;
      me.walk(me.speed);
      // Checks the tile the step would land on, after walk has set the velocity. A blocked tile
      // cancels the step.
      if(Settings.isBlocked(Game.map.tileAt(me.posX + me.velX, me.posY + me.velY)))
        me.velX = me.velY = 0;
      me.targetX = me.posX + me.velX;
      me.targetY = me.posY + me.velY;
    }
    if(Game.isKeyDown(5))
    {
      Game.releaseKey(5);
      // The fire key reaches up to six tiles.
      useSkill(me, nearestTarget(me.posX, me.posY, Settings.tileSize * 6));
    }
    if(Game.touchScreen && Game.pointerPressed)
    {
      Game.pointerPressed = false;
      // The pointer is in screen pixels; adding the view turns it into map pixels.
      int x = Game.pointerX + viewX;
      int y = Game.pointerY + viewY;
      // A unit within one tile of the tap takes priority over walking.
      Unit unit = nearestTarget(x, y, Settings.tileSize);
      if(unit != null)
      {
        useSkill(me, unit);
      } else if(Game.pointerY < ScreenMetrics.height - Game.barHeight)
      {
        walkTicks = 0;
        me.taskQueue.clear();
        me.task = null;
        // The goal tile comes first, then the hero's own tile, both in tiles.
        me.currentPath = Game.map.findPath(x / Settings.tileSize, y / Settings.tileSize, me.posX / Settings.tileSize, me.posY / Settings.tileSize, 24, me);
        me.targetX = x;
        me.targetY = y;
      }
    }
  }

  // The living monster or character (not the hero, not the pet) nearest to
  // (x, y) within reach.
  private static Unit nearestTarget(int x, int y, int reach)
  {
    Unit best = null;
    // The test is strict, so a unit exactly at reach distance is never chosen. On ties the first
    // in list order is kept.
    int bestDistance = reach;
    for(int i = 0; i < entities.size(); i++)
    {
      Unit unit = (Unit)entities.get(i);
      if(unit == hero || unit == mainUnit || unit.dropped || unit.state == 4 || unit.type > 1)
        continue;
      int d = Unit.distance(x, y, unit.posX, unit.posY);
      if(d < bestDistance)
      {
        best = unit;
        bestDistance = d;
      }
    }
    return best;
  }

  // The hero walks into the skill's reach of the unit and uses it.
  private static void useSkill(Creature me, Unit target)
  {
    if(target == null)
      return;
    // A default skill with range 28 is made on first use and kept.
    if(me.defaultAction == null)
    {
      me.defaultAction = new AttackSpec((short)1, null);
      me.defaultAction.range = 28;
    }
    walkTicks = 0;
    me.taskQueue.clear();
    me.task = null;
    ObjectList targets = new ObjectList();
    // The target is kept as id and type, so it is looked up again while chasing.
    targets.add(new Waypoint(target.entityId, target.type));
    me.taskQueue.add(new ChaseTask(me, targets, me.defaultAction));
  }
}
