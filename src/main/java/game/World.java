package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

// The world's shared state: the player (also the hero), the hero's partner
// monster, the units and unit effects (ships) on the map, the short effects
// shown on the map, counters; the player's keys and taps, and the calls that
// start visual effects and skills in the world.
public class World {
    public static Creature player;
    public static Unit hero;
    public static Monster partner;
    public static Projectile focusUnit;
    public static World current;
    public static ObjectList units;
    public static ObjectList effects;
    // Effects shown on the map (map coordinates): deaths, skill flashes
    public static ObjectList sparks;
    public static int unreadCount;
    public static int stage;
    public static Button mapButton;
    // the direction of the last arrow key and the frames it still walks
    private static int walkDirection;
    private static int walkTicks;

    static {
        Static.regClass(65);
        initStatics();
    }

    /**
     * Makes fresh empty lists. After clearStatics the lists are null until this runs again, and
     * drawEffects and handleInput read them directly.
     */
    public static void initStatics() {
        player = null;
        hero = null;
        partner = null;
        focusUnit = null;
        current = new World();
        units = new ObjectList();
        effects = new ObjectList();
        sparks = new ObjectList();
        unreadCount = 0;
        stage = 0;
        mapButton = null;
        walkDirection = 0;
        walkTicks = 0;
    }

    public static void clearStatics() {
        player = null;
        hero = null;
        partner = null;
        focusUnit = null;
        current = null;
        units = null;
        effects = null;
        sparks = null;
        unreadCount = 0;
        stage = 0;
        mapButton = null;
        walkDirection = 0;
        walkTicks = 0;
    }

    // Stops the walk the player started by touch.
    public void cancelTouch() {
        if (player != null) {
            player.route = null;
            // The target is set to the current position so the player stands still instead of
            // heading on to the old target.
            player.targetX = player.x;
            player.targetY = player.y;
        }
    }

    // Effect type at (x, y) after delay frames; a unit's effect is kept and
    // shown on the map, the others belong to the caller (screen effects).
    public static Effect spawnEffect(short type, int delay, int x, int y, byte direction, Object owner) {
        Effect effect = new Effect(type, delay, x, y, x, y);
        // Without an owner the effect is not stored here, so nothing in this class draws or
        // advances it.
        if (owner != null) {
            sparks.add(effect);
        }
        return effect;
    }

    // Effect type flying from (x1, y1) to (x2, y2) after delay frames.
    public static Effect createEffect(short type, int delay, int x1, int y1, int x2, int y2) {
        return new Effect(type, delay, x1, y1, x2, y2);
    }

    // Effect type of a unit's skill at the point (x, y).
    public static void spawn(short type, int delay, int x, int y, int facing, int ownerId, byte direction, Creature owner) {
        spawnEffect(type, delay, x, y, direction, owner);
    }

    // The unit uses the event on the targets: it stops, and each target
    // still in the world flashes (the server reports what the hit does).
    public static void fireEvent(Event event, Unit unit, ObjectList targets) {
        if (unit == null) {
            return;
        }
        unit.script = new ActionSequence(event, unit, targets);
        // The velocity is zeroed so the unit does not keep drifting while the sequence plays.
        unit.vx = 0;
        unit.vy = 0;
        // Missing targets are skipped but keep their index, so delays stay i * 2. The third target
        // flashes after 4 frames even if the second is gone.
        for (int i = 0; targets != null && i < targets.size(); i++) {
            Waypoint w = (Waypoint) targets.get(i);
            Creature target = Creature.find(w.unitId, w.kind);
            if (target != null) {
                // The flash is drawn half the target's height above its y. A 40-high target at y
                // 300 flashes at 280.
                spawnEffect((short) 53, i * 2, target.x, target.y - target.height / 2, (byte) unit.direction, unit);
            }
        }
    }

    // The map's effects: ships first, then the short effects, which advance
    // one step each painted frame. The graphics is translated to the viewport.
    public static void drawEffects(GameGraphics g) {
        // Ships are drawn first, under the short effects.
        for (int i = 0; i < effects.size(); i++) {
            ((UnitEffect) effects.get(i)).draw(g);
        }
        for (int i = 0; i < sparks.size(); i++) {
            Effect effect = (Effect) sparks.get(i);
            effect.draw(g);
            // The effect is drawn before update, so its first step is shown once before it
            // advances.
            effect.update();
            if (effect.finished) {
                // i-- keeps the element that shifts into slot i from being skipped.
                sparks.removeAt(i--);
            }
        }
    }

