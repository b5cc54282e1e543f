package unnamed;

import static org.junit.Assert.*;

import com.silvershield.onepiece.Engine;
import com.silvershield.onepiece.GameFont;
import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;
import com.silvershield.onepiece.ObjectList;
import com.silvershield.onepiece.ScreenMetrics;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.*;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

// The dialogs, the popup and NPC menus and the ticker, driven through the frame
// loop (Engine.tick) on a 176x220 canvas with input latched as MainView does.
// Its helpers serve PanesTest too.
public class ScreensTest {
    @BeforeClass
    public static void device() throws Exception {
        // No-UI display and J2SE font and display managers, enough for off-screen drawing and
        // fonts.
        EmulatorContext c = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
            public boolean platformRequest(String u) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(c, ScreensTest.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    @Before
    public void setUp() {
        reset(false);
    }

    static void reset(boolean touch) {
        // Rebuilds all registered statics so no state carries over between tests.
        new Static().initStatics();
        ScreenMetrics.setSize(176, 220);
        Game.touchScreen = touch;
        // Needs the device from device(), since the font comes from its font manager.
        Game.lineHeight = GameFont.normal.getHeight();
        MessageBar.queue.clear();
        // Clears the send queue, so last() only sees packets from this test.
        sent().clear();
    }

    /**
     * Clears latched input after each tick as MainView does: keys and touchUp last one frame, and
     * pointerPressed stays only while touchDown.
     */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            Engine.tick();
            Game.resetInput();
            Game.touchUp = false;
            if (!Game.touchDown) Game.pointerPressed = false;
        }
    }

    /**
     * The key is pressed for exactly one frame.
     */
    static void key(int key) {
        Game.keyStates[key] = true;
        frames(1);
    }

    // Press and release in one frame.
    static void tap(int x, int y) {
        Game.pointerX = x;
        Game.pointerY = y;
        Game.pointerPressed = Game.touchUp = true;
        frames(1);
    }

    // Press, move dy a frame, release.
    static void drag(int x, int y, int dy, int moves) {
        // Starts dy above y, so the first frame presses at (x, y).
        Game.pointerX = x;
        Game.pointerY = y - dy;
        Game.touchDown = Game.pointerPressed = true;
        for (int i = 0; i <= moves; i++) {
            Game.pointerY += dy;
            frames(1);
            // Set only after the first frame, so that frame is a plain press and the rest are
            // moves.
            Game.dragging = true;
        }
        Game.touchDown = false;
        Game.touchUp = true;
        frames(1);
        Game.dragging = false;
    }

    static Vector sent() {
        // Packets queued for sending, not yet written.
        return ((ServerConnection.SendQueue) ServerConnection.getQueue(ServerConnection.getInstance())).packets;
    }

    /**
     * Fails unless the last queued packet has this id; returns a reader over its payload.
     */
    static DataInputStream last(byte id) {
        Packet p = (Packet) sent().lastElement();
        assertEquals(id, p.id);
        return new DataInputStream(new ByteArrayInputStream(p.getData()));
    }

    // The rewards the dialog shows: the red icons down the column they are
    // drawn in, on the frame's picture (an effect's ring may cross one).
    private static int rewardsShown(QuestDialog d) {
        Image screen = Image.createImage(176, 220);
        Engine.paint(new GameGraphics(screen.getGraphics()));
        int[] column = new int[d.height];
        screen.getRGB(column, 0, 1, d.padding + 30, d.panelTop, 1, column.length);
        // last = -9 lets a red pixel on row 0 start an icon; red runs up to 4 pixels apart merge
        // into one, so a ring crossing an icon does not split it.
        int shown = 0, last = -9;
        for (int y = 0; y < column.length; y++) {
            if ((column[y] & 0xFFFFFF) != 0xFF0000) continue;
            if (y - last > 4) shown++;
            last = y;
        }
        return shown;
    }

    static ObjectList rows(int n, Widget owner) {
        ObjectList rows = new ObjectList();
        for (int i = 0; i < n; i++) rows.add(new MenuItem("Row " + i, 10 + i, owner));
        return rows;
    }

    // A message grows from 5 pixels to its width in five frames; back shrinks it away.
    @Test
    public void messageGrowsAndBackShrinksItAway() {
        Game.showMessage("The gate opens at dawn.");
        PopupPanel d = Game.overlayDialog;
        frames(4);
        // After 4 of the 5 frames the width lies strictly between 5 and its maximum.
        assertTrue(d.shownWidth > 5 && d.shownWidth < d.maxWidth);
        frames(1);
        assertEquals(146, d.shownWidth);
        // Back shrinks the message over 5 frames: it is still open after 4 and gone after 5.
        key(13);
        frames(4);
        assertSame(d, Game.overlayDialog);
        frames(1);
        assertNull(Game.overlayDialog);
    }

