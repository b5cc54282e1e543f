/*
 * Holds one world unit's state and moves it each frame: tick calls update, which adds the velocity
 * (vx, vy) to the position and advances the animation frame. Velocity comes from moveToDest, which
 * heads straight for destX/destY at speed. It can also come from updateMovement, which feeds the
 * nodes of a tile route from findPath into moveToDest one at a time, or from chooseWanderStep,
 * which steps along the current direction. The state field (0 idle, 1 walking, 2 action, 3 hit) is
 * advanced by updateStatus and ended by updateAttack and updateHit once the matching frame row has
 * played.
 */
package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ObjectList;

// A unit of the world (monster, NPC, drop): what the AI moves is what is
// drawn. Holds the AI state, the orders it follows, its drawing data and
// the world loop entry points tick/update/draw.
public class Unit extends Creature {
    /**
     * Shared by every unit; drawShadow draws it at the unit's position, lowered by offsetY.
     */
    public static GameImage shadowImage;
    // points NPCs wander between, {x, y} in map pixels (round the beach's middle)
    public static int[][] wanderPoints = { { 216, 168 }, { 280, 152 }, { 312, 216 }, { 248, 232 }, { 200, 200 } };

    // identity and look
    public short spriteId;
    public short iconId;
    public String name;
    public byte nameColor;
    public String label;
    public String[] phrases;
    public byte team;
    public byte originalTeam;
    public int category;
    public int rarity;
    public int amount;
    public int skinId;
    public int skinColor;
    public int drawLayer;
    public int renderLayer;

    // life
    public int hp;
    public int maxHp;
    public int power;
    public int maxPower;
    public int respawnSeconds;
    public boolean removed;
    public boolean reported;
    public boolean syncDisabled;
    public long lastSyncTime;

    // movement
    public int speed;
    public int speedFactor;
    public int destX;
    public int destY;
    public int homeX;
    public int homeY;
    public int pushX;
    public int pushY;
    public int offsetX;
    public int offsetY;
    public int jumpHeight;
    public int groundY;
    public int tile;
    public int routeStep;
    public RouteNode pendingTarget;
    public int pauseTicks;
    public int stunTicks;
    public int chaseRange;
    public int tickOffset;

    // actions and orders
    public int actionMode;
    public int scriptMode;
    public int phase;
    public int phaseTimer;
    public int cooldown;
    public int hitCount;
    public int currentAction;
    public Creature target;
    public Event defaultEvent;
    public PathMover currentOrder;
    public ObjectList orderQueue = new ObjectList();
    public UnitEffect effect;
    public Effect overlay;

    // animation and hit box
    public int animationId;
    public int nextAnimation;
    public int frameCount;
    public int[][][] frames;
    public int hitFrames;
    public int hitOffsetY;
    public int hitWidth;
    public int hitHeight;

    /**
     * Passed as maxSteps to TileMap.findPath, so a destination more than 24 tile steps away gives
     * no route and findPath falls back to heading straight for it.
     */
    private static final int MAX_ROUTE = 24;

    public static int vectorLength(int dx, int dy) {
        return MathUtil.sqrt(dx * dx + dy * dy);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        return vectorLength(x2 - x1, y2 - y1);
    }

    /**
     * Linear search of World.units; returns the first unit whose id and kind both match, or null
     * when none does.
     */
    public static Unit findUnit(short id, byte kind) {
        for (int i = 0; i < World.units.size(); i++) {
            Unit unit = (Unit) World.units.get(i);
            if (unit.id == id && unit.kind == kind) {
                return unit;
            }
        }
        return null;
    }

    public static boolean isAreaVisible(int x, int y, int width, int height) {
        return Viewport.isAreaVisible(x, y, width, height);
    }

    public static boolean isVisible(Unit unit) {
        return Viewport.isAreaVisible(unit.x, unit.y, unit.width, unit.height);
    }

    public int magnitude(int dx, int dy) {
        return vectorLength(dx, dy);
    }

    public boolean isOnScreen(int x, int y, int width, int height) {
        return Viewport.isAreaVisible(x, y, width, height);
    }

    public Sprite getSprite() {
        return Sprites.get(iconId, Sprites.cache, (short) 1000);
    }

    // world loop; a removed unit leaves the world
    public void tick() {
        update();
        if (removed) {
            World.units.remove(this);
        }
    }

    /**
     * Velocity set in an earlier call (moveToDest, chooseWanderStep or World's input code) is
     * applied here once per frame.
     */
    public void update() {
        x += vx;
        y += vy;
        updateAnimation();
    }

    public void draw(GameGraphics g) {
    }

