package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.GameCore;
import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The dialogs and the ticker, driven through GameCore's frame: Dialog,
// RewardDialog, OptionDialog, ItemSelector and ScrollBanner.
public class DialogsTest {
    @BeforeClass
    public static void device() throws Exception {
        ScreenDriver.install();
    }

    @Before
    public void setUp() {
        ScreenDriver.reset(false);
    }

    /**
     * Checks that the last queued request has the given id and returns a reader over its payload;
     * fields must be read back in the order they were written.
     */
    static DataInputStream lastPayload(byte id) {
        Message m = ScreenDriver.lastSent();
        assertEquals(id, m.id);
        return new DataInputStream(new ByteArrayInputStream(m.getData()));
    }

    /**
     * An inventory entry named after its id, so "Item 2" is the one with id 2.
     */
    private static GameItem item(int id, int itemId, int count) {
        GameItem item = new GameItem();
        item.id = id;
        item.itemId = itemId;
        item.itemType = 4;
        item.category = 3;
        item.count = count;
        item.name = "Item " + id;
        return item;
    }

    // The rewards the dialog shows: the red icons down the column they are
    // drawn in, on the frame's picture (an effect's ring may cross one).
    private static int rewardsShown(RewardDialog d) {
        Image screen = Image.createImage(240, 320);
        GameCore.paint(new GameGraphics(screen.getGraphics()));
        int[] column = new int[d.rowHeight];
        // One pixel wide and rowHeight tall, sampled 30 pixels in from the dialog's left edge,
        // where the icons sit.
        screen.getRGB(column, 0, 1, d.left + 30, d.top, 1, column.length);
        // last starts at -9 so the first red pixel always opens an icon; after that only a gap of
        // more than 4 pixels starts a new one, so an icon split by a ring's thin line still counts
        // once.
        int shown = 0, last = -9;
        for (int y = 0; y < column.length; y++) {
            // Alpha is masked off; only pure red counts.
            if ((column[y] & 0xFFFFFF) != 0xFF0000) continue;
            if (y - last > 4) shown++;
            last = y;
        }
        return shown;
    }

    // A message grows from 5 pixels to its full width in six frames; back
    // closes it, shrinking it away over a few more.
    @Test
    public void messageGrowsToItsWidthAndShrinksAwayOnBack() {
        Engine.showMessage("The gate opens at dawn.");
        Dialog d = Engine.dialog;
        assertEquals(5, d.currentWidth);
        // Five frames in it is still narrower than its maximum; by frame 8 it has reached 200
        // pixels, the maximum on the 240-wide screen.
        ScreenDriver.frames(5);
        assertTrue(d.currentWidth < d.maxWidth);
        ScreenDriver.frames(3);
        assertEquals(200, d.currentWidth);
        assertEquals(d.maxWidth, d.currentWidth);
        // Back does not drop it at once: it stays the current dialog while it shrinks and is gone
        // within 6 frames.
        ScreenDriver.key(13);
        assertSame(d, Engine.dialog);
        ScreenDriver.frames(6);
        assertNull(Engine.dialog);
    }

    // The info dialog's Claim sends the entry's id; the offer's Use (a tap
    // on it) sends the list's id; both close at once.
    @Test
    public void infoAndOfferButtonsSendTheirActions() throws Exception {
        InfoData info = new InfoData();
        info.id = 41;
        info.kind = 1;
        info.status = 1;
        Dialog d = new Dialog();
        d.showInfo(info, false);
        Engine.dialog = d;
        ScreenDriver.key(0);
        ScreenDriver.key(5);
        // Claim's payload is an action byte, 2 here, then the entry's id as an int.
        DataInputStream in = lastPayload(Messenger.INFO_ACTION);
        assertEquals(2, in.readByte());
        assertEquals(41, in.readInt());
        assertNull(Engine.dialog);

        // Touch mode, so the offer's buttons have positions a tap can hit.
        Engine.touchScreen = true;
        ListMenu offer = new ListMenu();
        offer.id = 7;
        offer.description = "An old map of the island.";
        d = new Dialog();
        d.showList(offer);
        Engine.dialog = d;
        MenuItem use = (MenuItem) d.items.get(0);
        ScreenDriver.tap(use.x, use.y);
        in = lastPayload(Messenger.LIST_ACTION);
        // Use sends action byte 0 and then the list's id, not the entry's.
        assertEquals(0, in.readByte());
        assertEquals(7, in.readInt());
        assertNull(Engine.dialog);
    }