    // The player's input on the map (no screen open): an arrow key walks a
    // tile that way (held keys repeat it), fire uses the player's skill on
    // the nearest unit in reach; a tap walks to the point, or uses the skill
    // on the unit tapped.
    public static void handleInput() {
        // The instanceof test also rejects a null player.
        if (!(player instanceof Unit) || Engine.map == null) {
            return;
        }
        Unit me = (Unit) player;
        // The player takes no input while its state is 4.
        if (me.state == 4) {
            return;
        }
        // Indexes 0..3 are left, up, right and down (MainView.keyIndex). If several arrive in one
        // frame, the highest index wins. Each key is released, so one press starts one walk; held
        // keys come back through keyRepeated.
        for (int key = 0; key < 4; key++) {
            if (Engine.isKeyDown(key)) {
                Engine.releaseKey(key);
                walkDirection = key;
                // This is the number of frames for one tile: tileSize 16 at speed 4 gives 4
                // frames. The speed must be above zero.
                walkTicks = Config.tileSize / me.speed;
                me.route = null;
                // The route and orders are dropped so no queued move overrides the key walk.
                me.orderQueue.clear();
                me.currentOrder = null;
            }
        }
        if (walkTicks > 0) {
            walkTicks--;
            me.direction = walkDirection;
            me.chooseWanderStep(me.speed);
            // The tile one step ahead is checked. If it is blocked, the step is cancelled and the
            // player stays in place.
            if (Config.isBlocked(Engine.map.tileAt(me.x + me.vx, me.y + me.vy))) {
                me.vx = me.vy = 0;
            }
            me.targetX = me.x + me.vx;
            me.targetY = me.y + me.vy;
        }
        // Fire (index 5) looks six tiles around the player, which is 96 pixels with 16-pixel
        // tiles.
        if (Engine.isKeyDown(5)) {
            Engine.releaseKey(5);
            useSkill(me, nearestTarget(me.x, me.y, Config.tileSize * 6));
        }
        if (Engine.touchScreen && Engine.tapped) {
            Engine.tapped = false;
            // This converts screen to map coordinates. A tap at (100, 50) with the viewport at
            // (380, 240) is (480, 290).
            int x = Engine.pointerX + Viewport.x;
            int y = Engine.pointerY + Viewport.y;
            // A unit counts as tapped only within one tile of the tap.
            Unit unit = nearestTarget(x, y, Config.tileSize);
            if (unit != null) {
                useSkill(me, unit);
            } else if (Engine.pointerY < ScreenInfo.height - Engine.barHeight) {
                walkTicks = 0;
                me.orderQueue.clear();
                me.currentOrder = null;
                // Pixels are divided into tile columns and rows. The destination comes first and
                // the player's own tile second.
                me.route = Engine.map.findPath(x / Config.tileSize, y / Config.tileSize, me.x / Config.tileSize, me.y / Config.tileSize, 24, me);
                me.targetX = x;
                me.targetY = y;
            }
        }
    }

    // The living monster or character (not the player, not the partner)
    // nearest to (x, y) within reach.
    private static Unit nearestTarget(int x, int y, int reach) {
        Unit best = null;
        int bestDistance = reach;
        for (int i = 0; i < units.size(); i++) {
            Unit unit = (Unit) units.get(i);
            // Only kinds 0 and 1 count. The player, the partner, dead units and units in state 4
            // are never chosen.
            if (unit == player || unit == partner || unit.dead || unit.state == 4 || unit.kind > 1) {
                continue;
            }
            int d = Unit.distance(x, y, unit.x, unit.y);
            // The comparison is strict, so a unit exactly at reach is not picked. On a tie, the
            // earlier unit in the list wins.
            if (d < bestDistance) {
                best = unit;
                bestDistance = d;
            }
        }
        return best;
    }

    // The player walks into the skill's reach of the unit and uses it.
    private static void useSkill(Unit me, Unit target) {
        if (target == null) {
            return;
        }
        // This is made on first use and kept on the unit: skill 1 with range 28.
        if (me.defaultEvent == null) {
            me.defaultEvent = new Event();
            me.defaultEvent.skillId = 1;
            me.defaultEvent.range = 28;
        }
        // Everything queued is dropped so the new PathMover is the only order.
        walkTicks = 0;
        me.orderQueue.clear();
        me.currentOrder = null;
        ObjectList path = new ObjectList();
        path.add(new Waypoint(target.id, target.kind));
        me.orderQueue.add(new PathMover(me, path, me.defaultEvent));
    }
}
