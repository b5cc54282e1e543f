/*
 * Drives the units the way frames would, without a running loop. setUp resets the World and Enemy
 * statics, registers enemy template 10, builds the walled map, places the hero and empties the
 * send queue. Each test then advances Game.currentTime and Game.frameCount through tick and checks
 * positions, states, effects or queued packets. Drawing tests paint into offscreen Images and read
 * single pixels back. Every helper-made unit joins World.entities, and tick walks that list
 * backwards, so a unit that removes itself does not make the next unit skip its turn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The units as the frame loop drives them, on a 20 x 20 map with a wall in
// column 10 (rows 0..14); drawing is read back from an image.
public class WorldTest {
    private Creature hero;

    @BeforeClass
    public static void installDevice() throws Exception {
        // Runs once for the class before any test, so that Images can be created and drawn on in
        // the drawing tests.
        ScreensTest.device();
    }

    @Before
    public void setUp() {
        World.initStatics();
        Enemy.initStatics();
        // Template 10 is registered only after Enemy.initStatics has run, and crab() builds every
        // crab from it.
        EnemyTemplate t = new EnemyTemplate();
        t.id = 10;
        t.hitPoints = 50;
        t.speed = 6;
        Enemy.templates.add(t);
        // A 320-pixel square screen matches the 20 x 20 map of 16-pixel tiles; the wall tile (10,
        // 1) is drawn at (160, 16).
        ScreenMetrics.width = ScreenMetrics.height = 320;
        int[] tiles = new int[400];
        for (int row = 0; row < 15; row++) {
            // Index row * 20 + 10 is column 10 of each row. Rows 15 to 19 stay open, so a way
            // round the wall's lower end exists.
            tiles[row * 20 + 10] = 1;
        }
        Game.map = new Map(20, 20, tiles);
        World.hero = hero = character(1, 40, 40);
        Game.currentTime = 1000000;
        Game.frameCount = 1;
        // The connection is a shared singleton, so packets queued by earlier tests are dropped
        // here.
        sent().clear();
    }

    @Test
    public void tapBeyondTheWallWalksRoundItsEnd() {
        // The hero at (152, 216) is in tile (9, 13), next to the wall. The tap at (184, 216) is
        // tile (11, 13), just beyond it, so a straight walk is blocked.
        hero.posX = hero.targetX = 152;
        hero.posY = hero.targetY = 216;
        Game.touchScreen = Game.pointerPressed = true;
        Game.pointerX = 184;
        Game.pointerY = 216;
        World.handleInput();
        for (int i = 0; i < 40; i++) {
            tick(50);
            // Every frame must leave the hero on a free tile, so the route has to pass below row
            // 14 and come back up.
            assertEquals(0, Game.map.tileAt(hero.posX, hero.posY));
        }
        // Tiles are compared rather than pixels, so reaching any point of the tapped tile counts.
        assertEquals(Game.map.tileIndex(184, 216), Game.map.tileIndex(hero.posX, hero.posY));
    }

    @Test
    public void heroPressedIntoARockStopsInFrontOfIt() {
        // The rock is tile (8, 12), pixels 128 to 143 by 192 to 207. The hero at (152, 200) stands
        // in tile (9, 12), directly to its right.
        Game.map.tiles[12 * 20 + 8] = 1;
        hero.posX = hero.targetX = 152;
        hero.posY = hero.targetY = 200;
        Game.keyStates[0] = true;
        for (int i = 0; i < 20; i++) {
            tick(50);
            World.handleInput();
            assertEquals(0, Game.map.tileAt(hero.posX, hero.posY));
        }
        assertEquals(0, hero.velX);
        assertEquals(0, hero.velY);
    }

    @Test
    public void enemyFromItsTemplateWandersNearHomeFacesThePetAndRefreshes() {
        EnemyTemplate flying = new EnemyTemplate();
        flying.id = 11;
        flying.kind = 1;
        flying.moveType = 1;
        Enemy.templates.add(flying);
        // Both results come from the same template 11, so create must read moveType at each call:
        // 1 gives a StaticEnemy and 0 gives a SpriteActor.
        assertTrue(Enemy.create((short) 7, 60, 60, (short) 11) instanceof StaticEnemy);
        flying.moveType = 0;
        assertTrue(Enemy.create((short) 7, 60, 60, (short) 11) instanceof SpriteActor);
        Enemy crab = crab(240, 240);
        assertTrue(crab instanceof SpriteActor);
        crab.lastRefresh = Game.currentTime;
        for (int i = 0; i < 300; i++) {
            tick(25);
            // The crab's home is (240, 240), and it may stray at most 1.5 times attackRange plus
            // one step of speed.
            assertTrue(Unit.distance(crab.posX, crab.posY, 240, 240) <= crab.attackRange * 3 / 2 + crab.speed);
            // looked at every 20 frames, sent once 5 s have passed since the last: frame 260 only
            assertEquals(Game.frameCount < 260 ? 0 : 1, sent().size());
        }
        assertEquals(Network.REFRESH_ENTITY, ((Packet) sent().get(0)).id);
        crab.state = 0;
        // A unit 30 pixels to the right is made mainUnit; after updateTarget the crab, in state 0,
        // has dir 2.
        World.mainUnit = Enemy.create((short) 101, crab.posX + 30, crab.posY, (short) 10);
        crab.updateTarget();
        assertEquals(2, crab.dir);
    }

    @Test
    public void knockedBackEnemySlidesDiesWithEffect92AndRespawnsAfterItsDelay() {
        // The crab stands 40 pixels right of the hero. reset with the hero as the other unit sends
        // it sliding away, so posX ends beyond 80.
        Enemy crab = crab(80, 40);
        crab.reset(hero);
        for (int i = 0; i < 10; i++) {
            crab.tick();
        }
        assertTrue(crab.dropped);
        assertTrue(crab.posX > 80);
        assertEquals(92, ((Effect) World.effects.get(0)).id);
        // The two checks below bracket the respawn delay between 2 and 4 seconds after the fall.
        Game.frameCount = 10;
        Game.currentTime += 2000;
        crab.tick();
        assertTrue(crab.dropped);
        Game.currentTime += 2000;
        crab.tick();
        assertFalse(crab.dropped);
        assertTrue(crab.state != 4);
        assertEquals(50, crab.spawnTimer);
    }

    @Test
    public void queuedOrderChasesItsTargetIntoReachThenActs() {
        Enemy crab = crab(140, 40);
        crab.queueAction(new AttackSpec((short) 3, null), targets(hero));
        // The loop stops at the first frame in state 2, so the distance check sees the crab where
        // it began acting. It starts 100 pixels from the hero.
        for (int i = 0; i < 60 && crab.state != 2; i++) {
            tick(50);
        }
        assertEquals(2, crab.state);
        assertTrue(Unit.distance(crab.posX, crab.posY, hero.posX, hero.posY) <= crab.reachRange + crab.speed);
        assertEquals(53, ((Effect) World.effects.get(0)).id);
        // velX is 0 here, so the crab no longer moves once the order acts.
        assertEquals(0, crab.velX);
    }

    @Test
    public void unitsDrawTheirFrameMirroredByDirectionAndBlinkWhileDying() {
        // strip 1000: five 24 x 24 frames, frame f grey f+1 on the left half, red on the right
        Image strip = Image.createImage(120, 24);
        Graphics g = strip.getGraphics();
        for (int f = 0; f < 5; f++) {
            g.setColor(grey(f));
            g.fillRect(f * 24, 0, 12, 24);
            g.setColor(0xFF0000);
            g.fillRect(f * 24 + 12, 0, 12, 24);
        }
        slot(1000, strip);
        Enemy crab = crab(50, 60);
        // Each frame is 24 pixels wide, centred on x 50, covering 38 to 61. Its left half is 38 to
        // 49, so x 44 shows which frame's grey was drawn.
        assertEquals(grey(0), drawn(crab, 44));
        crab.state = 1;
        crab.animFrame = 3;
        // State 1 with animFrame 3 selects strip frame 2, whose grey is 0x606060.
        assertEquals(grey(2), drawn(crab, 44));
        crab.dir = 2;
        // dir 2 mirrors the frame, so the red half now lies under x 44.
        assertEquals(0xFF0000, drawn(crab, 44));
        crab.state = 4;
        crab.deathDelay = 10;
        crab.deadTicks = 5;
        // With deathDelay 10, nothing is drawn at deadTicks 5 and the pixel stays black. At
        // deadTicks 6 frame 4 appears, still mirrored, so its grey half is at x 56.
        assertEquals(0, drawn(crab, 44));
        crab.deadTicks = 6;
        assertEquals(grey(4), drawn(crab, 56));
        Creature npc = character(2, 50, 60);
        assertEquals(grey(0), drawn(npc, 44));
        npc.state = 1;
        assertEquals(grey(1), drawn(npc, 44));
        // The character's height is taken from the 24-pixel strip in slot 1000.
        assertEquals(24, npc.spriteHeight);
        // the map's tile (10, 1), a wall: image 1 at (160, 16)
        slot(1, strip);
        Image screen = Image.createImage(300, 100);
        // cells[30] is row 1, column 10, since 1 * 20 + 10 = 30. Image 1 is drawn from (160, 16),
        // so (161, 17) falls in frame 0's grey and (279, 39) is the strip's last red pixel: 160 +
        // 119 and 16 + 23.
        Game.map.cells[30].draw(new GameGraphics(screen.getGraphics()));
        assertEquals(grey(0), pixel(screen, 161, 17));
        assertEquals(0xFF0000, pixel(screen, 279, 39));
    }

    @Test
    public void characterSteersAlongTilesAndFreesItself() {
        // At (158, 232) the unit is in tile (9, 14). Moving right at velX 4 would enter the wall
        // at column 10, and moveStep turns that velocity into (0, 4), down into the open rows.
        Creature npc = character(2, 158, 232);
        npc.velX = 4;
        npc.moveStep(false);
        assertEquals(0, npc.velX);
        assertEquals(4, npc.velY);
        // (168, 40) is tile (10, 2), inside the wall. With no velocity, moveStep moves the unit
        // onto a free tile within 48 pixels, three tiles.
        npc.posX = 168;
        npc.posY = 40;
        npc.velX = npc.velY = 0;
        npc.moveStep(false);
        assertEquals(0, Game.map.tileAt(npc.posX, npc.posY));
        assertTrue(Unit.distance(npc.posX, npc.posY, 168, 40) <= 48);
    }

    @Test
    public void boatScriptJumpsAshoreThenWalksHome() {
        Creature npc = character(2, 60, 200);
        npc.setState((byte) 2, 100, 120);
        boolean jumped = false;
        // Up to 100 frames run until scriptState is back to 0. jumped records whether any frame
        // had state 5 with a positive elevation.
        for (int i = 0; i < 100 && npc.scriptState != 0; i++) {
            tick(50);
            jumped |= npc.state == 5 && npc.elevation > 0;
        }
        assertTrue(jumped);
        assertEquals(0, npc.scriptState);
        assertEquals(1, World.tokens.size());
        assertTrue(Unit.distance(npc.posX, npc.posY, 60, 200) <= 48);
    }

    @Test
    public void idleNpcSchedulesItsPhraseAtACharacterNearby() {
        Creature npc = character(2, 100, 40);
        npc.actionIds = new String[] {"Fine goods!"};
        // The npc is 60 pixels from the hero. It gets up to 150 frames of 50 ms, 7.5 seconds, to
        // schedule its only phrase.
        for (int i = 0; i < 150 && npc.action == null; i++) {
            tick(50);
        }
        assertEquals("Fine goods!", npc.action.spec.text);
        assertEquals(2, npc.state);
    }

    @Test
    public void dropArcsFliesToTheHeroOnTouchReportsOnceAndGoes() {
        // The drop has id 5 and kind 4 and sits at (250, 100). One frame later posY is below 100,
        // showing that its arc has begun.
        Projectile drop = new Projectile((short) 5, (byte) 4, "Ore", 250, 100, (short) 1, (byte) 0);
        World.entities.add(drop);
        tick(50);
        assertTrue(drop.posY < 100);
        for (int i = 0; i < 12; i++) {
            tick(50);
        }
        // The hero is placed 4 pixels from the drop, which has had 13 frames to settle.
        hero.posX = hero.targetX = drop.posX + 4;
        hero.posY = hero.targetY = drop.posY;
        for (int i = 0; i < 10 && World.entities.contains(drop); i++) {
            tick(50);
        }
        assertFalse(World.entities.contains(drop));
        // Only one COLLECT_DROP packet is queued, although the drop is touched on more than one
        // frame.
        assertEquals(1, sent().size());
        assertEquals(Network.COLLECT_DROP, ((Packet) sent().get(0)).id);

        hero.posX = hero.targetX = hero.posY = hero.targetY = 40;
        drop = new Projectile((short) 6, (byte) 4, "Ore", 250, 250, (short) 1, (byte) 0);
        World.entities.add(drop);
        // The second drop is far from the hero. It is still there 59 seconds after it was made and
        // gone after 60, so its lifetime ends between the two.
        tick(59000);
        assertTrue(World.entities.contains(drop));
        tick(1000);
        assertFalse(World.entities.contains(drop));
    }

    @Test
    public void skillReachNeedsRangeAndArc() {
        AttackSpec skill = new AttackSpec((short) 1, null);
        skill.range = 28;
        // With range 28 from the hero at (40, 40): (60, 40) is 20 pixels to the right and is
        // reached. (40, 60) is just as near but below and is not, so direction counts too. (100,
        // 40) is 60 pixels away, too far.
        int[][] places = {{60, 40}, {40, 60}, {100, 40}};
        for (int i = 0; i < places.length; i++) {
            ChaseTask chase = new ChaseTask(hero, targets(character(3 + i, places[i][0], places[i][1])), skill);
            chase.update();
            assertEquals(i == 0, chase.done);
        }
    }

    // No target: an attack ends at once, a skill still goes out.
    @Test
    public void chaseWithoutATargetEndsOrCastsWithoutIt() {
        AttackSpec skill = new AttackSpec((short) 1, null);
        assertTrue(new ChaseTask(hero, new ObjectList(), skill).done);
        // mode 1 turns the spec into a skill. Its target is then taken out of World.entities, so
        // the chase finds it gone, finishes on the first update and still queues a SKILL packet.
        skill.mode = 1;
        ObjectList gone = targets(crab(300, 300));
        World.entities.clear();
        ChaseTask cast = new ChaseTask(hero, gone, skill);
        cast.update();
        assertTrue(cast.done);
        assertEquals(Network.SKILL, ((Packet) sent().lastElement()).id);
    }

    @Test
    public void heroWalksByArrowKeysAndFireWalksIntoReachThenAttacks() {
        Game.keyStates[2] = true;
        for (int i = 0; i < 6; i++) {
            tick(50);
            World.handleInput();
        }
        // Key 2 held for six frames moves the hero from x 40 to 56, one tile of 16 pixels.
        assertEquals(56, hero.posX);
        Enemy crab = crab(130, 90);
        crab.waiting = true;
        crab.isLocal = true;
        Game.keyStates[5] = true;
        for (int i = 0; i < 80 && hero.state != 2; i++) {
            // handleInput runs before tick on each frame, so key 5 is seen again until the hero
            // reaches state 2.
            World.handleInput();
            tick(50);
        }
        assertEquals(2, hero.state);
        assertTrue(Unit.distance(hero.posX, hero.posY, crab.posX, crab.posY) < 40);
        Packet hit = (Packet) sent().lastElement();
        assertEquals(Network.ATTACK, hit.id);
        // The payload ends with the target's short id and a kind byte, so the byte before the last
        // is the low byte of the crab's id 100.
        assertEquals(100, hit.getData()[hit.getData().length - 2]);
    }

    private static Creature character(int id, int x, int y) {
        Creature unit = new Creature();
        // type 1 is the unit kind targets() passes to Waypoint alongside entityId.
        unit.entityId = id;
        unit.type = 1;
        unit.posX = unit.targetX = x;
        unit.posY = unit.targetY = y;
        World.entities.add(unit);
        return unit;
    }

    private static Enemy crab(int x, int y) {
        // Entity 100 is built from template 10, which has 50 hit points and speed 6.
        Enemy crab = Enemy.create((short) 100, x, y, (short) 10);
        World.entities.add(crab);
        return crab;
    }

    private static ObjectList targets(Unit unit) {
        ObjectList list = new ObjectList();
        list.add(new Waypoint(unit.entityId, unit.type));
        return list;
    }

    // One frame of the loop: the clock, then every unit.
    private static void tick(int millis) {
        Game.currentTime += millis;
        Game.frameCount++;
        // Walking backwards keeps the index valid when a unit removes itself from World.entities
        // during its own tick.
        for (int i = World.entities.size() - 1; i >= 0; i--) {
            ((Unit) World.entities.get(i)).tick();
        }
    }

    // The packets queued to send.
    private static Vector sent() {
        // Reads the singleton's queue directly, so queued packets are checked without any socket.
        return ((ServerConnection.SendQueue) ServerConnection.getQueue(ServerConnection.getInstance())).packets;
    }

    private static int grey(int frame) {
        // Frame 0 is 0x202020 and frame 4 is 0xA0A0A0. No frame is black, so black means nothing
        // was drawn.
        return (frame + 1) * 0x202020;
    }

    private static void slot(int key, Image image) {
        Sprite slot = new Sprite();
        slot.image = new GameImage(image);
        SpriteBank.defaultSet.put(new Integer(key), slot);
    }

    // The unit drawn on black, standing on (50, 60): the pixel at (x, 48).
    private static int drawn(Unit unit, int x) {
        Image screen = Image.createImage(100, 100);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 100);
        unit.draw(new GameGraphics(g));
        return pixel(screen, x, 48);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so the result compares with plain 0xRRGGBB colours.
        return rgb[0] & 0xFFFFFF;
    }
}