    // The waiting dialog gives up after 1200 frames; not connected, it offers
    // Retry and Exit instead. Shown again, it waits its 1200 frames anew.
    @Test
    public void waitingDialogTimesOutAfter1200Frames() {
        Engine.showMessage(Texts.waiting, true);
        Dialog waiting = Engine.dialog;
        // Through frame 1200 the waiting dialog stays; frame 1201 replaces it.
        ScreenDriver.frames(1200);
        assertSame(waiting, Engine.dialog);
        ScreenDriver.frame();
        assertNotSame(waiting, Engine.dialog);
        // Tests never connect, so the replacement offers Exit.
        assertTrue(Engine.dialog.items.contains(Engine.commands.exitCommand));
        // Showing the text again restarts the count, so another 1200 frames pass without a
        // timeout.
        waiting.showText(Texts.waiting, true);
        Engine.dialog = waiting;
        ScreenDriver.frames(1200);
        assertSame(waiting, Engine.dialog);
    }

    // An offer whose text fits, after one that scrolled, has nothing to scroll.
    @Test
    public void shortOfferAfterALongOneHasNothingToScroll() {
        ListMenu offer = new ListMenu();
        // 40 copies of a 13-character sentence, 520 characters, far more than the dialog shows.
        for (int i = 0; i < 40; i++) {
            offer.description += "A long tale. ";
        }
        Dialog d = new Dialog();
        d.showList(offer);
        assertTrue(d.scrollBar.maxOffset > 0);
        offer.description = "Short.";
        // showList must recompute the scroll range from the new text, not keep the old maximum.
        d.showList(offer);
        assertEquals(0, d.scrollBar.maxOffset);
    }

