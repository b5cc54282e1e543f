package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The inbox and its entries, and the main menu's bag and equipment panes,
// driven through the frame loop (helpers in ScreensTest).
public class PanesTest {
    @BeforeClass
    public static void device() throws Exception {
        // The MIDP device is installed once for the class, so images, graphics and fonts work
        // without a display.
        ScreensTest.device();
    }

    @Before
    public void setUp() {
        // Key mode; each test switches to touch itself where it needs to.
        ScreensTest.reset(false);
        World.hero = new Creature();
        // Class 1 decides which gear the equip pane offers: class 0 items fit, class 2 items do
        // not.
        World.hero.classId = 1;
    }

    /**
     * Items go into PlayState.allItems in call order, which is the order the bag and the strips
     * list them in.
     */
    private static InventoryItem item(int id, int type, int group, int classId) {
        InventoryItem item = new InventoryItem();
        item.id = id;
        item.type = type;
        item.slotGroup = (byte) group;
        item.requiredClass = classId;
        PlayState.allItems.add(item);
        return item;
    }

    private static ItemListScreen openInbox() {
        // Three senders of kinds 0, 1 and 3, each new and unread, so the count starts at 3.
        FriendEntry.addOrUpdate(1, (byte) 0, "Zoro", "hi");
        FriendEntry.addOrUpdate(2, (byte) 1, "Nami", "pay up");
        FriendEntry.addOrUpdate(3, (byte) 3, "Luffy", "join us");
        Game.mainMenu.reset();
        // Main-menu action 3 opens the inbox as the main screen.
        Game.mainMenu.handleKey(3, 0);
        return (ItemListScreen) Game.mainScreen;
    }

    // One entry per sender and kind, unread counted once until read and again when
    // it comes back; new ones announced, system chat not. Keys: Down picks an entry
    // and stops at the last; OK opens its actions; Read asks the server and shows the
    // prompt, whose Accept answers the entry; back returns to the main menu.
    @Test
    public void entriesCountUnreadAndAreReadByKeys() throws Exception {
        // The system entry counts as unread but is not announced.
        FriendEntry.addOrUpdate(4, (byte) 2, TextIds.systemName, "news");
        ItemListScreen inbox = openInbox();
        // Same sender and kind as entry 1, so it updates that entry: still 4 pending, and no
        // fourth announcement.
        FriendEntry.addOrUpdate(1, (byte) 0, "Zoro", "again");
        assertEquals(4, World.pendingCount);
        assertEquals(3, MessageBar.queue.size());
        // Four Downs from row 0 stop at row 3, the last of the four entries.
        for (int i = 0; i < 4; i++) ScreensTest.key(3);
        assertEquals(3, inbox.selectedIndex);
        // The first OK opens the entry's actions, the second picks Read.
        ScreensTest.key(5);
        ScreensTest.key(5);
        assertEquals("Luffy", ScreensTest.last(Network.MARK_READ).readUTF());
        assertEquals(3, World.pendingCount);
        // A third OK accepts the prompt, which answers with the entry's kind and id (both 3).
        ScreensTest.key(5);
        DataInputStream answer = ScreensTest.last(Network.REPLY);
        assertEquals(3, answer.readByte());
        assertEquals(3, answer.readInt());
        ScreensTest.key(13);
        assertSame(Game.mainMenu, Game.mainScreen);
        // The inbox row's label carries the pending count.
        assertEquals("Inbox (3)", ((MenuItem) Game.mainMenu.items.get(2)).label);
        // Luffy's entry comes back, so it is unread and counted again.
        FriendEntry.addOrUpdate(3, (byte) 3, "Luffy", "again?");
        assertEquals(4, World.pendingCount);
    }

    // Touch (remove mode): a tap on an entry's mark takes it off the list and the
    // count, the first row has none; Delete in its actions asks the server too.
    @Test
    public void entriesAreRemovedByTheirMarkOrByDelete() throws Exception {
        Game.touchScreen = true;
        ItemListScreen inbox = openInbox();
        // The mark sits 30 pixels in from the right edge; row0 is 15 pixels into the first row
        // below the bar.
        int mark = inbox.x + inbox.width - 30;
        int row0 = inbox.y + Game.barHeight + 15;
        // Row 1's mark removes Nami: 3 pending becomes 2.
        ScreensTest.tap(mark, row0 + inbox.rowHeight);
        assertEquals(2, World.pendingCount);
        // Row 0 has no mark, so the tap picks Zoro and opens the actions.
        ScreensTest.tap(mark, row0);
        ItemListMenu actions = Game.activeMenu;
        // The fourth action, Delete, sends Zoro's id 1 and leaves only Luffy.
        ScreensTest.tap(actions.posX + 20, actions.posY + 3 * actions.itemHeight + 5);
        assertEquals(1, ScreensTest.last(Network.DELETE_ENTRY).readInt());
        assertEquals("Luffy", ((FriendEntry) PlayState.friends.get(0)).name);
        assertEquals(1, World.pendingCount);
        ScreensTest.tap(inbox.cancelButton.x, inbox.cancelButton.y);
        assertSame(Game.mainMenu, Game.mainScreen);
    }

