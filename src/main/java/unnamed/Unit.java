package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

import java.util.Hashtable;

// A unit of the world (the player, characters, monsters, drops): identity,
// position and motion, AI and script state, the orders it follows and the
// action it runs, the player's own data, and the world's distance and
// visibility helpers.
public class Unit
{
  // points characters wander between, {x, y} in map pixels
  public static int[][] wanderPoints;
  // the shadow drawn under a figure
  public static GameImage unitShadow;

  // identity and look
  public int entityId;
  // 0 monster, 1 character, a drop's loot kind (3, 4, 5, 7, 99)
  public byte type;
  public int team;
  public String name;
  public String displayName;
  public short textureId;
  public byte color;
  public int iconColor;
  public int drawLayer;
  public int layer;

  // position and motion
  public int posX;
  public int posY;
  public int velX;
  public int velY;
  public int speed;
  // where it walks to
  public int targetX;
  public int targetY;
  // a monster's home, where it respawns
  public int spawnX;
  public int spawnY;
  // the point a script jumps to, and where it walks back to
  public int spotX;
  public int spotY;
  public int returnX;
  public int returnY;
  public int offsetX;
  public int offsetY;
  public int knockX;
  public int knockY;
  public int radius;
  // frame size of the figure (-1 or 0 until first drawn)
  public int hitWidth;
  public int spriteHeight;
  // the walk as tile indexes (row * columns + column), null when none;
  // the path being walked and the index of its next tile
  public int[] currentPath;
  private int[] walkedPath;
  private int pathIndex;
  public int elevation;

  // state: 0 idle, 1 walk, 2 action, 4 dying, 5 jumping
  public int state;
  public int scriptState;
  public int scriptStep;
  public int scriptTimer;
  // 0 left, 1 up, 2 right, 3 down
  public int dir;
  public int frame;
  public int animFrame;
  public int animTick;
  public int nextAnimation;
  public int health;
  public int maxHealth;
  public int cooldown;
  // hit points of a monster; respawnTime is what a respawn restores
  public int spawnTimer;
  public int respawnTime;
  // seconds from the fall to the respawn
  public int idleResetTime;
  public int attackCount;
  public int markTimer;
  public int pendingTarget;
  public int tickOffset;
  public boolean removed;
  public boolean dropped;
  public boolean isLocal;
  public boolean hitFlag;
  public long lastRefresh;

  // orders and actions
  public ChaseTask task;
  public ObjectList taskQueue = new ObjectList();
  public Task action;
  public int pathStep;
  public Unit target;
  public AttackSpec defaultAction;
  public Effect pendingEffect;
  // a character's phrases
  public String[] actionIds;
  public Token linkedToken;

  // the player's own data: class, level, skill slots "0".."9" -> item
  public int classId;
  public int level;
  public Hashtable skillSlots = new Hashtable();

  static
  {
    Static.regClass(60);
    initStatics();
  }

  public static void initStatics()
  {
    wanderPoints = new int[][] { { 216, 168 }, { 280, 152 }, { 312, 216 }, { 248, 232 }, { 200, 200 } };
  }

  public static void clearStatics()
  {
    wanderPoints = null;
    unitShadow = null;
  }

  // The player or the unit in the world with this id and kind.
  public static Unit find(int id, byte kind)
  {
    // The hero is checked before the list, so it wins when both match.
    if(World.hero != null && World.hero.entityId == id && World.hero.type == kind)
      return World.hero;
    // A null list counts as empty; no match returns null.
    for(int i = 0; World.entities != null && i < World.entities.size(); i++)
    {
      Unit unit = (Unit)World.entities.get(i);
      if(unit.entityId == id && unit.type == kind)
        return unit;
    }
    return null;
  }

  public static int hypot(int dx, int dy)
  {
    // The sum overflows int once a component passes about 46340. (3, 4) takes the root of 25.
    return MathUtil.sqrt(dx * dx + dy * dy);
  }

  public static int distance(int x1, int y1, int x2, int y2)
  {
    return hypot(x2 - x1, y2 - y1);
  }

  /**
   * No root, for comparing against a squared range.
   */
  public static int distanceSq(int x1, int y1, int x2, int y2)
  {
    int dx = x2 - x1;
    int dy = y2 - y1;
    return dx * dx + dy * dy;
  }

  // Whether an area w by h standing on (x, y), centred horizontally, is on screen.
  public static boolean isInView(int x, int y, int w, int h)
  {
    // x is the horizontal centre and y the foot, so the area spans y - h to y. A 20 wide unit at x
    // 100 is in view while 90..110 meets the view.
    return x + w / 2 >= World.viewX && x - w / 2 <= World.viewX + ScreenMetrics.width
        && y >= World.viewY && y - h <= World.viewY + ScreenMetrics.height;
  }

  public static boolean isOccupied(Unit unit)
  {
    // Before the first draw, size is -1 or 0, so this tests little more than the point itself.
    return isInView(unit.posX, unit.posY, unit.hitWidth, unit.spriteHeight);
  }

  public boolean isDead()
  {
    return dropped;
  }

  public void spendEnergy(int cost)
  {
    // Only records the cost; nothing is subtracted here.
    pendingTarget = cost;
  }