    // An offered task reveals one reward every 10 frames; Accept sends the
    // task. A plain reward list shows everything at once and back closes it.
    @Test
    public void rewardsAppearOneEveryTenFrames() throws Exception {
        // An empty 20 by 20 map (400 tiles) is in place before the frame paints.
        Engine.map = new TileMap(20, 20, new int[400]);
        Projectile[] rewards = new Projectile[3];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = new Projectile((short) i, (byte) 4, "Reward", 0, 0, (short) 0, (byte) 0);
        }
        // A solid red 16 by 16 icon, the colour rewardsShown looks for.
        Image red = Image.createImage(16, 16);
        Graphics g = red.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 16, 16);
        Sprite icon = new Sprite();
        icon.image = new GameImage(red, 2000);
        // These rewards are of kind 4, so their icon comes from kind4Set.
        Sprites.kind4Set.put(new Integer(2000), icon);
        // Accept sends this task's id, 9.
        ActiveTask.current = new ActiveTask(9);
        RewardDialog d = new RewardDialog();
        d.open((byte) 1, "Task", "Defeat 5 monsters.", rewards);
        Engine.dialog = d;
        // Nine frames show nothing, the tenth shows the first reward, and 30 more are enough for
        // all three.
        ScreenDriver.frames(9);
        assertEquals(0, rewardsShown(d));
        ScreenDriver.frame();
        assertEquals(1, rewardsShown(d));
        ScreenDriver.frames(30);
        assertEquals(3, rewardsShown(d));
        ScreenDriver.key(5);
        assertEquals(9, lastPayload(Messenger.TASK_ACTION).readInt());
        assertNull(Engine.dialog);

        d = new RewardDialog();
        // Mode 0 shows every reward once the dialog has grown, within 8 frames here.
        d.open((byte) 0, "Task done", "", rewards);
        Engine.dialog = d;
        ScreenDriver.frames(8);
        assertEquals(3, rewardsShown(d));
        ScreenDriver.key(13);
        assertNull(Engine.dialog);
    }

    // A reward of a kind that has no icon is listed without one.
    @Test
    public void rewardOfAKindWithoutAnIconShows() {
        Engine.map = new TileMap(20, 20, new int[400]);
        RewardDialog d = new RewardDialog();
        // Kind 6 has no registered icon; the dialog must still open and paint.
        d.open((byte) 0, "Task done", "", new Projectile[] {new Projectile((short) 0, (byte) 6, "Flag", 0, 0, (short) 0, (byte) 0)});
        Engine.dialog = d;
        ScreenDriver.frames(8);
        assertEquals(0, rewardsShown(d));
    }

    // OK asks for the amount, sends the request and waits; the result then
    // takes the others in, appears in the first slot, and Cancel closes.
    @Test
    public void combineSendsTheAmountAndShowsTheResult() throws Exception {
        GameItem[] choices = {item(0, 7, 1), item(1, 4, 2), item(2, 5, 1)};
        OptionDialog combine = new OptionDialog();
        combine.open("Combine?", choices);
        combine.onShow(null);
        ScreenDriver.key(5);
        // The amount is typed into the input field; the next frame submits it.
        Engine.activeInput.field.setString("3");
        ScreenDriver.frame();
        // Payload: two bytes, both 1 here, then the item ids of the first two choices, 7 and 4,
        // then the amount 3 as a short.
        DataInputStream in = lastPayload(Messenger.ITEM_REQUEST);
        assertEquals(1, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(7, in.readInt());
        assertEquals(4, in.readInt());
        assertEquals(3, in.readShort());
        assertNull(Engine.activeInput);
        assertEquals(1, Engine.dialog.selection);

        GameItem result = item(9, 7, 3);
        Engine.closeDialog();
        combine.selectOption(result);
        // The result starts hidden, and choices[1]'s count goes from 2 to 6 at once.
        assertTrue(result.hidden);
        assertEquals(6, choices[1].count);
        // Ten frames later that choice has been taken in; by frame 40 the result has appeared.
        ScreenDriver.frames(10);
        assertTrue(choices[1].hidden);
        ScreenDriver.frames(30);
        assertFalse(result.hidden);
        ScreenDriver.key(5);
        assertNull(Engine.currentScreen);
    }

    // By touch a tap picks an item of the strip and a second tap equips it;
    // a tap outside the strip closes it without equipping.
    @Test
    public void selectorAnswersTaps() throws Exception {
        World.player = new Creature();
        GameData.inventory.add(item(1, 1, 1));
        GameData.inventory.add(item(2, 2, 1));
        Engine.mainMenu.reset();
        Engine.mainMenu.selectTab(2);
        ScreenDriver.key(12);
        ItemSelector selector = (ItemSelector) Engine.popup;
        Engine.touchScreen = true;
        // cellPitch + 2 from the strip's left edge lands inside the second cell, index 1, whose
        // item has id 2.
        int x = selector.left + selector.cellPitch + 2;
        ScreenDriver.tap(x, selector.top + 2);
        assertEquals(1, selector.selectedCell);
        // A second tap on the picked cell equips it: USE_ITEM carries the item's id and the strip
        // closes.
        ScreenDriver.tap(x, selector.top + 2);
        assertEquals(2, lastPayload(Messenger.USE_ITEM).readInt());
        assertNull(Engine.popup);

        // Requests queued before, so the tap outside can be shown to send nothing.
        int sent = ScreenDriver.sent().size();
        Engine.showPopup(selector);
        // 5 pixels below and right of the strip's bottom-right corner.
        ScreenDriver.tap(selector.left + selector.width + 5, selector.top + selector.height + 5);
        assertNull(Engine.popup);
        assertEquals(sent, ScreenDriver.sent().size());
    }

    // A line that fits stands still in the middle; a longer one scrolls in
    // from the right at 2, 4 or 6 pixels a frame as the queue grows; the
    // ticker waits while a screen is open.
    @Test
    public void tickerScrollsFasterWithALongerQueue() {
        ScrollBanner still = new ScrollBanner("Hi", (byte) 0);
        MessageBar.queue.add(still);
        ScreenDriver.frame();
        assertSame(still, GameCore.banner);
        int x = still.offsetX;
        ScreenDriver.frames(10);
        assertEquals(x, still.offsetX);

        String news = "A very long announcement that does not fit on one line of the ticker at all";
        // Queue lengths and the step each gives: 0 waiting moves 2 pixels a frame, 6 waiting 4, 11
        // waiting 6.
        int[] waiting = {0, 6, 11};
        int[] speed = {2, 4, 6};
        for (int i = 0; i < waiting.length; i++) {
            MessageBar.queue.clear();
            for (int j = 0; j < waiting[i]; j++) {
                MessageBar.queue.add(still);
            }
            ScrollBanner banner = new ScrollBanner(news, (byte) 1);
            banner.start(null);
            // From start, one advance moves offsetX by exactly one step.
            banner.advance();
            assertEquals(speed[i], banner.offsetX);
        }
        (GameCore.banner = new ScrollBanner(news, (byte) 1)).start(null);
        // With the main menu open, 5 frames leave the banner where it started.
        Engine.mainMenu.reset();
        ScreenDriver.frames(5);
        assertEquals(0, GameCore.banner.offsetX);
    }
}
