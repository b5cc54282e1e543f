package unnamed;

import com.silvershield.onepiece.ObjectList;

public final class ChaseTask
{

  private Unit owner;
  public boolean done;
  private int steps;
  public AttackSpec weapon;
  public Unit target;
  public ObjectList waypoints;

  public ChaseTask(Unit unit, ObjectList list, AttackSpec spec)
  {
    done = false;
    steps = 0;
    owner = unit;
    waypoints = list;
    weapon = spec;
    Waypoint first = (Waypoint)waypoints.get(0);
    target = Unit.find((int)first.unitId, first.kind);
    if(spec.mode != 0)
      return;
    if(owner == null || owner.isDead() || waypoints == null || waypoints.size() == 0 || target == null || target.isDead())
    {
      done = true;
    } else
    {
      if(owner != World.player)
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
    int dist = Unit.distanceSq(owner.x, owner.y, target.x, target.y);
    int angle = MathUtil.atan2(owner.x - target.x, owner.y - target.y);
    if(((MathUtil.sqrt(dist) < weapon.range) && inArc(angle)) && owner.path == null || steps >= 2)
    {
      fire();
      return;
    }
    steps++;
    int tries = 0;
    int dampen = 0;
    int range = Settings.tileSize << 1;
    if(range > weapon.range)
      range = weapon.range;
    int shotAngle = 5;
    int launchAngle = 0;
    if(weapon.arcIndex < AttackSpec.arcs.length)
    {
      shotAngle = (AttackSpec.arcs[weapon.arcIndex][0] + AttackSpec.arcs[weapon.arcIndex][1]) / 12;
      launchAngle = (AttackSpec.arcs[weapon.arcIndex][1] - AttackSpec.arcs[weapon.arcIndex][0]) / 2;
    }
    int dir = launchAngle + 360;
    if(owner.x < target.x)
      dir = 180 - launchAngle;
    int endX;
    int endY;
    int tile;
    // probe positions around the target, alternating sides of the arc, until a free tile is found
    do
    {
      endX = target.x + ((MathUtil.cos(MathUtil.normalizeAngle(dir + dampen)) * range) / 1000);
      endY = target.y + ((MathUtil.sin(MathUtil.normalizeAngle(dir + dampen)) * range) / 1000);
      tile = Game.map.tileAt(endX, endY);
      if(tries % 2 == 0)
        dampen = (tries % 6 + 1) * shotAngle;
      else
        dampen = -((tries % 6 + 1) * shotAngle);
      if(++tries == 6)
      {
        if(dir == 180)
          dir = 360 + launchAngle;
        else
          dir = 180 - launchAngle;
        dampen = 0;
      }
      if(tries > 12)
      {
        endX = target.x + ((MathUtil.cos(MathUtil.normalizeAngle(0)) * range) / 1000);
        endY = target.y + ((MathUtil.sin(MathUtil.normalizeAngle(0)) * range) / 1000);
        owner.path = null;
        break;
      }
      if(tries % 2 == 0 && range < (weapon.range - 5) - (Settings.tileSize / 2))
        range += Settings.tileSize / 2;
    } while(tile == -1 || tile == 1);
    if(owner == World.player)
    {
      target.markTimer = 10;
      World.player.hopHeight = 0;
      World.player.bounce = 0;
      World.player.targetX = World.player.x;
      World.player.targetY = World.player.y;
      if(World.player.path != null)
        World.player.delay = 1;
      World.player.path = Game.map.findPath(endX / Settings.tileSize, endY / Settings.tileSize, World.player.x / Settings.tileSize, World.player.y / Settings.tileSize, 12, World.player);

      if(World.player.path == null || World.player.path.length > 12)
      {
        World.player.path = null;
        World.player.targetX = endX;
        World.player.targetY = endY;
        if(Unit.distanceSq(World.player.x, World.player.y, World.player.targetX, World.player.targetY) < (World.player.radius << 1))
        {
          World.player.x = endX;
          World.player.y = endY;
          fire();
        } else
        {
          Config2.walkPending = true;
        }
      }
      if(endX > World.player.x)
        World.player.state = 2;
      else
        World.player.state = 0;
    } else
    {
      owner.targetX = endX;
      owner.targetY = endY;
    }
  }

  private boolean inArc(int i)
  {
    short min = 30;
    short max = 30;
    if(weapon.arcIndex < AttackSpec.arcs.length)
    {
      min = AttackSpec.arcs[weapon.arcIndex][0];
      max = AttackSpec.arcs[weapon.arcIndex][1];
    }
    if(MathUtil.normalizeAngle(i) <= 180 + min && MathUtil.normalizeAngle(i) >= 180 - max || MathUtil.normalizeAngle(i) >= 360 - min || MathUtil.normalizeAngle(i) <= max)
      return true;
    return false;
  }

  public final void fire()
  {
    if(owner == World.player && Settings.gameMode != 3)
    {
      World.player.spendEnergy(weapon.cost);
      Config2.startCooldown(weapon.cooldownGroup, weapon.cooldown);
      if(weapon.mode != 0)
      {
        Network.get().sendSkill(weapon.skillId, target.id, waypoints);
      } else
      {
        Network.get().sendAttack(weapon.skillId, target.id, waypoints);
        if(weapon.comboType == 0)
        {
          Flags.comboId = ++Config2.actionCounter;
          Flags.comboTimer = 0;
        }
      }
    }
    owner.attack(weapon, waypoints);
    done = true;
  }

  public final void updateDirect()
  {
    if(weapon.mode != 0)
    {
      if(weapon.mode == 2)
      {
        if(steps == 0)
        {
          steps = 1;
          owner.targetX = weapon.destX;
          owner.targetY = weapon.destY;
        } else
        {
          if(Unit.distanceSq(owner.x, owner.y, weapon.destX, weapon.destY) >= 24)
            World.spawnEffect((short)56, 0, weapon.destX, weapon.destY, owner.team, owner.id, (byte)owner.state, owner);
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
    if(steps == 1)
    {
      fire();
      owner.targetX = owner.x;
      owner.targetY = owner.y;
      return;
    }
    int dist = Unit.distanceSq(owner.x, owner.y, target.x, target.y);
    int angle = MathUtil.atan2(owner.x - target.x, owner.y - target.y);
    if((MathUtil.sqrt(dist) < weapon.range) && inArc(angle))
    {
      fire();
      return;
    }
    steps = 1;
    int dir = 180;
    int maxRange = weapon.range;
    int towardTarget = maxRange;
    towardTarget -= 5;
    if(MathUtil.random(2) == 0)
      dir = 0;
    int endX = target.x + ((MathUtil.cos(MathUtil.normalizeAngle(dir)) * towardTarget) / 1000);
    int endY = target.y + ((MathUtil.sin(MathUtil.normalizeAngle(dir)) * towardTarget) / 1000);
    owner.targetX = endX;
    owner.targetY = endY;
  }
}
