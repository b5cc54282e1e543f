package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ObjectList;

import java.util.Hashtable;

// A creature on the map as skills and screens see it (World.player is
// one): identity, position and motion, size, the route it walks, the
// action it runs, and the player's own data (class, level, portrait,
// equipment "0".."9" -> item).
public class Creature extends Entity {
    public short id;
    // 0 monster, 1 character (player, NPC), a drop's loot kind (3, 4, 5, 7, 99)
    public byte kind;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int vx;
    public int vy;
    // 0 left, 1 up, 2 right, 3 down
    public int direction;
    // 0 idle, 1 walk, 2 action, 4 dying, 5 jumping
    public int state;
    public boolean dead;
    public int animFrame;
    public int stateFrame;
    public int width;
    public int height;
    public int radius;
    public int classId;
    public int level;
    public int delay;
    public int stuck;
    public int nextAction;
    public RouteNode[] route;
    public ActionSequence script;
    public GameImage portrait;
    public Hashtable equipment = new Hashtable();

    static {
        Static.regClass(60);
        initStatics();
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
    }

    // The player or the unit on the map with this id and kind.
    public static Creature find(int id, byte kind) {
        // The player is checked first, so it wins over a map unit with the same id and kind.
        if (World.player != null && World.player.id == id && World.player.kind == kind) {
            return World.player;
        }
        // The id is cut to a short, the width ids have on the wire.
        return Unit.findUnit((short) id, kind);
    }

    // Squared distance.
    public static int distanceSquared(int x1, int y1, int x2, int y2) {
        // Squared distance, so callers can compare it with r*r and avoid a square root. For
        // example, (0,0) to (3,4) gives 25. The result is exact while |dx| and |dy| stay below
        // 32768.
        int dx = x2 - x1;
        int dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    public boolean isDead() {
        return dead;
    }

    public void setAction(int action) {
        nextAction = action;
    }

    // Starts the event on the targets as this one's action.
    public void setEvent(Event event, ObjectList targets) {
        // The script is set before beginAction resets the frames. state 2 marks the action, and
        // all motion stops.
        script = new ActionSequence(event, this, targets);
        beginAction();
        state = 2;
        vx = vy = 0;
    }

    public void beginAction() {
        animFrame = 0;
        stateFrame = 0;
    }

    // Draws the figure standing on (x, y).
    public void drawAt(GameGraphics g, int x, int y, int frame) {
        // Anchor 33 is HCENTER (1) | BOTTOM (32), so (x, y) is the bottom centre of the portrait.
        g.drawImage(portrait, x, y, 33);
    }
}