  // Starts the spec on the targets as this one's action.
  public void attack(AttackSpec spec, ObjectList targets)
  {
    // Replaces any running action without ending it.
    action = new Task(spec, this, targets);
    startTask();
    // Velocity is zeroed so the unit does not slide during the action.
    state = 2;
    velX = velY = 0;
  }

  public void onEvent(AttackSpec spec, ObjectList targets)
  {
    attack(spec, targets);
  }

  public void startTask()
  {
    animFrame = 0;
    frame = 0;
  }

  // The action is over.
  public void resumeIdle()
  {
    action = null;
    pathStep = 0;
    animFrame = 0;
    frame = 0;
  }

  // world loop; a removed unit leaves the world
  public void tick()
  {
    // A removed unit still makes this last move before it leaves the list.
    posX += velX;
    posY += velY;
    updateFrame();
    if(removed && World.entities != null)
      World.entities.remove(this);
  }

  public void applyMotion()
  {
    ++frame;
  }

  public void updateFrame()
  {
    ++animFrame;
  }

  public void animate(int animation)
  {
    // Restarts frames only on a change, unlike setAnimation, which always restarts.
    if(animation != animTick)
    {
      animTick = animation;
      animFrame = 0;
    }
  }

  public void setAnimation(int animation, int next)
  {
    animTick = animation;
    nextAnimation = next;
    animFrame = 0;
  }

  public void assignTarget()
  {
    // Turns only left or right; equal x keeps the facing.
    if(target != null && target.posX != posX)
      dir = target.posX < posX ? 0 : 2;
  }

  // Velocity for a step of the given speed in the current direction.
  public void walk(int step)
  {
    switch(dir)
    {
      case 0:
        velX = -step;
        velY = 0;
        break;
      case 1:
        velX = 0;
        velY = -step;
        break;
      case 2:
        velX = step;
        velY = 0;
        break;
      // Any dir other than 0, 1 and 2 walks down.
      default:
        velX = 0;
        velY = step;
        break;
    }
  }

  public void resetState()
  {
    currentPath = null;
  }

  // A walk round blocked tiles to targetX/targetY, or straight at it.
  public void stopMoving()
  {
    currentPath = null;
    if(Game.map != null)
      currentPath = Game.map.findPath(targetX / Settings.tileSize, targetY / Settings.tileSize, posX / Settings.tileSize, posY / Settings.tileSize, 24, this);
    // With no map or no path found, it heads straight at the target.
    if(currentPath == null)
      repath();
  }

  // The centre {x, y} of the next tile of currentPath, stepping on when
  // within a step of it; null (and no path) once the path is walked.
  public int[] pathPoint()
  {
    // A new path array restarts at index 0. The test is by reference, so the same array assigned
    // again keeps its index.
    if(currentPath != walkedPath)
    {
      walkedPath = currentPath;
      pathIndex = 0;
    }
    if(currentPath == null || Game.map == null)
      return null;
    int half = Settings.tileSize / 2;
    for(; pathIndex < currentPath.length; pathIndex++)
    {
      // Index to tile centre: with 20 columns, index 45 is column 5, row 2; with 16 px tiles that
      // is (88, 40).
      int x = currentPath[pathIndex] % Game.map.columns * Settings.tileSize + half;
      int y = currentPath[pathIndex] / Game.map.columns * Settings.tileSize + half;
      // Tiles already within one step on both axes count as reached and are skipped.
      if(MathUtil.abs(x - posX) > speed || MathUtil.abs(y - posY) > speed)
        return new int[] { x, y };
    }
    // Both are cleared, so later calls return null at once.
    currentPath = walkedPath = null;
    return null;
  }

  // Follows currentPath tile after tile; stops at its end.
  public void moveAlongPath()
  {
    if(currentPath == null)
      return;
    int[] point = pathPoint();
    if(point == null)
    {
      velX = 0;
      velY = 0;
      // Only walking drops to idle; an action or a death keeps its state.
      if(state == 1)
        state = 0;
      return;
    }
    targetX = point[0];
    targetY = point[1];
    // Steers toward the next tile centre.
    repath();
  }

  // Heads for targetX/targetY at speed.
  public void repath()
  {
    int dx = targetX - posX;
    int dy = targetY - posY;
    int length = hypot(dx, dy);
    if(length == 0 || speed <= 0)
    {
      velX = 0;
      velY = 0;
      return;
    }
    // Within one step it lands exactly on the target instead of overshooting.
    if(length <= speed)
    {
      velX = dx;
      velY = dy;
    } else
    {
      // Scaled to speed, truncating: dx 30, dy 40, speed 4 gives length 50 and velocity (2, 3).
      velX = dx * speed / length;
      velY = dy * speed / length;
    }
    // Only horizontal motion changes the facing; pure vertical motion keeps dir.
    if(velX != 0)
      dir = velX > 0 ? 2 : 0;
    // Walking starts only from idle, never over an action or a death.
    if(state == 0)
      state = 1;
  }

  // Draws the figure standing on (x, y).
  public void drawPreview(GameGraphics g, int x, int y, int frame)
  {
  }

  // Draws the unit on the map (map coordinates); the kinds that show override it.
  public void draw(GameGraphics g)
  {
  }
}