    // A mission's Claim (keys) sends its request and closes; a link's Open (a tap) closes.
    @Test
    public void dialogButtonsSendTheirRequests() throws Exception {
        BattleResult mission = new BattleResult();
        mission.id = 41;
        mission.type = mission.status = 1;
        (Game.overlayDialog = new PopupPanel()).showResult(mission, false);
        // Left moves the choice to Claim; OK sends mode 2 with mission id 41.
        key(0);
        key(5);
        DataInputStream in = last(Network.BATTLE_REQUEST);
        assertEquals(2, in.readByte());
        assertEquals(41, in.readInt());
        assertNull(Game.overlayDialog);
        (Game.overlayDialog = new PopupPanel()).showMessage("News", "http://example.com");
        MenuItem open = (MenuItem) Game.overlayDialog.items.get(0);
        // A tap on Open closes the dialog.
        tap(open.x, open.y);
        assertNull(Game.overlayDialog);
    }

    // The waiting dialog gives up after 1200 frames; not connected, it offers Retry and Exit.
    @Test
    public void waitingDialogTimesOutAfter1200Frames() {
        Game.showMessage(TextIds.SEND_NOTICE, true);
        PopupPanel waiting = Game.overlayDialog;
        frames(1200);
        assertSame(waiting, Game.overlayDialog);
        // On frame 1201 the dialog changes to offer Retry and Exit, with Exit as item 1.
        frames(1);
        assertSame(Game.actions.exitButton, Game.overlayDialog.items.get(1));
    }

