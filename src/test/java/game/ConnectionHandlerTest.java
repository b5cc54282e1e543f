package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.silvershield.onepiece.GameCore;
import game.com.silvershield.onepiece.ObjectList;

import java.net.ServerSocket;

import org.junit.Test;

import stubs.GameServer;

// The MIDlet, started headless, connects to the stand-in server: the world it
// sends arrives, and each request's answer reaches its entry point.
public class ConnectionHandlerTest {
    @Test
    public void serverMessagesReachTheGame() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        GameServer server = GameServer.start(port);
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", String.valueOf(port));
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false",
            "--usesystemclassloader", "game.com.silvershield.onepiece.GameMidlet"});
        for (int i = 0; i < 200 && !Engine.menu.active; i++) {
            Thread.sleep(50);
        }
        // KEY, MAP, PLAYER, STATS, INVENTORY, EQUIPMENT, TEMPLATE, SPAWN, NPC, NPC_STATE, DROP, INBOX_ADD, TICKER, MENU
        assertTrue(SocketClient.getInstance().encrypted);
        assertEquals(30, Engine.map.columns);
        assertTrue(World.player instanceof Monster2);
        assertEquals(12, World.player.level);
        assertEquals(80, GameData.currency);
        assertEquals(6, GameData.inventory.size());
        assertEquals("Rusty Sword", ((GameItem) World.player.equipment.get("0")).name);
        assertEquals(10, Monster.pool.size());
        assertNotNull(World.partner);
        Monster crab = (Monster) Unit.findUnit((short) 100, (byte) 0);
        Monster2 npc = (Monster2) Unit.findUnit((short) 2, (byte) 1);
        assertTrue(npc.effect != null || World.effects.size() > 0);
        assertTrue(Unit.findUnit((short) 200, (byte) 4) instanceof Projectile);
        assertEquals(6, Inbox.messages.size());
        assertEquals(6, World.unreadCount);
        assertTrue(GameCore.banner != null);

        Messenger net = Messenger.getInstance();
        net.sendChoice((short) 2, (byte) 0, (byte) 0);                  // TEXT
        for (int i = 0; i < 100 && Engine.menu.targetIndex != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, Engine.menu.targetIndex);
        net.sendChoice((short) 2, (byte) 0, (byte) 5);                  // POPUP
        for (int i = 0; i < 100 && !label(Engine.menu.items).equals("Potion - 10 coins"); i++) {
            Thread.sleep(20);
        }
        assertEquals("Potion - 10 coins", label(Engine.menu.items));
        net.sendChoice((short) 2, (byte) 0, (byte) 1);                  // REWARD
        for (int i = 0; i < 100 && !(Engine.dialog instanceof RewardDialog); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ActiveTask.current.id);
        Dialog reward = Engine.dialog;
        net.sendChoice((short) 2, (byte) 0, (byte) 3);                  // INFO
        for (int i = 0; i < 100 && Engine.dialog == reward; i++) {
            Thread.sleep(20);
        }
        Dialog info = Engine.dialog;
        assertFalse(info instanceof RewardDialog);
        net.sendChoice((short) 2, (byte) 0, (byte) 4);                  // OFFER
        for (int i = 0; i < 100 && Engine.dialog == info; i++) {
            Thread.sleep(20);
        }
        assertNotNull(Engine.dialog);
        net.sendListAction((byte) 0, 1);                                 // STATS, INVENTORY
        for (int i = 0; i < 100 && GameData.currency != 30; i++) {
            Thread.sleep(20);
        }
        assertEquals(7, GameData.inventory.size());

        net.sendChoice((short) 2, (byte) 0, (byte) 2);                  // COMBINE
        for (int i = 0; i < 100 && !(Engine.currentScreen instanceof OptionDialog); i++) {
            Thread.sleep(20);
        }
        Dialog before = Engine.dialog;
        net.sendRequest((byte) 1, (byte) 1, 7, 0, (short) 9);           // MESSAGE: not enough
        for (int i = 0; i < 100 && Engine.dialog == before; i++) {
            Thread.sleep(20);
        }
        assertNotNull(Engine.dialog);
        net.sendRequest((byte) 1, (byte) 1, 7, 0, (short) 1);           // COMBINE_DONE
        for (int i = 0; i < 100 && Engine.dialog != null; i++) {
            Thread.sleep(20);
        }
        assertEquals("Steel Blade", ((GameItem) GameData.inventory.lastElement()).name);

        net.useItem(1, 0);                                               // EQUIPMENT
        for (int i = 0; i < 100 && !"Cutlass".equals(((GameItem) World.player.equipment.get("0")).name); i++) {
            Thread.sleep(20);
        }
        assertEquals(21, GameData.stats[2]);

        crab.hp = 1;
        net.sendUnitSync(100);                                           // UNIT_STATE
        for (int i = 0; i < 100 && crab.hp != 60; i++) {
            Thread.sleep(20);
        }
        assertEquals(60, crab.hp);
        Monster pirate = (Monster) Unit.findUnit((short) 103, (byte) 0);
        for (int i = 0; i < 3; i++) {
            net.sendUnitSync(103);                                       // ORDER
        }
        for (int i = 0; i < 100 && pirate.orderQueue.size() == 0 && pirate.currentOrder == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(pirate.orderQueue.size() > 0 || pirate.currentOrder != null);
        ObjectList target = new ObjectList();
        target.add(new Waypoint((short) 100, (byte) 0));
        net.sendNotify(1, 100, target);
        net.sendNotify(1, 100, target);                                  // KNOCK_BACK, DROP
        for (int i = 0; i < 100 && crab.hp != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, crab.hp);

        net.sendCollect(200, 4);                                         // REMOVE
        for (int i = 0; i < 100 && Unit.findUnit((short) 200, (byte) 4) != null; i++) {
            Thread.sleep(20);
        }
        assertNull(Unit.findUnit((short) 200, (byte) 4));

        ChatMessage zoro = ChatMessage.findById(2, Inbox.messages);
        net.markRead("Zoro");                                            // INBOX_READ
        net.delete(4);                                                   // INBOX_REMOVE
        for (int i = 0; i < 100 && Inbox.messages.size() != 5; i++) {
            Thread.sleep(20);
        }
        assertFalse(zoro.registered);
        assertEquals(4, World.unreadCount);
        net.reply((byte) 0, 2);                                          // INBOX_REMOVE, INBOX_ADD
        for (int i = 0; i < 100 && ChatMessage.findById(7, Inbox.messages) == null; i++) {
            Thread.sleep(20);
        }
        assertNull(ChatMessage.findById(2, Inbox.messages));
        assertSame(Inbox.messages.lastElement(), ChatMessage.findById(7, Inbox.messages));
        server.close();
    }

    private static String label(ObjectList items) {
        return items.size() == 0 ? "" : ((MenuItem) items.get(0)).label;
    }
}
