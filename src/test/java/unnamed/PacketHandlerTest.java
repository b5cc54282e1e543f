/*
 * Each test builds a payload with DataOutputStream in the field order the handler reads, calls
 * PacketHandler.handle on the test thread, and runs one frame so the handler's work is applied.
 * Requests the game sends back are read from the send queue through ScreensTest.last, which also
 * asserts the packet id. ScreensTest.reset restores the static game state before each test, and
 * the device is built once per class. The first test is the only one that uses a real socket, with
 * port publishing a free port in game.host and game.port before each connect.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.silvershield.onepiece.Engine;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import stubs.GameServer;

// The server's packets: each test is the server, handing a packet to the
// handler as the reader thread does; the frame loop (Engine.tick) drains it,
// and the test checks the state or screen that the handler built, or the
// request that screen sends. The first test runs a session with the stand-in.
public class PacketHandlerTest {
    /**
     * setUp also installs this instance as ServerConnection.handler, so packets from the real
     * connection in the first test reach the same handler.
     */
    private final PacketHandler handler = new PacketHandler();

    @BeforeClass
    public static void device() throws Exception {
        // Reuses the headless device that ScreensTest builds, so the images and fonts the screens
        // use have a device behind them.
        ScreensTest.device();
    }

    @Before
    public void setUp() {
        // reset(false) leaves touch off; the tests that need touch turn it on afterwards.
        ScreensTest.reset(false);
        ServerConnection.handler = handler;
    }

    // At start the game connects to the server its settings name, and the key
    // starts the session; when the server goes, Retry connects again.
    @Test
    public void connectsFromTheSettingsAndRetryConnectsAgain() throws Exception {
        GameServer server = GameServer.start(port());
        GameMidlet.connect();
        // Each try sleeps 20 ms and runs one frame, so 200 tries give the session about four
        // seconds to produce a hero before the assertion fails.
        for (int i = 0; i < 200 && World.hero == null; i++) frame();
        assertTrue(ServerConnection.getInstance().encrypted);
        assertNotNull(World.hero);
        server.close();
        // Once the server has gone, the loss appears as an overlay dialog whose first item is the
        // Retry button.
        for (int i = 0; i < 200 && Game.overlayDialog == null; i++) frame();
        assertSame(Game.actions.retryButton, Game.overlayDialog.items.get(0));
        // port() overwrites the properties, so Retry connects to this new server on its fresh
        // port.
        server = GameServer.start(port());
        Game.actions.handleKey(CommandSet.RETRY, 0);
        // Clearing the hero makes the next loop wait for a PLAYER from the new session, not see
        // the old one.
        World.hero = null;
        for (int i = 0; i < 200 && World.hero == null; i++) frame();
        assertNotNull(World.hero);
        ServerConnection.getInstance().disconnect();
        server.close();
    }

    // The key starts a new session: what the last one sent goes.
    @Test
    public void keyClearsTheLastSession() throws Exception {
        // Tests that send NPC, SPAWN, DROP or REWARD packets first set a blank 20 x 20 map (400
        // tiles).
        Game.map = new Map(20, 20, new int[400]);
        receive(PacketHandler.INBOX_ADD, 1, (byte) 1, "Zoro", "Hi");
        receive(PacketHandler.NPC, (short) 2, 48, 32, (short) 9, "Merchant", (byte) 0);
        // Only the KEY packet comes between the adds and the checks, so it alone must empty the
        // friends, the unread count and the entities.
        receive(PacketHandler.KEY, (byte) 5);
        assertEquals(0, PlayState.friends.size());
        assertEquals(0, World.pendingCount);
        assertEquals(0, World.entities.size());
    }

    @Test
    public void mapHeroAndAccountAreBuiltAsSent() throws Exception {
        // MAP: columns 3, rows 2, then one byte per tile; tiles[4] is the fifth byte, 1.
        receive(PacketHandler.MAP, (short) 3, (short) 2, new byte[] {0, 0, 2, 0, 1, 0});
        // PLAYER: short id 4, ints 40 and 24, short 7, ints 2 and 12, then the name; the asserts
        // show 40 landing in posX and 12 in level.
        receive(PacketHandler.PLAYER, (short) 4, 40, 24, (short) 7, 2, 12, "Luffy");
        // STATS: points 80, an int 5, byte 2, then the two ints of which the second, 8, becomes
        // statValues[1].
        receive(PacketHandler.STATS, 80, 5, (byte) 2, 12, 8);
        // INVENTORY is a short count followed by that many items, each flattened by item().
        receive(PacketHandler.INVENTORY, (short) 1, item(6, 2, 5, -1, 5, "Potion"));
        // EQUIPMENT puts the item in hero.skillSlots under the string key "3", which matches the
        // slot byte 3.
        receive(PacketHandler.EQUIPMENT, (byte) 1, (byte) 3, item(20, 0, 3, 3, 1, "Sword"));
        assertEquals(3, Game.map.columns);
        assertEquals(1, Game.map.tiles[4]);
        assertTrue(World.entities.contains(World.hero));
        assertEquals(40, World.hero.posX);
        assertEquals(12, World.hero.level);
        assertEquals("Luffy", World.hero.name);
        assertEquals(80, PlayState.points);
        assertEquals(8, PlayState.statValues[1]);
        InventoryItem potion = (InventoryItem) PlayState.allItems.get(0);
        assertEquals(6, potion.id);
        assertEquals(5, potion.count);
        assertEquals("Sword", ((InventoryItem) World.hero.skillSlots.get("3")).name);
    }

    // A monster spawns from its template, takes hp, orders and a knock-back, and goes.
    @Test
    public void monstersSpawnTakeOrdersAndGo() throws Exception {
        Game.map = new Map(20, 20, new int[400]);
        // The template (id 10) is sent before SPAWN because the spawn refers to it by that id.
        receive(PacketHandler.TEMPLATE, (short) 10, (byte) 0, "Crab", 60, (byte) 1, (short) 0, (byte) 0);
        receive(PacketHandler.SPAWN, (short) 100, (short) 10, 64, 64, (byte) 1);
        Enemy crab = (Enemy) Unit.find(100, (byte) 0);
        assertSame(World.mainUnit, crab);
        assertEquals(64, crab.spawnX);
        receive(PacketHandler.UNIT_STATE, (short) 100, (byte) 0, 25);
        assertEquals(25, crab.spawnTimer);
        // ORDER below carries short 4, the id this PLAYER packet gives the hero.
        receive(PacketHandler.PLAYER, (short) 4, 200, 200, (short) 7, 1, 1, "Luffy");
        receive(PacketHandler.ORDER, (short) 100, (short) 1, (byte) 0, 24, (byte) 1, (short) 4, (byte) 1);
        // Either a queued task or a started one passes, since the frame may already have taken the
        // order off the queue.
        assertTrue(crab.taskQueue.size() > 0 || crab.task != null);
        receive(PacketHandler.KNOCK_BACK, (short) 100, (short) 4, (byte) 1);
        assertEquals(4, crab.state);
        receive(PacketHandler.REMOVE, (short) 100, (byte) 0);
        assertNull(Unit.find(100, (byte) 0));
    }

    @Test
    public void npcAndDropAreBuiltAsSent() throws Exception {
        Game.map = new Map(20, 20, new int[400]);
        // The byte after the name counts the strings that follow; here two lines, with
        // actionIds[1] being "Take care.", while the NPC at 183 sends 0 and no strings.
        receive(PacketHandler.NPC, (short) 2, 48, 32, (short) 9, "Merchant", (byte) 2, "Fine goods!", "Take care.");
        receive(PacketHandler.NPC_STATE, (short) 2, (byte) 2, 48, 32);
        receive(PacketHandler.DROP, (short) 200, (byte) 4, "Gold Coins", 30, 20, (short) 0, (byte) 1);
        Creature npc = (Creature) Unit.find(2, (byte) 1);
        assertEquals("Merchant", npc.name);
        assertEquals("Take care.", npc.actionIds[1]);
        assertEquals(2, npc.scriptState);
        assertEquals("Gold Coins", ((Projectile) Unit.find(200, (byte) 4)).displayName);
    }

    @Test
    public void inboxCountsTheUnread() throws Exception {
        receive(PacketHandler.INBOX_ADD, 1, (byte) 1, "Zoro", "Which way?");
        receive(PacketHandler.INBOX_ADD, 2, (byte) 4, "Sanji", "A duel?");
        assertEquals(2, World.pendingCount);
        // Reading entry 1 clears its registered flag and takes one off the count; removing entry
        // 2, still unread, takes the count to 0.
        receive(PacketHandler.INBOX_READ, 1);
        assertFalse(FriendEntry.findById(1, PlayState.friends).registered);
        assertEquals(1, World.pendingCount);
        receive(PacketHandler.INBOX_REMOVE, 2);
        assertNull(FriendEntry.findById(2, PlayState.friends));
        assertEquals(0, World.pendingCount);
    }

    @Test
    public void tickerShowsTheLine() throws Exception {
        receive(PacketHandler.TICKER, (byte) 1, "Monsters gather.");
        assertEquals("Monsters gather.", Engine.toast.text);
        assertEquals(1, Engine.toast.style);
    }

    // The NPC menu and its text send the owner's choice; a popup lists its rows.
    @Test
    public void menuAndTextSendTheChoice() throws Exception {
        // MENU: owner 9, menu 4, byte 2, title, a byte count of 2 and the labels; assertChoice(9,
        // 4, 1) expects row 1 after the keys.
        receive(PacketHandler.MENU, (short) 9, (byte) 4, (byte) 2, "Shop", (byte) 2, "Buy", "Sell");
        ScreensTest.key(3);
        ScreensTest.key(5);
        assertChoice(9, 4, 1);
        receive(PacketHandler.TEXT, (short) 9, (byte) 3, "Welcome!", (byte) 2, "Next", "Bye");
        ScreensTest.key(3);
        ScreensTest.key(5);
        assertChoice(9, 3, 1);
        receive(PacketHandler.POPUP, "Goods", (byte) 2, "Potion", "Rope");
        // POPUP has no owner, and its labels become the MenuItems of Game.activeMenu.
        assertEquals("Rope", ((MenuItem) Game.activeMenu.items.get(1)).label);
    }

    // By touch the corner icon of the NPC menu closes it.
    @Test
    public void menuClosesByItsCornerIcon() throws Exception {
        Game.touchScreen = true;
        receive(PacketHandler.MENU, (short) 9, (byte) 4, (byte) 2, "Shop", (byte) 1, "Buy");
        // Right after the menu opens in touch mode, its focused item is the corner icon, so
        // tapping at that item's x and y closes the menu.
        MenuItem close = Game.activeMenu.focused;
        ScreensTest.tap(close.x, close.y);
        assertFalse(Game.activeMenu.active);
    }

    // When the bag is sent again, the bag's cursor stays on the item it was on.
    @Test
    public void bagCursorFollowsItsItemWhenTheBagIsSentAgain() throws Exception {
        World.hero = new Creature();
        receive(PacketHandler.INVENTORY, (short) 2, item(1, 1, 4, -1, 1, "Ore"), item(2, 2, 4, -1, 1, "Wood"));
        Game.mainMenu.reset();
        Game.mainMenu.selectTab(1);
        ScreensTest.key(2);
        // After the key the cursor is on Wood at index 1; the resend lists Wood first, so
        // following the item means index 0, the same object as allItems.get(0).
        receive(PacketHandler.INVENTORY, (short) 2, item(2, 2, 4, -1, 3, "Wood"), item(1, 1, 4, -1, 1, "Ore"));
        ItemGrid bag = (ItemGrid) Game.mainMenu.panes[1];
        assertEquals(0, bag.selectedIndex);
        assertSame(PlayState.allItems.get(0), bag.selected);
    }

    @Test
    public void rewardOpensTheQuestDialog() throws Exception {
        Game.map = new Map(20, 20, new int[400]);
        receive(PacketHandler.REWARD, (byte) 1, 7, "Task", "Defeat 5.", (byte) 1,
            (short) 300, (byte) 99, " coins", (short) 0, (byte) 2, 30, (byte) 0);
        assertTrue(Game.overlayDialog instanceof QuestDialog);
        assertEquals(7, QuestDialog.cachedItem.questId);
    }

    // The combine screen asks for its first item; the result ends the waiting
    // and plays, back closing it only then.
    @Test
    public void combineAsksForTheResultAndShowsIt() throws Exception {
        // COMBINE: title, a byte count of 2, then two items; item() puts 7 in the first item's
        // itemId.
        receive(PacketHandler.COMBINE, "Combine?", (byte) 2, item(0, 7, 3, 0, 1, "Blade"), item(0, 4, 4, -1, 2, "Ore"));
        ScreensTest.key(5);
        // Typing an amount and running a frame sends ITEM_ACTION; after its leading short the next
        // int is itemId 7.
        Game.activeInput.field.setString("1");
        ScreensTest.frames(1);
        DataInputStream in = ScreensTest.last(Network.ITEM_ACTION);
        in.readShort();
        assertEquals(7, in.readInt());
        receive(PacketHandler.COMBINE_DONE, item(9, 7, 3, 0, 1, "Blade"));
        assertNull(Game.overlayDialog);
        // While the result plays, the first back leaves the screen open; after 40 more frames a
        // second back closes it.
        ScreensTest.key(13);
        assertNotNull(Game.mainScreen);
        ScreensTest.frames(40);
        ScreensTest.key(13);
        assertNull(Game.mainScreen);
    }

    // A message shows its text; a result's Claim and an offer's Use send their ids.
    @Test
    public void messageResultAndOfferDialogs() throws Exception {
        receive(PacketHandler.MESSAGE, "Not enough coins.");
        assertEquals("Not enough coins.", Game.overlayDialog.lines[0]);
        receive(PacketHandler.INFO, 41, (byte) 1, (byte) 1, "Deed", "Clear the beach.", "100 coins", 100,
            (byte) 1, (byte) 2, "Monsters", 3, 5);
        // The last line is built from the INFO tail "Monsters", 3 and 5 as "  Monsters: 3/5".
        assertEquals("  Monsters: 3/5", Game.overlayDialog.lines[Game.overlayDialog.lines.length - 1]);
        ScreensTest.key(0);
        ScreensTest.key(5);
        // BATTLE_REQUEST holds a byte and then the mission id 41 from the INFO packet.
        DataInputStream in = ScreensTest.last(Network.BATTLE_REQUEST);
        in.readByte();
        assertEquals(41, in.readInt());
        receive(PacketHandler.OFFER, 8, "Map", "50 coins", "An old map.");
        ScreensTest.key(5);
        in = ScreensTest.last(Network.ITEM_REQUEST);
        in.readByte();
        assertEquals(8, in.readInt());
    }

    // A link's Open asks the phone to open its address.
    @Test
    public void linkOpensTheAddress() throws Exception {
        // The proxy is installed before the LINK packet arrives, so the Open button's
        // platformRequest is recorded.
        String[] opened = phone();
        receive(PacketHandler.LINK, "Robin: a map for you.", "http://example.com/map");
        assertEquals("Robin: a map for you.", Game.overlayDialog.lines[0]);
        ScreensTest.key(5);
        assertEquals("http://example.com/map", opened[0]);
    }

    // A titled notice flashes and shows its toast under it for 100 frames.
    @Test
    public void noticeHasTitleFlashAndToast() throws Exception {
        Game.touchScreen = true;
        receive(PacketHandler.NOTICE, "The beach is calm.", "Beach cleared", "5 defeated");
        PopupPanel notice = Game.overlayDialog;
        assertEquals("Beach cleared", notice.title);
        assertEquals("The beach is calm.", notice.lines[0]);
        ScreensTest.frames(5);
        // Five frames in, the notice shows some pixels in the flash colour and its toast covers
        // part of the white screen; at frame 100 the flash colour is gone and the toast leaves the
        // screen all white.
        assertTrue(count(paint(notice, false), 0xFFE080) > 0);
        assertTrue(count(paint(notice, true), 0xFFFFFF) < 240 * 320);
        ScreensTest.frames(95);
        assertEquals(0, count(paint(notice, false), 0xFFE080));
        assertEquals(240 * 320, count(paint(notice, true), 0xFFFFFF));
    }

    @Test
    public void optionsListTheLines() throws Exception {
        receive(PacketHandler.OPTIONS, (byte) 2, "Coins: 30 of 50", "Deed reward: 100 coins");
        assertEquals(TextIds.listTitle, Game.overlayDialog.title);
        assertEquals("Deed reward: 100 coins", Game.overlayDialog.lines[1]);
    }

    // A tap anywhere on a text page answers with its button.
    @Test
    public void pageAnswersATapAnywhere() throws Exception {
        Game.touchScreen = true;
        // PAGE: owner 2, menu 3, the text and one button; a tap near the page's top-left corner
        // answers with row 0, and the page closes.
        receive(PacketHandler.PAGE, (short) 2, (byte) 3, "Defeated so far: 0 of 5.", (byte) 1, "Bye");
        ItemListMenu page = Game.activeMenu;
        assertEquals(1, page.items.size());
        ScreensTest.tap(page.posX + 10, page.posY + 10);
        assertChoice(2, 3, 0);
        assertFalse(page.active);
    }

    // Hands the handler one packet (String = UTF, Byte, Short, Integer, byte[],
    // Object[]) as the reader thread does, and runs a frame.
    private void receive(byte id, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(new DataOutputStream(bytes), fields);
        // The packet is handled on the test thread, and the frame that follows drains what it
        // queued.
        handler.handle(new Packet(id, bytes.toByteArray()));
        ScreensTest.frames(1);
    }

    /**
     * Writes each field by its runtime type; anything that is not a String, Byte, Short, byte[] or
     * Object[] is cast to Integer. A byte[] is written raw with no length, and an Object[] is
     * written in place, so item() tuples flatten into the packet.
     */
    private static void write(DataOutputStream out, Object[] fields) throws Exception {
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof String) out.writeUTF((String) f);
            else if (f instanceof Byte) out.writeByte(((Byte) f).intValue());
            else if (f instanceof Short) out.writeShort(((Short) f).intValue());
            else if (f instanceof byte[]) out.write((byte[]) f);
            else if (f instanceof Object[]) write(out, (Object[]) f);
            else out.writeInt(((Integer) f).intValue());
        }
    }

    private static Object[] item(int id, int itemId, int category, int slot, int count, String name) {
        // The layout is int id, int itemId, int 0, byte category, byte slot, int 0, int count,
        // byte 0, name, and an empty UTF string; for example item(6, 2, 5, -1, 5, "Potion") writes
        // its slot as the byte 0xFF.
        return new Object[] {id, itemId, 0, (byte) category, (byte) slot, 0, count, (byte) 0, name, ""};
    }

    private static void assertChoice(int owner, int menu, int index) throws Exception {
        DataInputStream in = ScreensTest.last(Network.CHOICE);
        assertEquals(owner, in.readShort());
        assertEquals(menu, in.readByte());
        assertEquals(index, in.readByte());
    }

    // The address the MIDlet asks the phone to open.
    private static String[] phone() {
        final String[] opened = new String[1];
        // The proxy answers only platformRequest, recording its address and returning true; every
        // other call gets null.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
            new Class[] {MicroEmulator.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (!m.getName().equals("platformRequest")) return null;
                    opened[0] = (String) args[0];
                    return Boolean.TRUE;
                }
            }));
        new GameMidlet();
        return opened;
    }

    // The dialog (or its toast) drawn on a blank 240 x 320 screen.
    private static int[] paint(PopupPanel d, boolean toast) {
        // A mutable MIDP image starts all white, so white pixels counted afterwards are the part
        // the paint left untouched.
        Image screen = Image.createImage(240, 320);
        GameGraphics g = new GameGraphics(screen.getGraphics());
        if (toast) d.paintToast(g);
        else d.paint(g);
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    private static int count(int[] rgb, int color) {
        int n = 0;
        // The alpha byte is masked off, so only the RGB value is compared.
        for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xFFFFFF) == color) n++;
        return n;
    }

    private static void frame() throws InterruptedException {
        // The sleep gives the connection's reader thread time to hand over packets between frames.
        Thread.sleep(20);
        ScreensTest.frames(1);
    }

    private static int port() throws Exception {
        // Port 0 lets the system choose a free port; it is closed again so that GameServer can
        // bind it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        return port;
    }
}
