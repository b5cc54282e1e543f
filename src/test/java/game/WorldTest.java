/*
 * Runs units through hand-driven frames with no frame loop. setUp rebuilds World and Monster
 * statics, registers monster template 10 with 50 hit points, sets a 320-square screen, builds the
 * tile map and places the player at (40, 40). tick advances Engine's clock and frame count, then
 * ticks each unit in World.units order. Tests cover pathing round the wall, collision, monster
 * wandering and sync, knockback and respawn, chasing, drops, skill reach and drawing. Requests are
 * read from the SocketClient queue, and images are put into the Sprites tables so drawn pixels can
 * be read back.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The world's units as the frame loop drives them, on a 20 x 20 map with a
// wall in column 10 (rows 0..14); drawing is read back from an image.
public class WorldTest {
    /**
     * Also set as World.player and World.hero, so the world treats it as the controlled unit.
     */
    private Character player;

    @BeforeClass
    public static void installDevice() throws Exception {
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        World.initStatics();
        Monster.initStatics();
        Template t = new Template();
        t.id = 10;
        t.maxHp = 50;
        Monster.pool.add(t);
        ScreenInfo.width = ScreenInfo.height = 320;
        // Tiles are row-major, index row * 20 + column. Column 10 is blocked for rows 0..14, so
        // rows 15..19 pass under the wall's end.
        int[] tiles = new int[400];
        for (int row = 0; row < 15; row++) {
            tiles[row * 20 + 10] = 1;
        }
        Engine.map = new TileMap(20, 20, tiles);
        player = character(1, 40, 40);
        World.player = World.hero = player;
        Engine.currentTime = 1000000;
        Engine.frameCount = 1;
        // Requests left on the client queue by earlier tests would break the exact counts asserted
        // below.
        sent().clear();
    }

    @Test
    public void tapBeyondTheWallWalksRoundItsEnd() {
        // The tiles are 16 pixels square, so (152, 216) is column 9, row 13 and the target (184,
        // 216) is column 11 of the same row. Both sides of the wall at row 13 mean the path must
        // pass row 15.
        player.x = player.targetX = 152;
        player.y = player.targetY = 216;
        Engine.touchScreen = Engine.tapped = true;
        Engine.pointerX = 184;
        Engine.pointerY = 216;
        World.handleInput();
        for (int i = 0; i < 40; i++) {
            tick(50);
            assertEquals(0, Engine.map.tileAt(player.x, player.y));
        }
        assertEquals(Engine.map.tileIndexAt(184, 216), Engine.map.tileIndexAt(player.x, player.y));
    }

    @Test
    public void playerPressedIntoARockStopsInFrontOfIt() {
        // The rock sits at column 8, row 12, next to the player's tile (column 9, row 12). Holding
        // key 0 presses the player against it every frame.
        Engine.map.tiles[12 * 20 + 8] = 1;
        player.x = player.targetX = 152;
        player.y = player.targetY = 200;
        Engine.keyStates[0] = true;
        for (int i = 0; i < 20; i++) {
            tick(50);
            World.handleInput();
            assertEquals(0, Engine.map.tileAt(player.x, player.y));
        }
        // Pressing against the rock must end with no velocity left, not jitter against the tile.
        assertEquals(0, player.vx);
        assertEquals(0, player.vy);
    }

    @Test
    public void monsterFromItsTemplateWandersNearHomeFacesThePartnerAndSyncs() {
        Template flying = new Template();
        flying.id = 11;
        flying.moveType = 1;
        Monster.pool.add(flying);
        // A template with moveType 1 yields a FlyingMonster; template 10, with the default
        // moveType, yields a Monster that is an Actor.
        assertTrue(Monster.create((short) 7, 60, 60, (short) 11) instanceof FlyingMonster);
        Monster crab = crab(240, 240);
        assertTrue(crab instanceof Actor);
        // Setting the last sync to now delays the first UNIT_SYNC until 5 s of clock have passed.
        crab.lastSyncTime = Engine.currentTime;
        for (int i = 0; i < 300; i++) {
            tick(25);
            // Over 300 frames the crab stays within one and a half sight ranges plus one step of
            // its home (240, 240).
            assertTrue(Unit.distance(crab.x, crab.y, 240, 240) <= crab.sightRange * 3 / 2 + crab.speed);
            // looked at every 20 frames, sent once 5 s have passed since the last: frame 260 only
            assertEquals(Engine.frameCount < 260 ? 0 : 1, sent().size());
        }
        assertEquals(Messenger.UNIT_SYNC, ((Message) sent().get(0)).id);
        crab.state = 0;
        // The partner is 30 pixels to the crab's greater x; faceTarget must turn the crab to
        // direction 2.
        World.partner = Monster.create((short) 101, crab.x + 30, crab.y, (short) 10);
        crab.faceTarget();
        assertEquals(2, crab.direction);
    }

    @Test
    public void knockedBackMonsterSlidesDiesWithEffect92AndRespawnsAfterItsDelay() {
        Monster crab = crab(80, 40);
        // The player at (40, 40) is 40 pixels to the crab's left, so the knockback pushes it to x
        // above 80.
        crab.knockBack(player);
        // unit.tick alone, with no clock change, is enough for the crab to die during the slide.
        for (int i = 0; i < 10; i++) {
            crab.tick();
        }
        assertTrue(crab.dead);
        assertTrue(crab.x > 80);
        assertEquals(92, ((Effect) World.sparks.get(0)).id);
        // Respawn depends on elapsed clock time: still dead 2000 ms on, alive after 4000 ms, with
        // the template's 50 hit points.
        Engine.frameCount = 10;
        Engine.currentTime += 2000;
        crab.tick();
        assertTrue(crab.dead);
        Engine.currentTime += 2000;
        crab.tick();
        assertFalse(crab.dead);
        assertTrue(crab.state != 4);
        assertEquals(50, crab.hp);
    }

    @Test
    public void queuedOrderChasesItsTargetIntoReachThenFires() {
        // The crab starts 100 pixels from the player. Up to 60 frames of 50 ms give it 3 s to
        // close in and reach state 2.
        Monster crab = crab(140, 40);
        crab.queueOrder(new Event(), targets(player));
        for (int i = 0; i < 60 && crab.state != 2; i++) {
            tick(50);
        }
        assertEquals(2, crab.state);
        // The crab must stop within attack range plus one step, with effect 53 spawned and vx
        // zeroed.
        assertTrue(Unit.distance(crab.x, crab.y, player.x, player.y) <= crab.attackRange + crab.speed);
        assertEquals(53, ((Effect) World.sparks.get(0)).id);
        assertEquals(0, crab.vx);
    }

    @Test
    public void actorDrawsItsKindsFrameMirroredByDirectionAndBlinksWhileDying() {
        // strip 1000: five 24 x 24 frames, frame f grey f+1 on the left half, red on the right
        Image strip = Image.createImage(120, 24);
        // Each 24-pixel frame f has its left half grey(f) and its right half red, so the sampled
        // pixel shows which frame was drawn and whether it was mirrored.
        Graphics g = strip.getGraphics();
        for (int f = 0; f < 5; f++) {
            g.setColor(grey(f));
            g.fillRect(f * 24, 0, 12, 24);
            g.setColor(0xFF0000);
            g.fillRect(f * 24 + 12, 0, 12, 24);
        }
        // Under key 1000 in Sprites.cache, this strip supplies the crab's frames.
        slot(Sprites.cache, 1000, strip);
        Monster crab = crab(50, 60);
        // A 24-pixel frame centred on x = 50 spans 38..61. x = 44 falls in the left half, and row
        // 48 lies inside a frame drawn above the standing point at y = 60.
        assertEquals(grey(0), drawn(crab, 44));
        crab.state = 1;
        crab.animFrame = 3;
        // State 1 with animFrame 3 draws strip frame 2.
        assertEquals(grey(2), drawn(crab, 44));
        crab.direction = 2;
        // Direction 2 mirrors the frame, so the red half lands on x = 44.
        assertEquals(0xFF0000, drawn(crab, 44));
        crab.state = 4;
        crab.deathDelay = 10;
        crab.deathTicks = 5;
        // With deathDelay 10, deathTicks 5 draws nothing; deathTicks 6 draws strip frame 4, still
        // mirrored, so its grey half is at x = 56.
        assertEquals(0, drawn(crab, 44));
        crab.deathTicks = 6;
        assertEquals(grey(4), drawn(crab, 56));

        // the map's tile (10, 1), a wall: image 1 at (160, 16)
        slot(Sprites.tiles, 1, strip);
        // cells[30] is 1 * 20 + 10, the wall tile at column 10, row 1.
        Image screen = Image.createImage(300, 100);
        Engine.map.cells[30].draw(new GameGraphics(screen.getGraphics()));
        // (279, 39) is 119 and 23 pixels from the tile's corner (160, 16): the strip's last column
        // and row. So the whole 120 x 24 image is drawn, not a 16-pixel cut.
        assertEquals(grey(0), pixel(screen, 161, 17));
        assertEquals(0xFF0000, pixel(screen, 279, 39));
    }

    @Test
    public void characterSteersAlongTilesAndFreesItself() {
        // (158, 232) is column 9, row 14, just left of the wall's last blocked tile. Moving right
        // at vx 4 must turn into vy 4, downward toward the open row 15.
        Character npc = character(2, 158, 232);
        npc.vx = 4;
        npc.steer(false);
        assertEquals(0, npc.vx);
        assertEquals(4, npc.vy);
        // (168, 40) lies inside the wall at column 10, row 2. steer must move the unit onto an
        // open tile within 48 pixels, three tiles.
        npc.x = 168;
        npc.y = 40;
        npc.vx = npc.vy = 0;
        npc.steer(false);
        assertEquals(0, Engine.map.tileAt(npc.x, npc.y));
        assertTrue(Unit.distance(npc.x, npc.y, 168, 40) <= 48);
    }

    @Test
    public void boatScriptJumpsAshoreThenWalksHome() {
        Character npc = character(2, 60, 200);
        // The loop stops when scriptMode returns to 0 and records whether state 5 with a positive
        // jumpHeight occurred on the way.
        npc.setState((byte) 2, 100, 120);
        boolean jumped = false;
        for (int i = 0; i < 100 && npc.scriptMode != 0; i++) {
            tick(50);
            jumped |= npc.state == 5 && npc.jumpHeight > 0;
        }
        assertTrue(jumped);
        assertEquals(0, npc.scriptMode);
        assertEquals(1, World.effects.size());
        assertTrue(Unit.distance(npc.x, npc.y, 60, 200) <= 48);
    }

    @Test
    public void idleNpcSchedulesItsPhraseAtACharacterNearby() {
        // The NPC is 60 pixels from the player. Up to 150 frames of 50 ms give it 7.5 s to
        // schedule its phrase.
        Character npc = character(2, 100, 40);
        npc.phrases = new String[] {"Fine goods!"};
        for (int i = 0; i < 150 && npc.script == null; i++) {
            tick(50);
        }
        assertEquals("Fine goods!", ((AttackSpec) npc.script.event).text);
        assertEquals(2, npc.state);
    }

    @Test
    public void dropArcsFliesToThePlayerOnTouchReportsOnceAndGoes() {
        // The drop must first rise above y = 100, then, once the player stands 4 pixels off it, be
        // removed after exactly one COLLECT request.
        Projectile drop = new Projectile((short) 5, (byte) 4, "Ore", 250, 100, (short) 1, (byte) 0);
        World.units.add(drop);
        tick(50);
        assertTrue(drop.y < 100);
        for (int i = 0; i < 12; i++) {
            tick(50);
        }
        player.x = player.targetX = drop.x + 4;
        player.y = player.targetY = drop.y;
        for (int i = 0; i < 10 && World.units.contains(drop); i++) {
            tick(50);
        }
        assertFalse(World.units.contains(drop));
        assertEquals(1, sent().size());
        assertEquals(Messenger.COLLECT, ((Message) sent().get(0)).id);

        player.x = player.targetX = player.y = player.targetY = 40;
        // The second drop is far from the player at (40, 40), so only its age removes it: still
        // present 59 s on, gone at 60 s.
        drop = new Projectile((short) 6, (byte) 4, "Ore", 250, 250, (short) 1, (byte) 0);
        World.units.add(drop);
        tick(59000);
        assertTrue(World.units.contains(drop));
        tick(1000);
        assertFalse(World.units.contains(drop));
    }

    @Test
    public void skillReachNeedsRangeAndArc() {
        Event skill = new Event();
        // With range 28, a target 20 pixels right of the player is reached. One 20 pixels below is
        // in range but outside the arc, and one 60 pixels right is out of range.
        skill.range = 28;
        int[][] places = {{60, 40}, {40, 60}, {100, 40}};
        for (int i = 0; i < places.length; i++) {
            PathMover mover = new PathMover(player, targets(character(3 + i, places[i][0], places[i][1])), skill);
            mover.pursue();
            assertEquals(i == 0, mover.finished);
        }
        // With no targets at all, the mover is finished at once.
        assertTrue(new PathMover(player, new ObjectList(), skill).finished);
    }

    @Test
    public void playerWalksByArrowKeysAndFireWalksIntoReachThenNotifies() {
        // Key 2 held for six frames moves the player from x = 40 to 56, one 16-pixel tile.
        Engine.keyStates[2] = true;
        for (int i = 0; i < 6; i++) {
            tick(50);
            World.handleInput();
        }
        assertEquals(56, player.x);
        Monster crab = crab(130, 90);
        crab.followingTarget = true;
        // followingTarget and syncDisabled are set so the crab's own sync requests don't become
        // the last message checked below.
        crab.syncDisabled = true;
        Engine.keyStates[5] = true;
        for (int i = 0; i < 80 && player.state != 2; i++) {
            World.handleInput();
            tick(50);
        }
        assertEquals(2, player.state);
        assertTrue(Unit.distance(player.x, player.y, crab.x, crab.y) < 40);
        byte[] notify = ((Message) sent().lastElement()).getData();
        assertEquals(Messenger.ATTACK, ((Message) sent().lastElement()).id);
        // The ATTACK payload's second-to-last byte is 100, the id that crab() gives every monster.
        assertEquals(100, notify[notify.length - 2]);
    }

    private static Character character(int id, int x, int y) {
        Character unit = new Character();
        unit.id = (short) id;
        unit.kind = 1;
        // Target equal to position leaves the unit standing until something sets a new target.
        unit.x = unit.targetX = x;
        unit.y = unit.targetY = y;
        World.units.add(unit);
        return unit;
    }

    private static Monster crab(int x, int y) {
        // Id 100 with template 10, whose 50 maxHp the respawn test expects back.
        Monster crab = Monster.create((short) 100, x, y, (short) 10);
        World.units.add(crab);
        return crab;
    }

    private static ObjectList targets(Creature unit) {
        ObjectList list = new ObjectList();
        // A Waypoint names its target by id and kind.
        list.add(new Waypoint(unit.id, unit.kind));
        return list;
    }

    // One frame of the loop: the clock, then every unit.
    private static void tick(int millis) {
        // The unit count is read on each pass, so units added during a tick are also ticked in the
        // same frame.
        Engine.currentTime += millis;
        Engine.frameCount++;
        for (int i = 0; i < World.units.size(); i++) {
            ((Unit) World.units.get(i)).tick();
        }
    }

    // What Messenger queued on the SocketClient.
    private static Vector sent() {
        // The queue field is read by reflection; the live Vector is returned, so clear() empties
        // the client's queue itself.
        try {
            Field queue = SocketClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            return ((MessageQueue) queue.get(SocketClient.getInstance())).messages;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int grey(int frame) {
        // For example, frame 0 gives 0x202020 and frame 4 gives 0xA0A0A0; each differs from black
        // and red.
        return (frame + 1) * 0x202020;
    }

    private static void slot(java.util.Hashtable set, int key, Image image) {
        // Tests key the image by the same integer as the table entry.
        Sprite slot = new Sprite();
        slot.image = new GameImage(image, key);
        set.put(new Integer(key), slot);
    }

    // The unit drawn on black, standing on (50, 60): the pixel at (x, 48).
    private static int drawn(Unit unit, int x) {
        // The image is filled black first, so a pixel the unit leaves undrawn reads 0.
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
        // Alpha is masked off so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }
}
