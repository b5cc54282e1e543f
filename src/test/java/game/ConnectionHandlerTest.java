/*
 * Each message is built the way the server would encode it: receive writes its fields in order
 * into a byte payload, hands it to the handler and runs one frame, and the assertions then read
 * static game state (World, Engine, GameData, Inbox, ActiveTask). That state is shared by every
 * test, so it is reset before each one and the handler is registered with SocketClient. Replies go
 * the other way: lastPayload and assertChoice read back the last message the game sent. The phone,
 * paint, count and port helpers capture a platform request, render a dialog to pixels and reserve
 * a free port.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.GameCore;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameMidlet;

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

// The server's messages: each test is the server, handing a message to the
// handler as the reader thread does; the frame loop (GameCore.tick) drains it,
// and the test checks the state or screen that the handler built, or the
// request that screen sends. The first test runs a session with the stand-in.
public class ConnectionHandlerTest {
    /**
     * JUnit makes a new test object per test method, so each test gets a fresh handler, which
     * setUp then registers.
     */
    private final ConnectionHandler handler = new ConnectionHandler();

    @BeforeClass
    public static void device() throws Exception {
        // Device setup runs once for the class; the per-test reset below clears game state only.
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        ScreenDriver.reset(false);
        // Messages read from a real socket in the session test reach this same handler.
        SocketClient.setHandler(handler);
    }

    // At start the game connects to the server its settings name, and the key
    // starts the session; when the server goes, Retry connects again.
    @Test
    public void connectsFromTheSettingsAndRetryConnectsAgain() throws Exception {
        // port() has already written host and port to the system properties, which is where
        // connect finds the server.
        GameServer server = GameServer.start(port());
        GameMidlet.connect();
        // At most 200 rounds of 20 ms, with a frame each round, because the handler's work is only
        // drained by the frame loop; the loop ends as soon as a player exists.
        for (int i = 0; i < 200 && World.player == null; i++) {
            Thread.sleep(20);
            ScreenDriver.frame();
        }
        assertTrue(SocketClient.getInstance().encrypted);
        assertNotNull(World.player);
        server.close();
        // Closing the server ends the session; frames keep running until the lost-connection
        // dialog appears.
        for (int i = 0; i < 200 && Engine.dialog == null; i++) {
            Thread.sleep(20);
            ScreenDriver.frame();
        }
        // The dialog's first item is the Retry command.
        assertSame(Engine.commands.retryCommand, Engine.dialog.items.get(0));
        // A new server listens on the fresh port that port() just wrote, so Retry has to read the
        // settings again to reach it.
        server = GameServer.start(port());
        Engine.commands.onAction(Commands.RETRY, 0);
        // Clearing the player makes the loop below wait for the second session's player rather
        // than passing at once on the first one.
        World.player = null;
        for (int i = 0; i < 200 && World.player == null; i++) {
            Thread.sleep(20);
            ScreenDriver.frame();
        }
        assertNotNull(World.player);
        SocketClient.getInstance().disconnect();
        server.close();
    }

    // The key starts a new session: what the last one sent goes.
    @Test
    public void keyClearsTheLastSession() throws Exception {
        // Units are placed on this 20 by 20 map (400 zero tiles) before the key message clears
        // them.
        Engine.map = new TileMap(20, 20, new int[400]);
        receive(ConnectionHandler.INBOX_ADD, 1, (byte) 1, "Zoro", "Hi");
        receive(ConnectionHandler.NPC, (short) 2, 48, 32, (short) 9, "Merchant", (byte) 0);
        receive(ConnectionHandler.KEY, (byte) 5);
        assertEquals(0, Inbox.messages.size());
        assertEquals(0, World.unreadCount);
        assertEquals(0, World.units.size());
    }

    @Test
    public void mapPlayerAndAccountAreBuiltAsSent() throws Exception {
        // Three columns by two rows means six tiles at one byte each, so tiles[4] is the fifth
        // byte, 1.
        receive(ConnectionHandler.MAP, (short) 3, (short) 2, new byte[] {0, 0, 2, 0, 1, 0});
        // The player's id 4 and level 12 are the first and sixth fields; x is 40.
        receive(ConnectionHandler.PLAYER, (short) 4, 40, 24, (short) 7, 2, 12, "Luffy");
        // Currency is the first int, 80; stats[1] gets the last one, 8.
        receive(ConnectionHandler.STATS, 80, 5, (byte) 2, 12, 8);
        receive(ConnectionHandler.INVENTORY, (short) 1, item(6, 2, 5, -1, 5, "Potion"));
        // The byte 3 before the item is the slot, and the equipment map stores it under the string
        // key "3".
        receive(ConnectionHandler.EQUIPMENT, (byte) 1, (byte) 3, item(20, 0, 3, 3, 1, "Sword"));
        assertEquals(3, Engine.map.columns);
        assertEquals(1, Engine.map.tiles[4]);
        assertSame(World.hero, World.player);
        assertTrue(World.units.contains(World.player));
        assertEquals(40, World.player.x);
        assertEquals(12, World.player.level);
        assertEquals("Luffy", ((Unit) World.player).name);
        assertEquals(80, GameData.currency);
        assertEquals(8, GameData.stats[1]);
        GameItem potion = (GameItem) GameData.inventory.get(0);
        assertEquals(6, potion.id);
        assertEquals(5, potion.count);
        assertEquals("Sword", ((GameItem) World.player.equipment.get("3")).name);
    }

    // A monster spawns from its template, takes hp, orders and a knock-back, and goes.
    @Test
    public void monstersSpawnTakeOrdersAndGo() throws Exception {
        Engine.map = new TileMap(20, 20, new int[400]);
        receive(ConnectionHandler.TEMPLATE, (short) 10, (byte) 0, "Crab", 60, (byte) 1, (short) 0, (byte) 0);
        receive(ConnectionHandler.SPAWN, (short) 100, (short) 10, 64, 64, (byte) 1);
        // In findUnit the second argument picks the kind: 0 for monsters here, 1 for NPCs and 4
        // for drops in the tests below.
        Monster crab = (Monster) Unit.findUnit((short) 100, (byte) 0);
        assertSame(World.partner, crab);
        // homeX comes from the spawn's x, 64.
        assertEquals(64, crab.homeX);
        receive(ConnectionHandler.UNIT_STATE, (short) 100, (byte) 0, 25);
        assertEquals(25, crab.hp);
        // The order below targets unit 4, so a player with that id is sent first.
        receive(ConnectionHandler.PLAYER, (short) 4, 200, 200, (short) 7, 1, 1, "Luffy");
        receive(ConnectionHandler.ORDER, (short) 100, (short) 1, (byte) 0, 24, (byte) 1, (short) 4, (byte) 1);
        // The frame run by receive may already have moved the order out of the queue, so either
        // place counts.
        assertTrue(crab.orderQueue.size() > 0 || crab.currentOrder != null);
        receive(ConnectionHandler.KNOCK_BACK, (short) 100, (short) 4, (byte) 1);
        // A knock-back puts the monster into state 4 and drops its current order.
        assertEquals(4, crab.state);
        assertNull(crab.currentOrder);
        receive(ConnectionHandler.REMOVE, (short) 100, (byte) 0);
        assertNull(Unit.findUnit((short) 100, (byte) 0));
    }

    @Test
    public void npcAndDropAreBuiltAsSent() throws Exception {
        Engine.map = new TileMap(20, 20, new int[400]);
        // The byte 2 is followed by two phrase strings; in keyClearsTheLastSession a 0 is sent
        // with no phrases.
        receive(ConnectionHandler.NPC, (short) 2, 48, 32, (short) 9, "Merchant", (byte) 2, "Fine goods!", "Take care.");
        receive(ConnectionHandler.NPC_STATE, (short) 2, (byte) 2, 48, 32);
        receive(ConnectionHandler.DROP, (short) 200, (byte) 4, "Gold Coins", 30, 20, (short) 0, (byte) 1);
        Unit npc = Unit.findUnit((short) 2, (byte) 1);
        assertEquals("Merchant", npc.name);
        assertEquals("Take care.", npc.phrases[1]);
        assertEquals(2, npc.scriptMode);
        assertEquals("Gold Coins", ((Projectile) Unit.findUnit((short) 200, (byte) 4)).name);
    }

    @Test
    public void inboxCountsTheUnread() throws Exception {
        receive(ConnectionHandler.INBOX_ADD, 1, (byte) 1, "Zoro", "Which way?");
        receive(ConnectionHandler.INBOX_ADD, 2, (byte) 4, "Sanji", "A duel?");
        assertEquals(2, World.unreadCount);
        // Reading entry 1 clears its registered flag and takes one off the unread count; removing
        // entry 2 takes off the other.
        receive(ConnectionHandler.INBOX_READ, 1);
        assertFalse(ChatMessage.findById(1, Inbox.messages).registered);
        assertEquals(1, World.unreadCount);
        receive(ConnectionHandler.INBOX_REMOVE, 2);
        assertNull(ChatMessage.findById(2, Inbox.messages));
        assertEquals(0, World.unreadCount);
    }

    @Test
    public void tickerShowsTheLine() throws Exception {
        receive(ConnectionHandler.TICKER, (byte) 1, "Monsters gather.");
        assertEquals("Monsters gather.", GameCore.banner.text);
        assertEquals(1, GameCore.banner.style);
    }

    // The NPC menu and its text send the owner's choice; a popup lists its rows.
    @Test
    public void menuAndTextSendTheChoice() throws Exception {
        // The layout is owner 9, menu 4, a byte, a title, then a count of 2 and the rows; key 3
        // moves down one row and key 5 confirms, so index 1 is sent.
        receive(ConnectionHandler.MENU, (short) 9, (byte) 4, (byte) 2, "Shop", (byte) 2, "Buy", "Sell");
        ScreenDriver.key(3);
        ScreenDriver.key(5);
        assertChoice(9, 4, 1);
        receive(ConnectionHandler.TEXT, (short) 9, (byte) 3, "Welcome!", (byte) 2, "Next", "Bye");
        ScreenDriver.key(3);
        ScreenDriver.key(5);
        assertChoice(9, 3, 1);
        receive(ConnectionHandler.POPUP, "Goods", (byte) 2, "Potion", "Rope");
        assertEquals("Rope", ((MenuItem) Engine.menu.items.get(1)).label);
    }

    // The bag's grid follows the bag as it is sent again while the menu is open.
    @Test
    public void bagGridFollowsTheBagSentAgain() throws Exception {
        // A bare Creature is the player while the bag pane, tab 1, is open.
        World.player = new Creature();
        receive(ConnectionHandler.INVENTORY, (short) 2, item(1, 1, 4, -1, 1, "Ore"), item(2, 2, 4, -1, 1, "Wood"));
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(1);
        // The second bag holds only Wood, so pane 1 drops from two items to one.
        receive(ConnectionHandler.INVENTORY, (short) 1, item(2, 2, 4, -1, 1, "Wood"));
        assertEquals(1, Engine.mainMenu.panes[1].itemCount);
    }

    @Test
    public void rewardOpensTheTasksDialog() throws Exception {
        Engine.map = new TileMap(20, 20, new int[400]);
        // ActiveTask.current takes its id from the int after the first byte, 7.
        receive(ConnectionHandler.REWARD, (byte) 1, 7, "Task", "Defeat 5.", (byte) 1,
            (short) 300, (byte) 99, " coins", (short) 0, (byte) 2, 30, (byte) 0);
        assertTrue(Engine.dialog instanceof RewardDialog);
        assertEquals(7, ActiveTask.current.id);
    }

    // The combine screen asks for its first item; the result ends the waiting.
    @Test
    public void combineAsksForTheResultAndShowsIt() throws Exception {
        // OK opens the amount input; once "1" is entered, the next frame sends the request.
        receive(ConnectionHandler.COMBINE, "Combine?", (byte) 2, item(0, 7, 3, 0, 1, "Blade"), item(0, 4, 4, -1, 2, "Ore"));
        ScreenDriver.key(5);
        Engine.activeInput.field.setString("1");
        ScreenDriver.frame();
        DataInputStream in = DialogsTest.lastPayload(Messenger.ITEM_REQUEST);
        in.readShort();
        // After a short, the request carries the first item's itemId, 7, and not its id, 0.
        assertEquals(7, in.readInt());
        receive(ConnectionHandler.COMBINE_DONE, item(9, 7, 3, 0, 1, "Blade"));
        assertNull(Engine.dialog);
        // Forty frames let the result be shown before OK closes the screen.
        ScreenDriver.frames(40);
        ScreenDriver.key(5);
        assertNull(Engine.currentScreen);
    }

    // A message shows its text; an info's Claim and an offer's Use send their ids.
    @Test
    public void messageInfoAndOfferDialogs() throws Exception {
        receive(ConnectionHandler.MESSAGE, "Not enough coins.");
        assertEquals("Not enough coins.", Engine.dialog.labels[0]);
        receive(ConnectionHandler.INFO, 41, (byte) 1, (byte) 1, "Deed", "Clear the beach.", "100 coins", 100,
            (byte) 1, (byte) 2, "Monsters", 3, 5);
        // A progress line is two spaces, the name, then done and target: "Monsters", 3 and 5 give
        // "  Monsters: 3/5".
        assertEquals("  Monsters: 3/5", Engine.dialog.labels[Engine.dialog.labels.length - 1]);
        ScreenDriver.key(0);
        ScreenDriver.key(5);
        // The first byte of the payload is skipped, and the id follows it.
        assertEquals(41, lastPayload(Messenger.INFO_ACTION, 1).readInt());
        receive(ConnectionHandler.OFFER, 8, "Map", "50 coins", "An old map.");
        ScreenDriver.key(5);
        assertEquals(8, lastPayload(Messenger.LIST_ACTION, 1).readInt());
    }

    // A link's button asks the phone to open its address.
    @Test
    public void linkOpensTheAddress() throws Exception {
        // The capturing proxy must be in place before the link dialog's button is pressed.
        String[] opened = phone();
        receive(ConnectionHandler.LINK, "Robin: a map for you.", "http://example.com/map");
        assertEquals("Robin: a map for you.", Engine.dialog.labels[0]);
        ScreenDriver.key(5);
        assertEquals("http://example.com/map", opened[0]);
    }

    // A titled notice flashes and shows its toast under it for 100 frames.
    @Test
    public void noticeHasTitleFlashAndToast() throws Exception {
        Engine.touchScreen = true;
        receive(ConnectionHandler.NOTICE, "The beach is calm.", "Beach cleared", "5 defeated");
        Dialog notice = Engine.dialog;
        assertEquals("Beach cleared", notice.title);
        assertEquals("The beach is calm.", notice.labels[0]);
        ScreenDriver.frames(5);
        // Five frames in, the flash colour is on the dialog, and the toast covers part of the
        // otherwise white screen.
        assertTrue(count(paint(notice, false), 0xFFE080) > 0);
        assertTrue(count(paint(notice, true), 0xFFFFFF) < 240 * 320);
        ScreenDriver.frames(95);
        assertEquals(0, count(paint(notice, false), 0xFFE080));
        // After 100 frames the flash is gone, and the toast paints nothing: all 76,800 pixels stay
        // white.
        assertEquals(240 * 320, count(paint(notice, true), 0xFFFFFF));
    }

    @Test
    public void optionsListTheLines() throws Exception {
        receive(ConnectionHandler.OPTIONS, (byte) 2, "Coins: 30 of 50", "Deed reward: 100 coins");
        assertEquals(Texts.optionsTitle, Engine.dialog.title);
        assertEquals("Deed reward: 100 coins", Engine.dialog.labels[1]);
    }

    // A tap anywhere on a text page answers with its button.
    @Test
    public void pageAnswersATapAnywhere() throws Exception {
        Engine.touchScreen = true;
        receive(ConnectionHandler.PAGE, (short) 2, (byte) 3, "Defeated so far: 0 of 5.", (byte) 1, "Bye");
        Menu page = Engine.menu;
        assertEquals(1, page.items.size());
        // The tap is 10 pixels inside the page's corner, away from the Bye button, yet it answers
        // with index 0.
        ScreenDriver.tap(page.x + 10, page.y + 10);
        assertChoice(2, 3, 0);
        assertFalse(page.active);
    }

    // Hands the handler one message (String = UTF, Byte, Short, Integer, byte[],
    // Object[]) as the reader thread does, and runs a frame.
    private void receive(byte id, Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write(new DataOutputStream(bytes), fields);
        handler.handle(new Message(id, bytes.toByteArray()));
        // The frame drains the work the handler queued, so its results can be checked at once.
        ScreenDriver.frame();
    }

    /**
     * Fields are written in order with no tags or lengths, except that writeUTF adds its own
     * length; the reading side depends on that exact sequence.
     */
    private static void write(DataOutputStream out, Object[] fields) throws Exception {
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Byte) {
                // writeByte keeps the low 8 bits, so a slot of (byte) -1 goes out as 0xFF.
                out.writeByte(((Byte) f).intValue());
            } else if (f instanceof Short) {
                out.writeShort(((Short) f).intValue());
            } else if (f instanceof byte[]) {
                // A byte[] goes out raw, with no length before it, as the map's tiles are sent.
                out.write((byte[]) f);
            } else if (f instanceof Object[]) {
                // A nested array, such as an item, is flattened in place among the other fields.
                write(out, (Object[]) f);
            } else {
                // Any other type is cast to Integer, so a field of any other boxed type would
                // throw here.
                out.writeInt(((Integer) f).intValue());
            }
        }
    }

    private static Object[] item(int id, int itemId, int category, int slot, int count, String name) {
        // The ints autobox to Integer and are written as 4-byte ints; category and slot are cast
        // to single bytes, and the zeros and the empty string fill fields the tests do not check.
        return new Object[] {id, itemId, 0, (byte) category, (byte) slot, 0, count, (byte) 0, name, ""};
    }

    private static DataInputStream lastPayload(byte id, int skip) throws Exception {
        DataInputStream in = DialogsTest.lastPayload(id);
        // Skips the leading bytes before the field the test reads, such as the action byte ahead
        // of an id.
        in.skipBytes(skip);
        return in;
    }

    private static void assertChoice(int owner, int menu, int index) throws Exception {
        // A choice is sent as a short owner, then a byte menu and a byte row index.
        DataInputStream in = DialogsTest.lastPayload(Messenger.CHOICE);
        assertEquals(owner, in.readShort());
        assertEquals(menu, in.readByte());
        assertEquals(index, in.readByte());
    }

    // The address the MIDlet asks the phone to open.
    private static String[] phone() {
        final String[] opened = new String[1];
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
            new Class[] {MicroEmulator.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // Every other MicroEmulator call returns null; platformRequest stores its
                    // address and answers true.
                    if (!m.getName().equals("platformRequest")) {
                        return null;
                    }
                    opened[0] = (String) args[0];
                    return Boolean.TRUE;
                }
            }));
        // The MIDlet is made after the proxy is on the bridge; the address it is asked to open
        // lands in opened[0].
        new GameMidlet();
        return opened;
    }

    // The dialog (or its toast) drawn on a blank 240 x 320 screen.
    private static int[] paint(Dialog d, boolean toast) {
        // A mutable MIDP image starts out all white, which the white-pixel counts rely on.
        Image screen = Image.createImage(240, 320);
        GameGraphics g = new GameGraphics(screen.getGraphics());
        if (toast) {
            d.paintToast(g);
        } else {
            d.render(g);
        }
        int[] rgb = new int[240 * 320];
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    private static int count(int[] rgb, int color) {
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            // getRGB returns ARGB values, so the alpha byte is masked off before comparing.
            if ((rgb[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    private static int port() throws Exception {
        // Binding port 0 lets the system pick a free port, which is freed again so the game server
        // can listen on it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        return port;
    }
}
