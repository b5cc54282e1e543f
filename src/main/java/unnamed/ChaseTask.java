/*
 * Drives one attack by a unit: it takes the target from the first waypoint, moves the owner to a
 * firing spot and then fires once, after which done stays true. The constructor resolves the
 * target and may end the task at once for an invalid start. Each later call of update or
 * updateDirect either repositions the owner or calls fire, and both read and raise the shared
 * steps counter to cap how often the owner is moved. fire performs the attack, reporting it over
 * the network when the owner is the hero, and hands the weapon and waypoints to owner.attack.
 */
package unnamed;

import com.silvershield.onepiece.ObjectList;

public final class ChaseTask
{

  private Unit owner;
  /**
   * Set once the task is over: after fire, finish, a missing target, or an invalid start in the
   * constructor; nothing in this class clears it again.
   */
  public boolean done;
  /**
   * Repositioning count: update fires anyway once it reaches 2 and updateDirect once it is 1; mode
   * 2 in updateDirect uses 0 and 1 as its two phases.
   */
  private int steps;
  public AttackSpec weapon;
  public Unit target;
  /**
   * Its first element names the target; the whole list is passed to the network calls and to
   * owner.attack.
   */
  public ObjectList waypoints;

  /**
   * spec must be non-null because spec.mode is read unguarded; modes other than 0 return before
   * any validity check, so such a task starts not done even with no target.
   */
  public ChaseTask(Unit unit, ObjectList list, AttackSpec spec)
  {
    done = false;
    steps = 0;
    owner = unit;
    waypoints = list;
    weapon = spec;
    if(waypoints != null && waypoints.size() > 0)
    {
      Waypoint first = (Waypoint)waypoints.get(0);
      target = Unit.find(first.unitId, first.kind);
    }
    if(spec.mode != 0)
      return;
    // For mode 0, a dead or missing owner or target, or an empty waypoint list, ends the task
    // before it starts; otherwise a non-hero owner prepares the weapon and drops its pending
    // target.
    if(owner == null || owner.isDead() || waypoints == null || waypoints.size() == 0 || target == null || target.isDead())
    {
      done = true;
    } else
    {
      if(owner != World.hero)
      {
        weapon.prepare();
        unit.pendingTarget = -1;
      }
    }
  }

  public final void update()
  {
    if(weapon.mode != 0)
    {
      fire();
      return;
    }
    if(target == null)
    {
      done = true;
      return;
    }
    int dist = Unit.distanceSq(owner.posX, owner.posY, target.posX, target.posY);
    // The angle points from the target towards the owner, which is the direction inArc tests.
    int angle = MathUtil.atan2(owner.posX - target.posX, owner.posY - target.posY);
    // Precedence groups this as (in range and in arc and no current path) or steps >= 2, so after
    // two repositioning calls the attack fires wherever the owner stands.
    if(((MathUtil.sqrt(dist) < weapon.range) && inArc(angle)) && owner.currentPath == null || steps >= 2)
    {
      fire();
      return;
    }
    steps++;
    int tries = 0;
    int angleOffset = 0;
    // The probe radius starts at two tiles but never exceeds the weapon range.
    int range = Settings.tileSize << 1;
    if(range > weapon.range)
      range = weapon.range;
    int stepAngle = 5;
    int launchAngle = 0;
    if(weapon.arcIndex < AttackSpec.arcs.length)
    {
      // Both values come from the arc table entry: an arc of {30, 30} gives stepAngle 60 / 12 = 5
      // and launchAngle 0, the same as the defaults.
      stepAngle = (AttackSpec.arcs[weapon.arcIndex][0] + AttackSpec.arcs[weapon.arcIndex][1]) / 12;
      launchAngle = (AttackSpec.arcs[weapon.arcIndex][1] - AttackSpec.arcs[weapon.arcIndex][0]) / 2;
    }
    int dir = launchAngle + 360;
    if(owner.posX < target.posX)
      dir = 180 - launchAngle;
    int endX;
    int endY;
    int tile;
    // probe positions around the target, alternating sides of the arc, until a free tile is found
    do
    {
      endX = target.posX + ((MathUtil.cos(MathUtil.normalizeAngle(dir + angleOffset)) * range) / 1000);
      endY = target.posY + ((MathUtil.sin(MathUtil.normalizeAngle(dir + angleOffset)) * range) / 1000);
      tile = Game.map.tileAt(endX, endY);
      // Offsets alternate sides and grow, so with step s the probes are at 0, +s, -2s, +3s, -4s,
      // +5s; after the sixth probe dir flips to the other side and the sequence restarts from 0.
      if(tries % 2 == 0)
        angleOffset = (tries % 6 + 1) * stepAngle;
      else
        angleOffset = -((tries % 6 + 1) * stepAngle);
      if(++tries == 6)
      {
        if(dir == 180 - launchAngle)
          dir = 360 + launchAngle;
        else
          dir = 180 - launchAngle;
        angleOffset = 0;
      }
      // After 13 iterations the search gives up, takes the point at angle 0 at the current radius
      // and drops the owner's path.
      if(tries > 12)
      {
        endX = target.posX + ((MathUtil.cos(MathUtil.normalizeAngle(0)) * range) / 1000);
        endY = target.posY + ((MathUtil.sin(MathUtil.normalizeAngle(0)) * range) / 1000);
        owner.currentPath = null;
        break;
      }
      // On every second probe the radius grows by half a tile while it is still below weapon.range
      // - 5 - tileSize / 2.
      if(tries % 2 == 0 && range < (weapon.range - 5) - (Settings.tileSize / 2))
        range += Settings.tileSize / 2;
    } while(tile == -1 || tile == 1);
    if(owner == World.hero)
    {
      target.markTimer = 10;
      World.hero.velX = 0;
      World.hero.velY = 0;
      World.hero.targetX = World.hero.posX;
      World.hero.targetY = World.hero.posY;
      if(World.hero.currentPath != null)
        World.hero.delay = 1;
      // The path is searched from the chosen spot back to the hero's tile, in tile coordinates,
      // with a limit of 12.
      World.hero.currentPath = Game.map.findPath(endX / Settings.tileSize, endY / Settings.tileSize, World.hero.posX / Settings.tileSize, World.hero.posY / Settings.tileSize, 12, World.hero);

      // With no path, or one longer than 12, the hero walks straight; if the spot is within two
      // radii it snaps there and fires in this same call, otherwise walkPending is raised.
      if(World.hero.currentPath == null || World.hero.currentPath.length > 12)
      {
        World.hero.currentPath = null;
        World.hero.targetX = endX;
        World.hero.targetY = endY;
        if(MathUtil.sqrt(Unit.distanceSq(World.hero.posX, World.hero.posY, World.hero.targetX, World.hero.targetY)) < (World.hero.radius << 1))
        {
          World.hero.posX = endX;
          World.hero.posY = endY;
          fire();
        } else
        {
          PlayState.walkPending = true;
        }
      }
      if(endX > World.hero.posX)
        World.hero.dir = 2;
      else
        World.hero.dir = 0;
    } else
    {
      // Other units only get a move target; a later update fires once they are in range and arc or
      // after two steps.
      owner.targetX = endX;
      owner.targetY = endY;
    }
  }