    public void drawShadow(GameGraphics g, int offsetY) {
        g.drawImage(shadowImage, x, y + offsetY, 3);
    }

    // animation
    public void setAnimation(int animation, int next) {
        animationId = animation;
        nextAnimation = next;
        animFrame = 0;
    }

    public void playAnimation(int animation) {
        if (animation != animationId) {
            animationId = animation;
            animFrame = 0;
        }
    }

    public void resetAnimation() {
        animFrame = 0;
        stateFrame = 0;
    }

    public void updateAnimation() {
        ++animFrame;
    }

    public void updateStatus() {
        ++stateFrame;
    }

    /**
     * Length of the first frame list in the row, or 10 when there is no frame table or the row is
     * missing.
     */
    private int rowLength(int row) {
        return frames != null && frames.length > row ? frames[row][0].length : 10;
    }

    // the action (state 2) ends when its animation row has played
    public void updateAttack() {
        // stateFrame only grows through updateStatus, so an action ends only if updateStatus runs
        // each frame alongside this call.
        if (state == 2 && stateFrame >= rowLength(2)) {
            state = 0;
            endAction();
        }
    }

    // the hit reaction (state 3) ends when its animation row has played
    public void updateHit() {
        if (state == 3 && stateFrame >= rowLength(3)) {
            state = 0;
            stateFrame = 0;
        }
    }

    /**
     * Drops the running script and action, and rewinds both frame counters so the next action
     * starts from frame 0.
     */
    public void endAction() {
        script = null;
        currentAction = 0;
        animFrame = 0;
        stateFrame = 0;
    }

    public void setHitSize(int width, int height) {
        hitWidth = width;
        hitHeight = height;
    }

    public void setTile(int tile) {
        this.tile = tile;
    }

    public void turnToTarget() {
        // When the target stands at the same x, the facing is left as it is.
        if (target != null && target.x != x) {
            direction = target.x < x ? 0 : 2;
        }
    }

    // movement
    public void moveTo(int x, int y) {
        destX = x;
        destY = y;
        moveToDest();
    }

    // Heads for destX/destY at speed.
    public void moveToDest() {
        // For example, dx 30 and dy 40 with a length of 50 and speed 5 give vx 3 and vy 4; a
        // remaining distance within speed is covered in one step, so the unit lands exactly on the
        // destination.
        int dx = destX - x;
        int dy = destY - y;
        int length = vectorLength(dx, dy);
        if (length == 0 || speed <= 0) {
            vx = 0;
            vy = 0;
            return;
        }
        if (length <= speed) {
            vx = dx;
            vy = dy;
        } else {
            vx = dx * speed / length;
            vy = dy * speed / length;
        }
        // Purely vertical moves keep the current facing (0 left, 2 right).
        if (vx != 0) {
            direction = vx > 0 ? 2 : 0;
        }
        // Only an idle unit becomes walking; an action or hit state is not overridden by movement.
        if (state == 0) {
            state = 1;
        }
    }

    // A route round blocked tiles to destX/destY, or straight at it.
    public void findPath() {
        route = null;
        routeStep = 0;
        if (Engine.map != null) {
            // Pixel positions are turned into tile columns and rows; the route that comes back
            // holds tile-centre pixel points.
            route = Engine.map.findPath(destX / Config.tileSize, destY / Config.tileSize, x / Config.tileSize, y / Config.tileSize, MAX_ROUTE, this);
        }
        if (route == null) {
            moveToDest();
        }
    }

    public void clearPath() {
        route = null;
        routeStep = 0;
    }

    // Follows the route one node after the other.
    public void updateMovement() {
        if (route == null) {
            return;
        }
        // Past the last node the unit stops, and a walking state goes back to idle.
        if (routeStep >= route.length) {
            clearPath();
            vx = 0;
            vy = 0;
            if (state == 1) {
                state = 0;
            }
            return;
        }
        RouteNode node = route[routeStep];
        destX = node.x;
        destY = node.y;
        // The node counts as reached once both axes are within speed; moveToDest still aims at it
        // this frame and covers the rest, and the next frame targets the next node.
        if (MathUtil.abs(node.x - x) <= speed && MathUtil.abs(node.y - y) <= speed) {
            ++routeStep;
        }
        moveToDest();
    }

    // Velocity for a step of the given speed in the current direction.
    public void chooseWanderStep(int speed) {
        // Directions are 0 left, 1 up, 2 right; any other value moves down.
        switch (direction) {
            case 0:
                vx = -speed;
                vy = 0;
                break;
            case 1:
                vx = 0;
                vy = -speed;
                break;
            case 2:
                vx = speed;
                vy = 0;
                break;
            default:
                vx = 0;
                vy = speed;
                break;
        }
    }
}