    // A quest reveals one reward every 10 frames; OK accepts it, by keys in touch
    // mode too. A plain reward list shows all at once; back closes it.
    @Test
    public void questRevealsOneRewardEveryTenFrames() throws Exception {
        Game.touchScreen = true;
        Game.map = new Map(20, 20, new int[400]);
        Projectile[] rewards = new Projectile[3];
        for (int i = 0; i < 3; i++) rewards[i] = new Projectile((short) i, (byte) 4, "Reward", 0, 0, (short) 0, (byte) 0);
        // A solid red 16x16 icon for kind 4 rewards, so rewardsShown can count them by colour.
        Image red = Image.createImage(16, 16);
        Graphics g = red.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 16, 16);
        Sprite icon = new Sprite();
        icon.image = new GameImage(red);
        SpriteBank.type4Sprites.put(new Integer(2000), icon);
        (QuestDialog.cachedItem = new InventoryItem()).questId = 9;
        QuestDialog d = new QuestDialog();
        d.init((byte) 1, "Task", "Defeat 5 monsters.", rewards);
        Game.overlayDialog = d;
        frames(9);
        assertEquals(0, rewardsShown(d));
        // Rewards appear at frames 10, 20 and 30: none after 9, all three after 30.
        frames(21);
        assertEquals(3, rewardsShown(d));
        // OK works by key even in touch mode.
        key(5);
        assertEquals(9, last(Network.QUEST_REQUEST).readInt());
        assertNull(Game.overlayDialog);
        (d = new QuestDialog()).init((byte) 0, "Task done", "", rewards);
        Game.overlayDialog = d;
        frames(8);
        assertEquals(3, rewardsShown(d));
        key(13);
        assertNull(Game.overlayDialog);
    }

    // A reward of a kind without an icon shows without one.
    @Test
    public void rewardOfAKindWithoutAnIconShows() {
        Game.map = new Map(20, 20, new int[400]);
        QuestDialog d = new QuestDialog();
        // No icon is registered for kind 6, so nothing red is drawn.
        d.init((byte) 0, "Task done", "", new Projectile[] {new Projectile((short) 0, (byte) 6, "Flag", 0, 0, (short) 0, (byte) 0)});
        Game.overlayDialog = d;
        frames(8);
        assertEquals(0, rewardsShown(d));
    }

    // A short detail after a scrolled long one stands at the top, with nothing to scroll.
    @Test
    public void shortDetailAfterAScrolledLongOneStandsStill() {
        Item item = new Item();
        // Forty sentences are long enough to scroll.
        for (int i = 0; i < 40; i++) item.description += "A long tale. ";
        PopupPanel d = new PopupPanel();
        d.showDetail(item);
        d.scroller.offset = d.scroller.maxOffset;
        assertTrue(d.scroller.offset > 0);
        item.description = "Short.";
        d.showDetail(item);
        // Reset for the short text: offset 0 and nothing left to scroll.
        assertEquals(0, d.scroller.offset + d.scroller.maxOffset);
    }

    // OK asks the amount and sends the request; the result takes the others in
    // (counts times the amount) and shows; back closes.
    @Test
    public void combineAsksTheAmountAndShowsTheResult() throws Exception {
        InventoryItem[] options = {new InventoryItem(), new InventoryItem(), new InventoryItem()};
        options[0].itemId = options[0].instanceId = 7;
        // options[1] starts at count 2.
        options[1].count = 2;
        OptionDialog combine = new OptionDialog();
        combine.init("Combine?", options);
        combine.open(null);
        key(5);
        // Entering amount 3 sends the request on the next frame.
        Game.activeInput.field.setString("3");
        frames(1);
        DataInputStream in = last(Network.ITEM_ACTION);
        assertEquals(257, in.readShort());
        assertEquals(7, in.readInt());
        assertEquals(7, in.readInt());
        assertEquals(3, in.readShort());
        assertNotNull(Game.overlayDialog);
        InventoryItem result = new InventoryItem();
        result.count = 3;
        Game.closeDialog();
        combine.setOption(result);
        // The result takes options[1] in: its count 2 times amount 3 gives 6.
        assertEquals(6, options[1].count);
        frames(40);
        // After 40 frames options[1] is locked and the result is not.
        assertTrue(options[1].locked && !result.locked);
        key(13);
        assertNull(Game.mainScreen);
    }

    // Keys: Up from the first row wraps to Close and Down back; OK picks; back closes.
    @Test
    public void popupMenuWrapsAndPicksByKeys() {
        final int[] picked = {0};
        // Two rows plus Close; row i carries action 10 + i.
        Game.activeMenu.openList(rows(2, new Widget() {
            public void handleKey(int action, int param) {
                picked[0] = action;
            }
        }), 0, "Pick");
        ItemListMenu m = Game.activeMenu;
        key(1);
        // Up from row 0 wraps to Close at index 2.
        assertEquals(2, m.selectedIndex);
        key(3);
        key(3);
        key(5);
        // Down wraps to row 0, Down again to row 1, and OK sends its action 11.
        assertEquals(11, picked[0]);
        assertFalse(m.active);
        m.openList(rows(2, null), 0, "Pick");
        key(13);
        assertFalse(m.active);
    }

    // Touch: drags and flings stay in the scroll limits; a tap sends the NPC menu's choice.
    @Test
    public void npcMenuScrollsWithinLimitsAndATapSendsTheChoice() throws Exception {
        Game.touchScreen = true;
        Game.activeMenu.openListAt(rows(12, null), 2, 4, 9, "Shop");
        ItemListMenu m = Game.activeMenu;
        // Drags up 40 pixels a frame for 13 frames, far past the end.
        drag(m.posX + 20, m.posY + m.height - 10, -40, 12);
        frames(40);
        // After settling, the list stops at the last page: (12 - visible) rows of scroll.
        assertEquals((12 - m.visibleCount) * m.itemHeight, m.scrollTarget);
        // Drags back down past the top; the list settles at 0.
        drag(m.posX + 20, m.posY + 10, 60, 4);
        frames(60);
        assertEquals(0, m.scrollTarget);
        tap(m.posX + 20, m.posY + 2 * m.itemHeight + 5);
        assertFalse(m.active);
        DataInputStream in = last(Network.CHOICE);
        assertEquals(9, in.readShort());
        // The second short packs 4 in the high byte and 2 in the low byte: 4 * 256 + 2 = 1026.
        assertEquals(4 * 256 + 2, in.readShort());
    }

    // A line that fits stands still; a longer one scrolls at 2, 4 or 6 pixels a
    // frame as the queue grows; the ticker waits while a screen is open.
    @Test
    public void tickerScrollsFasterWithALongerQueue() {
        Toast still = new Toast("Hi", (byte) 0);
        MessageBar.queue.add(still);
        frames(1);
        int x = still.x;
        frames(10);
        assertEquals(x, still.x);
        String news = "A very long announcement that does not fit on one line of the ticker";
        int[] waiting = {0, 6, 11};
        for (int i = 0; i < 3; i++) {
            MessageBar.queue.clear();
            for (int j = 0; j < waiting[i]; j++) MessageBar.queue.add(still);
            (Engine.toast = new Toast(news, (byte) 1)).layout(null);
            frames(1);
            assertEquals(2 * (i + 1), Engine.toast.x);
        }
        Game.mainMenu.reset();
        // With a screen open, five frames leave x at 6.
        frames(5);
        assertEquals(6, Engine.toast.x);
    }
}
