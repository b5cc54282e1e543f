package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.silvershield.onepiece.ObjectList;

import java.net.ServerSocket;

import org.junit.Test;

import stubs.GameServer;

// The stand-in server's messages, drained by processMessages as the frame loop
// does, reach their entry points; each request's answer too; a lost connection
// offers Retry, which connects again.
public class PacketHandlerTest {
    @Test
    public void serverMessagesReachTheGame() throws Exception {
        ScreensTest.device();
        int port = freePort();
        GameServer server = GameServer.start(port);
        ServerConnection.handler = new PacketHandler();
        ServerConnection.getInstance().connect("127.0.0.1", port);
        for (int i = 0; i < 200 && !Game.activeMenu.active; i++) frame();
        // KEY, MAP, PLAYER, STATS, INVENTORY, EQUIPMENT, TEMPLATE, SPAWN, NPC, NPC_STATE, DROP, INBOX_ADD, TICKER, MENU
        assertTrue(ServerConnection.getInstance().encrypted);
        assertEquals(30, Game.map.columns);
        assertEquals(12, World.hero.level);
        assertEquals(80, Config2.points);
        assertEquals(6, Config2.allItems.size());
        assertEquals("Rusty Sword", ((Item2) World.hero.skillSlots.get("0")).name);
        assertEquals(10, Enemy.templates.size());
        assertSame(World.mainUnit, Unit.find(50, (byte) 0));
        Enemy crab = (Enemy) Unit.find(100, (byte) 0);
        Creature npc = (Creature) Unit.find(2, (byte) 1);
        assertEquals(3, npc.actionIds.length);
        assertEquals(2, npc.scriptState);
        assertTrue(Unit.find(200, (byte) 4) instanceof Projectile);
        assertEquals(6, Config2.friends.size());
        assertEquals(6, World.pendingCount);
        assertEquals("Welcome to the beach, Luffy!", ((Toast) MessageBar.queue.get(6)).text);
        assertEquals("Talk", label(Game.activeMenu.items));

        Network net = Network.getInstance();
        net.sendChoice((short) 2, (byte) 0, (byte) 0);                  // TEXT
        for (int i = 0; i < 100 && Game.activeMenu.actionId != 1; i++) frame();
        assertEquals(1, Game.activeMenu.actionId);
        net.sendChoice((short) 2, (byte) 0, (byte) 5);                  // POPUP
        for (int i = 0; i < 100 && !label(Game.activeMenu.items).startsWith("Potion"); i++) frame();
        assertEquals("Potion - 10 coins", label(Game.activeMenu.items));
        net.sendChoice((short) 2, (byte) 0, (byte) 1);                  // REWARD
        for (int i = 0; i < 100 && !(Game.overlayDialog instanceof QuestDialog); i++) frame();
        assertEquals(1, QuestDialog.cachedItem.questId);
        PopupPanel reward = Game.overlayDialog;
        net.sendChoice((short) 2, (byte) 0, (byte) 3);                  // INFO
        for (int i = 0; i < 100 && Game.overlayDialog == reward; i++) frame();
        PopupPanel info = Game.overlayDialog;
        assertFalse(info instanceof QuestDialog);
        net.sendChoice((short) 2, (byte) 0, (byte) 4);                  // OFFER
        for (int i = 0; i < 100 && Game.overlayDialog == info; i++) frame();
        assertNotSame(info, Game.overlayDialog);
        net.sendItemRequest((byte) 0, 1);                               // STATS, INVENTORY
        for (int i = 0; i < 100 && Config2.points != 30; i++) frame();
        assertEquals(7, Config2.allItems.size());

        net.sendChoice((short) 2, (byte) 0, (byte) 2);                  // COMBINE
        for (int i = 0; i < 100 && !(Game.mainScreen instanceof OptionDialog); i++) frame();
        PopupPanel before = Game.overlayDialog;
        net.sendItemAction((byte) 1, (byte) 1, 7, 7, (short) 9);        // MESSAGE: not enough
        for (int i = 0; i < 100 && Game.overlayDialog == before; i++) frame();
        net.sendItemAction((byte) 1, (byte) 1, 7, 7, (short) 1);        // COMBINE_DONE
        for (int i = 0; i < 100 && Game.overlayDialog != null; i++) frame();
        assertEquals("Steel Blade", ((Item2) Config2.allItems.lastElement()).name);

        net.useItem(1, 0);                                              // EQUIPMENT
        for (int i = 0; i < 100 && Config2.statValues[2] != 21; i++) frame();
        assertEquals("Cutlass", ((Item2) World.hero.skillSlots.get("0")).name);

        crab.spawnTimer = 1;
        net.refreshEntity(100);                                         // UNIT_STATE
        for (int i = 0; i < 100 && crab.spawnTimer != 60; i++) frame();
        assertEquals(60, crab.spawnTimer);
        Enemy pirate = (Enemy) Unit.find(103, (byte) 0);
        for (int i = 0; i < 3; i++) net.refreshEntity(103);             // ORDER
        for (int i = 0; i < 100 && pirate.taskQueue.size() == 0; i++) frame();
        assertEquals(1, pirate.taskQueue.size());
        ObjectList target = new ObjectList();
        target.add(new Waypoint(100, (byte) 0));
        net.sendAttack(1, 100, target);
        net.sendAttack(1, 100, target);                                 // KNOCK_BACK, DROP
        for (int i = 0; i < 100 && Unit.find(201, (byte) 4) == null; i++) frame();
        assertEquals(4, crab.state);

        net.reportHit(200, (byte) 4);                                   // REMOVE
        for (int i = 0; i < 100 && Unit.find(200, (byte) 4) != null; i++) frame();
        assertNull(Unit.find(200, (byte) 4));
        FriendEntry zoro = FriendEntry.findById(2, Config2.friends);
        net.requestByName("Zoro");                                      // INBOX_READ
        net.requestDetails(4);                                          // INBOX_REMOVE
        for (int i = 0; i < 100 && Config2.friends.size() != 5; i++) frame();
        assertFalse(zoro.registered);
        assertEquals(4, World.pendingCount);
        net.requestAction((byte) 0, 2);                                 // INBOX_REMOVE, INBOX_ADD
        for (int i = 0; i < 100 && FriendEntry.findById(7, Config2.friends) == null; i++) frame();
        assertNull(FriendEntry.findById(2, Config2.friends));

        // the server goes: Retry and Exit; Retry connects to the settings' server
        server.close();
        for (int i = 0; i < 100 && Game.overlayDialog == null; i++) frame();
        assertSame(Game.actions.retryButton, Game.overlayDialog.items.get(0));
        assertSame(Game.actions.exitButton, Game.overlayDialog.items.get(1));
        port = freePort();
        server = GameServer.start(port);
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        Game.actions.handleKey(CommandSet.RETRY, 0);
        assertNull(Game.overlayDialog);
        World.hero = null;
        for (int i = 0; i < 200 && World.hero == null; i++) frame();
        assertEquals(6, Config2.friends.size());
        server.close();
    }

    private static void frame() throws InterruptedException {
        Thread.sleep(20);
        PacketHandler.processMessages();
    }

    private static String label(ObjectList items) {
        return items.size() == 0 ? "" : ((MenuItem) items.get(0)).label;
    }

    private static int freePort() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        return port;
    }
}
