package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.ObjectList;
import game.com.silvershield.onepiece.ScreenInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The popup and NPC menus (Menu) and the main menu's list (ListPanel over Menu.openList).
public class MenuTest {
    private int action;

    @BeforeClass
    public static void device() throws Exception {
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        ScreenDriver.reset(false);
    }

    /**
     * Row i calls its listener with action 10 + i, so row 1 gives 11.
     */
    private ObjectList rows(int n, Component listener) {
        ObjectList rows = new ObjectList();
        for (int i = 0; i < n; i++) {
            rows.add(new MenuItem("Row " + i, 10 + i, listener));
        }
        return rows;
    }

    // By keys: Up from the first row wraps round to Close and Down back; OK picks
    // the row for its listener; back closes.
    @Test
    public void popupPicksByKeysAndWrapsRound() {
        ObjectList rows = rows(2, new Component() {
            public void onAction(int a, int arg) {
                action = a;
            }
        });
        Engine.menu.openItems(rows, 0, "Pick");
        // Two rows plus the Close row the menu adds.
        assertEquals(3, Engine.menu.items.size());
        ScreenDriver.key(1);
        // Up from row 0 wraps to Close at index 2; the next Down wraps back to 0.
        assertEquals(2, Engine.menu.selected);
        ScreenDriver.key(3);
        ScreenDriver.key(3);
        assertEquals(1, Engine.menu.selected);
        ScreenDriver.key(5);
        assertEquals(11, action);
        assertFalse(Engine.menu.active);
        // A menu whose rows have no listener must still close on back.
        Engine.menu.openItems(rows(2, null), 0, "Pick");
        ScreenDriver.key(13);
        assertFalse(Engine.menu.active);
    }

    // By touch: drags and flings keep the list inside its scroll limits, and a
    // tap on a row sends the NPC menu's choice (owner, menu, row).
    @Test
    public void npcMenuScrollsWithinLimitsAndATapSendsTheChoice() throws Exception {
        Engine.touchScreen = true;
        Engine.menu.openItemsAt(rows(12, null), 2, 4, 9, "Shop");
        Menu m = Engine.menu;
        // Largest scroll: the rows past the visible ones times their height.
        int max = (12 - m.visibleCount) * m.itemHeight;
        // Twelve moves of 40 pixels up overshoot the range; after 40 frames the list rests exactly
        // at the maximum.
        ScreenDriver.drag(m.x + 20, m.y + m.height - 10, -40, 12);
        ScreenDriver.frames(40);
        assertEquals(max, m.scrollPos);
        // A downward drag past the top: after release the list keeps easing back and settles at 0.
        ScreenDriver.drag(m.x + 20, m.y + 10, 40, 3);
        int released = m.scrollPos;
        ScreenDriver.frames(3);
        assertTrue(m.scrollPos < released);
        ScreenDriver.frames(60);
        assertEquals(0, m.scrollPos);

        // A tap on the third row, index 2, closes the menu.
        ScreenDriver.tap(m.x + 20, m.y + 2 * m.itemHeight + 5);
        assertFalse(m.active);
        Message choice = ScreenDriver.lastSent();
        assertEquals(Messenger.CHOICE, choice.id);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(choice.getData()));
        // Payload: owner as a short, menu as a byte, row as a byte.
        assertEquals(9, in.readShort());
        assertEquals(4, in.readByte());
        assertEquals(2, in.readByte());
    }

    // The NPC dialogue: its buttons answer with their index; Close only closes.
    @Test
    public void dialogueButtonsSendTheirIndex() throws Exception {
        Engine.menu.openTextItems(rows(2, null), "Ahoy there, will you help?", 9, (byte) 0, false, 0, true);
        ScreenDriver.key(2);
        ScreenDriver.key(5);
        assertFalse(Engine.menu.active);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(ScreenDriver.lastSent().getData()));
        // Owner and menu are skipped; the third field is the button's index.
        in.readShort();
        in.readByte();
        assertEquals(1, in.readByte());
        ScreenDriver.sent().clear();
        Engine.touchScreen = true;
        Engine.menu.openTextItems(rows(2, null), "Bye then.", 9, (byte) 0, false, 0, true);
        // Close comes after the two button rows.
        MenuItem close = (MenuItem) Engine.menu.items.get(2);
        ScreenDriver.tap(close.x, close.y);
        assertFalse(Engine.menu.active);
        assertEquals(0, ScreenDriver.sent().size());
    }

    // The main menu's list: a tap on a row (press and release in one frame) opens its pane.
    @Test
    public void tapOnAMainMenuRowOpensItsPane() {
        Engine.touchScreen = true;
        // A tap near the bottom-left corner opens the main menu.
        ScreenDriver.tap(10, ScreenInfo.height - 5);
        assertSame(Engine.mainMenu, Engine.currentScreen);
        ListBase list = Engine.mainMenu.panes[0];
        // 10 pixels into the first pane's list, a press and release in one frame on its first row.
        ScreenDriver.tap(ScreenInfo.width / 2, list.areaY + 10);
        assertEquals(1, Engine.mainMenu.tab);
    }
}