  /**
   * True when the normalized angle lies in either cone, [180 - max, 180 + min] or within min of
   * 360 or max of 0; with the default 30 and 30 that is 150..210, 330 and up, or 30 and below.
   */
  private boolean inArc(int angle)
  {
    short min = 30;
    short max = 30;
    if(weapon.arcIndex < AttackSpec.arcs.length)
    {
      min = AttackSpec.arcs[weapon.arcIndex][0];
      max = AttackSpec.arcs[weapon.arcIndex][1];
    }
    if(MathUtil.normalizeAngle(angle) <= 180 + min && MathUtil.normalizeAngle(angle) >= 180 - max || MathUtil.normalizeAngle(angle) >= 360 - min || MathUtil.normalizeAngle(angle) <= max)
      return true;
    return false;
  }

  /**
   * Only the hero reports the attack, and not in gameMode 3: it pays energy, starts the cooldown
   * and sends a skill (target id or -1) or a plain attack. The plain attack reads target.entityId
   * unguarded, so a mode 0 fire needs a target. A comboType 0 attack starts a new combo id from
   * actionCounter, and every owner then attacks and ends the task.
   */
  public final void fire()
  {
    if(owner == World.hero && Settings.gameMode != 3)
    {
      World.hero.spendEnergy(weapon.cost);
      PlayState.startCooldown(weapon.cooldownGroup, weapon.cooldown);
      if(weapon.mode != 0)
      {
        Network.getInstance().sendSkill(weapon.skillId, target == null ? -1 : target.entityId, waypoints);
      } else
      {
        Network.getInstance().sendAttack(weapon.skillId, target.entityId, waypoints);
        if(weapon.comboType == 0)
        {
          Flags.comboId = ++PlayState.actionCounter;
          Flags.comboTimer = 0;
        }
      }
    }
    owner.attack(weapon, waypoints);
    done = true;
  }

  /**
   * Ends the task without attacking or sending anything.
   */
  public final void finish()
  {
    done = true;
  }

  /**
   * A simpler driver with no tile probing or pathfinding: the owner is sent to one spot and the
   * next call fires.
   */
  public final void updateDirect()
  {
    if(weapon.mode != 0)
    {
      // Mode 2 has two phases: the first call moves the owner to the weapon's destination, and the
      // second fires, first spawning effect 56 there when the owner is still at squared distance
      // 24 or more from it.
      if(weapon.mode == 2)
      {
        if(steps == 0)
        {
          steps = 1;
          owner.targetX = weapon.destX;
          owner.targetY = weapon.destY;
        } else
        {
          if(Unit.distanceSq(owner.posX, owner.posY, weapon.destX, weapon.destY) >= 24)
            World.spawnEffect((short)56, 0, weapon.destX, weapon.destY, owner.team, owner.entityId, (byte)owner.dir, owner);
          fire();
        }
      } else
      {
        fire();
      }
      return;
    }
    if(target == null)
    {
      done = true;
      return;
    }
    // The call after repositioning fires wherever the owner stands and stops it by setting its
    // target to its own position.
    if(steps == 1)
    {
      fire();
      owner.targetX = owner.posX;
      owner.targetY = owner.posY;
      return;
    }
    int dist = Unit.distanceSq(owner.posX, owner.posY, target.posX, target.posY);
    int angle = MathUtil.atan2(owner.posX - target.posX, owner.posY - target.posY);
    if((MathUtil.sqrt(dist) < weapon.range) && inArc(angle))
    {
      fire();
      return;
    }
    steps = 1;
    int dir = 180;
    int maxRange = weapon.range;
    int standDistance = maxRange;
    standDistance -= 5;
    // Stands on one side of the target, chosen at random, 5 units inside the weapon range.
    if(MathUtil.random(2) == 0)
      dir = 0;
    int endX = target.posX + ((MathUtil.cos(MathUtil.normalizeAngle(dir)) * standDistance) / 1000);
    int endY = target.posY + ((MathUtil.sin(MathUtil.normalizeAngle(dir)) * standDistance) / 1000);
    owner.targetX = endX;
    owner.targetY = endY;
  }
}
