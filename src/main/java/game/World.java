package game;

import game.com.silvershield.onepiece.ObjectList;

// The world's shared state: the player, the hero and its partner, the
// units and unit effects on the map, counters, and the calls that start
// visual effects and skills in the world.
public class World {
    public static Actor2 player;
    public static Unit hero;
    public static Monster partner;
    public static Projectile focusUnit;
    public static World current;
    public static ObjectList units;
    public static ObjectList effects;
    public static int unreadCount;
    public static int stage;
    public static Button mapButton;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        player = null;
        hero = null;
        partner = null;
        focusUnit = null;
        current = null;
        units = new ObjectList();
        effects = new ObjectList();
        unreadCount = 0;
        stage = 0;
        mapButton = null;
    }

    public static void clears() {
        player = null;
        hero = null;
        partner = null;
        focusUnit = null;
        current = null;
        units = null;
        effects = null;
        unreadCount = 0;
        stage = 0;
        mapButton = null;
    }

    // Stops the walk the player started by touch.
    public void cancelTouch() {
        if (player != null) {
            player.route = null;
            player.targetX = player.x;
            player.targetY = player.y;
        }
    }

    // Effect type at (x, y) after delay frames.
    public static Effect spawnEffect(short type, int delay, int x, int y, byte direction, Object owner) {
        return new Effect(type, delay, x, y, x, y);
    }

    // Effect type flying from (x1, y1) to (x2, y2) after delay frames.
    public static Effect createEffect(short type, int delay, int x1, int y1, int x2, int y2) {
        return new Effect(type, delay, x1, y1, x2, y2);
    }

    // Effect type of a unit's skill at the point (x, y).
    public static void spawn(short type, int delay, int x, int y, int facing, int ownerId, byte direction, Actor2 owner) {
        spawnEffect(type, delay, x, y, direction, owner);
    }

    // The unit uses the event on the targets.
    public static void fireEvent(Event event, Unit unit, ObjectList targets) {
        if (unit != null) {
            unit.script = new ActionSequence(event, unit, targets);
        }
    }
}
