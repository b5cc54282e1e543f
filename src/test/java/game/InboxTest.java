package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The social inbox: its entries (ChatMessage) and their list (MenuPanel).
public class InboxTest {
    @BeforeClass
    public static void device() throws Exception {
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        ScreenDriver.reset(false);
    }

    /**
     * Main menu action 3 opens the inbox as the current screen.
     */
    private MenuPanel openInbox() {
        Engine.mainMenu.reset();
        Engine.mainMenu.onAction(3, 0);
        return (MenuPanel) Engine.currentScreen;
    }

    // One entry per sender and kind; unread counts once until read and again
    // when it comes back; new entries are announced, system chat is not; mail
    // keeps the sender as its label.
    @Test
    public void entriesCountUnreadOnceAndAreAnnounced() {
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "hi");
        // Same sender and kind as the first: it updates that entry rather than adding one, and
        // while unread it is neither counted nor announced again.
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "again");
        ChatMessage.addMessage(2, (byte) 2, Texts.systemName, "news");
        ChatMessage.addMessage(3, (byte) 5, "Robin", "the map");
        assertEquals(3, Inbox.messages.size());
        assertEquals(3, World.unreadCount);
        // Two announcements, Zoro and Robin; the system message adds none.
        assertEquals(2, MessageBar.queue.size());
        ChatMessage mail = ChatMessage.findById(3, Inbox.messages);
        // Kind 5 is mail: its name becomes the mail title and the sender goes into the label.
        assertEquals(Texts.mailTitle, mail.name);
        assertEquals("Robin", mail.label);
        ChatMessage.findByText("Zoro", (byte) 0).display();
        // Display reads the entry, so 3 unread drop to 2.
        assertEquals(2, World.unreadCount);
        assertNotNull(Engine.dialog);
        Engine.commands.acceptCommand.activate();
        assertEquals(Messenger.REPLY, ScreenDriver.lastSent().id);
        assertEquals(null, Engine.dialog);
        // New text on a read entry makes it unread again.
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "hello?");
        assertEquals(3, World.unreadCount);
    }

    // By keys: Down picks an entry and stops at the last; OK on Select opens the
    // entry's actions; Read marks it read on the server and shows its prompt.
    @Test
    public void readingAnEntryByKeysMarksItAndShowsItsPrompt() throws Exception {
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "hi");
        ChatMessage.addMessage(2, (byte) 1, "Nami", "pay up");
        MenuPanel inbox = openInbox();
        // The main menu's third row shows the unread count in its label.
        assertEquals("Inbox (2)", ((MenuItem) Engine.mainMenu.items.get(2)).label);
        ScreenDriver.key(3);
        // The second Down finds no row after index 1 and leaves the pick there.
        ScreenDriver.key(3);
        assertEquals(1, inbox.selectedIndex);
        ScreenDriver.key(5);
        assertTrue(Engine.menu.active);
        assertEquals(5, Engine.menu.items.size());
        ScreenDriver.key(5);
        assertFalse(Engine.menu.active);
        Message read = ScreenDriver.lastSent();
        assertEquals(Messenger.MARK_READ, read.id);
        // MARK_READ carries the entry's name as a UTF string.
        assertEquals("Nami", new DataInputStream(new ByteArrayInputStream(read.getData())).readUTF());
        assertNotNull(Engine.dialog);
        assertEquals(1, World.unreadCount);
        Engine.closeDialog();
        ScreenDriver.key(13);
        assertEquals(Engine.mainMenu, Engine.currentScreen);
        // Back in the main menu the label has followed the count from 2 to 1.
        assertEquals("Inbox (1)", ((MenuItem) Engine.mainMenu.items.get(2)).label);
    }

    // By touch (multi-select): a tap on an entry's remove mark takes it off the
    // list and the unread count, the first row has none; Delete in an entry's
    // actions asks the server and removes it too.
    @Test
    public void entriesAreRemovedByTheirMarkOrByDelete() throws Exception {
        Engine.touchScreen = true;
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "hi");
        ChatMessage.addMessage(2, (byte) 1, "Nami", "pay up");
        ChatMessage.addMessage(3, (byte) 3, "Luffy", "join us");
        MenuPanel inbox = openInbox();
        // Remove marks sit 30 pixels in from the panel's right edge.
        int mark = inbox.left + inbox.width - 30;
        // Row 0's y is 15 pixels below the bar under the panel's top; later rows follow at
        // rowHeight.
        int row0 = inbox.top + Engine.barHeight + 15;
        ScreenDriver.tap(mark, row0 + inbox.rowHeight);
        assertEquals(2, Inbox.messages.size());
        assertEquals(2, World.unreadCount);
        // The first row has no mark, so this tap picks the row and opens its actions instead.
        ScreenDriver.tap(mark, row0);
        assertEquals(2, Inbox.messages.size());
        assertTrue(Engine.menu.active);
        Menu actions = Engine.menu;
        // The fourth action, index 3, is Delete.
        ScreenDriver.tap(actions.x + 20, actions.y + 3 * actions.itemHeight + 5);
        assertEquals(Messenger.DELETE, ScreenDriver.lastSent().id);
        assertEquals(1, Inbox.messages.size());
        assertEquals("Luffy", ((ChatMessage) Inbox.messages.get(0)).name);
        assertEquals(1, World.unreadCount);
    }

    // By touch a tap low in a row, under its text, picks that row.
    @Test
    public void aTapLowInARowPicksThatRow() {
        Engine.touchScreen = true;
        ChatMessage.addMessage(1, (byte) 0, "Zoro", "hi");
        ChatMessage.addMessage(2, (byte) 1, "Nami", "pay up");
        MenuPanel inbox = openInbox();
        // 40 pixels below the bar is still inside row 0, under its text.
        ScreenDriver.tap(inbox.left + 40, inbox.top + Engine.barHeight + 40);
        assertEquals(0, inbox.selectedIndex);
    }
}
