package unnamed;

import com.silvershield.onepiece.ObjectList;

// The world's shared state: the hero (the player), the hero's pet monster,
// the units and tokens (ships) on the map, the effects shown on the map, the
// part of the map on screen, counters; and the calls that start visual
// effects and actions in the world.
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

  static
  {
    Static.regClass(65);
    cinitclone();
  }

  public static void cinitclone()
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
  }

  public static void clears()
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
    Effect effect = new Effect(id, delay, x, y, x, y);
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
    actor.action = new Task(spec, actor, targets);
    actor.velX = 0;
    actor.velY = 0;
    for(int i = 0; targets != null && i < targets.size(); i++)
    {
      Waypoint waypoint = (Waypoint)targets.get(i);
      Unit target = Unit.find(waypoint.unitId, waypoint.kind);
      if(target != null)
        createEffect((short)53, i * 2, target.posX, target.posY - target.spriteHeight / 2, (byte)actor.dir, actor);
    }
  }
}