    // Touch: a tap on a row's second line picks that row, not the next.
    @Test
    public void aTapLowInARowPicksThatRow() {
        Game.touchScreen = true;
        ItemListScreen inbox = openInbox();
        // The point lies low in Nami's row; mapping it one row too far would pick the next sender.
        ScreensTest.tap(inbox.x + 40, inbox.y + Game.barHeight + 6 + 2 * inbox.rowHeight);
        assertEquals("Nami", inbox.selected.name);
    }

    // Keys walk the 5-column grid and stop at its edges; the detail opens once the
    // cursor rests. By touch a second tap presses Info; an empty cell drops the pick.
    @Test
    public void bagCursorStaysInTheGridAndShowsTheDetail() {
        // Seven items fill row 0 (cells 0 to 4) and the start of row 1 (cells 5 and 6).
        for (int i = 0; i < 7; i++) item(i, 4, 0, 0);
        Game.mainMenu.reset();
        Game.mainMenu.selectTab(1);
        ItemGrid bag = (ItemGrid) Game.mainMenu.panes[1];
        // Right to 1, Down to 6, Down and Right stay on 6, since there is no row 2 and no cell 7.
        int[] keys = {2, 3, 3, 2};
        for (int i = 0; i < keys.length; i++) ScreensTest.key(keys[i]);
        assertEquals(6, bag.selectedIndex);
        assertFalse(bag.infoVisible);
        // The cursor must rest 10 frames before the detail opens.
        ScreensTest.frames(10);
        assertTrue(bag.infoVisible);
        assertSame(PlayState.allItems.get(6), bag.selected);

        Game.touchScreen = true;
        // Shows the pane again, now in touch mode.
        bag.onShow();
        // Column 1, row 0 is cell 1.
        int x = bag.panelX + Pane.gridCellSize + 5;
        ScreensTest.tap(x, bag.panelY + 5);
        assertEquals(1, bag.selectedIndex);
        ScreensTest.tap(x, bag.panelY + 5);
        assertTrue(bag.infoVisible);
        // Row 2 holds no item, so the pick is dropped.
        ScreensTest.tap(x, bag.panelY + 5 + 2 * Pane.gridCellSize);
        assertEquals(-1, bag.selectedIndex);
        assertNull(bag.touchPrimary);
    }

    // Choose on a slot offers the gear for that slot and class, which equips with
    // useItem; a slot nothing fits gets a message; back cancels, in touch mode too.
    @Test
    public void equipOffersFittingItemsAndUsesTheChosenOne() throws Exception {
        item(1, 3, 0, 0);
        item(2, 3, 0, 2);
        item(3, 4, 0, 0);
        item(4, 3, 1, 1);
        Game.mainMenu.reset();
        Game.mainMenu.selectTab(2);
        // Only item 1 fits the first slot: item 2 needs class 2, item 3 is type 4, and item 4 is
        // in group 1.
        ScreensTest.key(12);
        assertEquals(1, ((ItemStripPanel) Game.ui.lastElement()).stripItems.size());
        // A second Choose equips the item: the strip closes and USE_ITEM sends its id 1.
        ScreensTest.key(12);
        assertEquals(0, Game.ui.size());
        DataInputStream use = ScreensTest.last(Network.USE_ITEM);
        assertEquals(1, use.readInt());
        // Nothing fits the next slot, so Choose shows a message.
        ScreensTest.key(3);
        ScreensTest.key(12);
        assertNotNull(Game.overlayDialog);
        Game.closeDialog();
        Game.touchScreen = true;
        // Back on the first slot, in touch mode.
        ScreensTest.key(1);
        ScreensTest.key(12);
        assertEquals(1, Game.ui.size());
        // Back must send nothing, so the count before it is kept.
        int sent = ScreensTest.sent().size();
        ScreensTest.key(13);
        assertEquals(0, Game.ui.size());
        assertEquals(sent, ScreensTest.sent().size());
    }
}
