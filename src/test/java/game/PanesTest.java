package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.MainView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The main menu's panes: the bag (ItemList) and the equipment (ItemMenu).
public class PanesTest {
    @BeforeClass
    public static void device() throws Exception {
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        ScreenDriver.reset(false);
        // A fresh player of class 1; the equipment offered is filtered by this class.
        World.player = new Creature();
        World.player.classId = 1;
    }

    private static GameItem item(int id, int category, int slot, int classId) {
        GameItem item = new GameItem();
        item.id = id;
        item.category = category;
        item.slotType = (byte) slot;
        // slotType and slot both take the slot number.
        item.slot = slot;
        item.classRestriction = classId;
        item.name = "Item " + id;
        return item;
    }

    // By keys the cursor walks the 5-column grid and stops at its edges; the
    // detail popup opens once the cursor rests; Left on the first column hands
    // the focus to the tab bar.
    @Test
    public void bagCursorStaysInTheGridAndShowsTheDetail() {
        // 7 items in the 5-column grid: a full first row, then indexes 5 and 6 in the second.
        for (int i = 0; i < 7; i++) {
            GameData.inventory.add(item(i, 4, 0, 0));
        }
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(1);
        ItemList bag = (ItemList) Engine.mainMenu.panes[1];
        ScreenDriver.key(2);
        ScreenDriver.key(3);
        // These moves land on index 6, the last cell.
        assertEquals(6, bag.selectedIndex);
        ScreenDriver.key(3);
        ScreenDriver.key(2);
        // Moves past the grid's edges leave the cursor on 6.
        assertEquals(6, bag.selectedIndex);
        assertFalse(bag.detailVisible);
        // The detail waits until the cursor has rested; 10 frames are enough, and it shows the
        // cursor's item.
        ScreenDriver.frames(10);
        assertTrue(bag.detailVisible);
        assertEquals(bag.items.get(6), bag.hovered);
        ScreenDriver.key(0);
        // The first Left reaches the first column; the second hands the focus to the tab bar,
        // focus 0.
        ScreenDriver.key(0);
        assertTrue(Screen.isFocused((byte) 0));
    }

    // A pending sort orders the bag as it opens; the cursor's item follows.
    @Test
    public void bagSortedAsItOpensHoversItsFirstCell() {
        // The category 5 item is added first; sorting puts the category 4 item, id 2, ahead of it.
        GameData.inventory.add(item(1, 5, 0, 0));
        GameData.inventory.add(item(2, 4, 0, 0));
        ItemList.sortPending = true;
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(1);
        ItemList bag = (ItemList) Engine.mainMenu.panes[1];
        assertEquals(2, ((GameItem) bag.items.get(0)).id);
        // hovered follows the sorted order, not the order before sorting.
        assertSame(bag.items.get(0), bag.hovered);
    }

    // By touch a tap picks a cell and a second tap presses its button (Info,
    // which shows the detail at once); a tap on an empty cell drops the pick.
    @Test
    public void bagCellsAnswerTaps() {
        Engine.touchScreen = true;
        for (int i = 0; i < 3; i++) {
            GameData.inventory.add(item(i, 4, 0, 0));
        }
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(1);
        ItemList bag = (ItemList) Engine.mainMenu.panes[1];
        // One cellSize right of the grid's origin plus 5 is the second cell, index 1.
        int x = bag.areaX + ListBase.cellSize + 5;
        int y = bag.areaY + 5;
        ScreenDriver.tap(x, y);
        assertEquals(1, bag.selectedIndex);
        assertNotNull(bag.mainTouchKey);
        ScreenDriver.tap(x, y);
        assertTrue(bag.detailVisible);
        // One cell lower is the second row, empty with only 3 items.
        ScreenDriver.tap(x, y + ListBase.cellSize);
        assertEquals(-1, bag.selectedIndex);
        assertNull(bag.mainTouchKey);
    }

    // Equip on a slot opens the ItemSelector with the bag's equipment for that
    // slot and the player's class, which equips with useItem; a slot that
    // nothing fits gets a message.
    @Test
    public void equipOffersFittingItemsAndUsesTheChosenOne() throws Exception {
        // Only item 1 fits slot 0 for class 1: item 2 is restricted to class 2, item 3 has
        // category 4, item 4 belongs to slot 1.
        GameData.inventory.add(item(1, 3, 0, 0));
        GameData.inventory.add(item(2, 3, 0, 2));
        GameData.inventory.add(item(3, 4, 0, 0));
        GameData.inventory.add(item(4, 3, 1, 1));
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(2);
        ScreenDriver.key(12);
        ItemSelector selector = (ItemSelector) Engine.popup;
        assertEquals(1, selector.slotChoices.size());
        assertEquals(1, ((GameItem) selector.slotChoices.get(0)).id);
        ScreenDriver.key(12);
        assertNull(Engine.popup);
        Message use = ScreenDriver.lastSent();
        assertEquals(Messenger.USE_ITEM, use.id);
        assertEquals(1, new DataInputStream(new ByteArrayInputStream(use.getData())).readInt());
        ScreenDriver.key(3);
        // The slot reached by this move has nothing that fits, so a message dialog comes instead
        // of a popup.
        ScreenDriver.key(12);
        assertNull(Engine.popup);
        assertNotNull(Engine.dialog);
    }

    // By touch a second tap on the picked slot opens the chooser; on a short
    // screen the top slot's chooser stays above the slot, not over the one below.
    @Test
    public void secondTapOnASlotOpensTheChooserAboveIt() {
        // A short 176 by 220 screen leaves little room above the top slot.
        MainView.setSize(176, 220);
        Engine.touchScreen = true;
        GameData.inventory.add(item(1, 3, 0, 0));
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(2);
        int x = ItemMenu.equipSlotPositions[0][0] + 5;
        int y = ItemMenu.equipSlotPositions[0][1] + 5;
        ScreenDriver.tap(x, y);
        // The first tap only picks the slot.
        assertNull(Engine.popup);
        ScreenDriver.tap(x, y);
        ItemSelector chooser = (ItemSelector) Engine.popup;
        // The chooser must lie on screen and end at or above the tap's y.
        assertTrue(chooser.top >= 0 && chooser.top + chooser.height <= y);
    }

    // Slots 8 and 9, round the figure, are entered only when something is equipped there.
    @Test
    public void outerSlotsTakeTheCursorOnlyWhenFilled() {
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(2);
        ItemMenu equipment = (ItemMenu) Engine.mainMenu.panes[2];
        for (int i = 0; i < 4; i++) {
            ScreenDriver.key(3);
        }
        // Four moves stop at slot 6 while 7 to 9 are empty.
        assertEquals(6, equipment.selectedIndex);
        // Equipment is keyed by the slot number as a string.
        World.player.equipment.put("9", item(9, 3, 9, 0));
        ScreenDriver.key(3);
        // With slot 9 filled the next move enters it, passing the empty 7 and 8.
        assertEquals(9, equipment.selectedIndex);
    }
}
