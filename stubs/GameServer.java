/*
 * A plain stand-in for the game's server, NOT the real one: the real server is
 * not part of this project. It listens on 127.0.0.1 at the port it is given,
 * gives each client a small world of its own (a beach map, monsters, an NPC, a
 * drop, an inbox, ticker lines) and answers the client's requests from that
 * world's state. Start: java stubs/GameServer.java 7700
 *
 * Protocol (both programs of the suite use it; the client keeps the same table
 * in game.Messenger and game.ConnectionHandler). Numbers are big-endian, UTF is
 * DataOutputStream.writeUTF.
 *   client -> server frame: [id:1][len:2][payload]
 *   server -> client frame: [id:1][len:4][payload]
 *   The client's hello (-27) and the server's KEY frame are plain; from then on
 *   every byte of each direction is XORed with key[pos++ % key.length], one
 *   position per direction, counted over ids, lengths and payloads alike.
 *
 * client -> server
 *   -27 HELLO        (empty)
 *    10 UNIT_SYNC    short unitId
 *    11 COLLECT      short dropId, byte kind
 *    12 CHOICE       short owner, byte menu, byte index
 *    13 ITEM_REQUEST byte action, byte mode, int itemId, int itemType, short amount   (1,1 = combine)
 *    14 SKILL        short skillId, int targetId, byte n, n x (short unitId, byte kind)
 *    15 ATTACK       same layout as SKILL
 *    16 USE_ITEM     int id, int slot
 *    17 MARK_READ    UTF name
 *    18 REPLY        byte kind, int messageId
 *    19 DELETE       int messageId
 *    20 INFO_ACTION  byte action, int infoId
 *    21 LIST_ACTION  byte action, int listId
 *    22 TASK_ACTION  int taskId
 *
 * server -> client  (item = int id, int itemId, int itemType, byte category,
 *   byte slot, int classRestriction, int count, byte tint, UTF name, UTF description;
 *   unit kinds: 0 monster, 1 character (player, NPC), 3/4/5/7 drop)
 *    1 KEY          key bytes (1..127)
 *    2 PLAYER       short id, int x, int y, short iconId, int classId, int level, UTF name
 *    3 STATS        int currency, int premium, byte n, n x int stat
 *    4 MAP          short columns, short rows, columns*rows x byte tile (0 free, 1 blocked, 2 free)
 *    5 INVENTORY    short n, n x item
 *    6 EQUIPMENT    byte n, n x (byte slot, item)
 *    7 TEMPLATE     short id, byte drawKind, UTF name, int maxHp, byte team, short stripId, byte moveType
 *    8 SPAWN        short unitId, short templateId, int x, int y, byte partner
 *    9 UNIT_STATE   short id, byte kind, int hp
 *   10 ORDER        short unitId, short skillId, byte mode, int range, byte n, n x (short id, byte kind)
 *   11 KNOCK_BACK   short unitId, short attackerId, byte attackerKind
 *   12 NPC          short id, int x, int y, short iconId, UTF name, byte n, n x UTF phrase
 *   13 NPC_STATE    short id, byte mode, int x, int y
 *   14 DROP         short id, byte kind, UTF name, int x, int y, short spriteId, byte nameColor
 *   15 REMOVE       short id, byte kind
 *   16 INBOX_ADD    int messageId, byte category, UTF name, UTF label
 *   17 INBOX_READ   int messageId
 *   18 INBOX_REMOVE int messageId
 *   19 TICKER       byte style, UTF text
 *   20 MENU         short owner, byte menu, byte layout, UTF title, byte n, n x UTF
 *   21 TEXT         short owner, byte menu, UTF text, byte n, n x UTF button
 *   22 POPUP        UTF title, byte n, n x UTF
 *   23 REWARD       byte kind, int taskId, UTF title, UTF heading, byte n, n x (short id, byte kind (99 currency), UTF name,
 *                   short spriteId, byte nameColor, int amount, byte rarity)
 *   24 COMBINE      UTF text, byte n, n x item (the first is the result)
 *   25 COMBINE_DONE item
 *   26 MESSAGE      UTF text
 *   27 INFO         int id, byte kind, byte status, UTF name, UTF description, UTF detail, int value, byte n, n x (byte type, UTF name, int current, int target)
 *   28 OFFER        int id, UTF title, UTF subtitle, UTF description
 *   29 LINK         UTF text, UTF url
 *   30 NOTICE       UTF text, UTF title, UTF toast
 *   31 OPTIONS      byte n, n x UTF line
 *   32 PAGE         short owner, byte menu, UTF text, byte n, n x UTF button
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

@SuppressWarnings("unchecked")
public final class GameServer implements Runnable, Closeable {
    static final byte HELLO = -27, UNIT_SYNC = 10, COLLECT = 11, CHOICE = 12, ITEM_REQUEST = 13, SKILL = 14,
            ATTACK = 15, USE_ITEM = 16, MARK_READ = 17, REPLY = 18, DELETE = 19, INFO_ACTION = 20,
            LIST_ACTION = 21, TASK_ACTION = 22;
    static final byte KEY = 1, PLAYER = 2, STATS = 3, MAP = 4, INVENTORY = 5, EQUIPMENT = 6, TEMPLATE = 7,
            SPAWN = 8, UNIT_STATE = 9, ORDER = 10, KNOCK_BACK = 11, NPC = 12, NPC_STATE = 13, DROP = 14,
            REMOVE = 15, INBOX_ADD = 16, INBOX_READ = 17, INBOX_REMOVE = 18, TICKER = 19, MENU = 20, TEXT = 21,
            POPUP = 22, REWARD = 23, COMBINE = 24, COMBINE_DONE = 25, MESSAGE = 26, INFO = 27, OFFER = 28,
            LINK = 29, NOTICE = 30, OPTIONS = 31, PAGE = 32;

    static final int PLAYER_ID = 1, NPC_ID = 2, PARTNER_ID = 50, COLUMNS = 30, ROWS = 24, TILE = 16;
    static final int KILLS_NEEDED = 5, MAP_PRICE = 50;

    private final ServerSocket server;
    private final Vector sessions = new Vector();
    private final Thread thread;

    public static void main(String[] args) throws Exception {
        GameServer server = start(Integer.parseInt(args[0]));
        System.out.println("stand-in game server listening on 127.0.0.1:" + args[0]);
        server.thread.join();
    }

    // Listens on 127.0.0.1:port; close() stops it and drops its clients.
    public static GameServer start(int port) throws IOException {
        return new GameServer(new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1")));
    }

    private GameServer(ServerSocket server) {
        this.server = server;
        thread = new Thread(this, "stand-in server");
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        try {
            while (true) {
                Session session = new Session(server.accept());
                sessions.addElement(session);
                Thread t = new Thread(session, "stand-in session");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public void close() throws IOException {
        server.close();
        for (int i = 0; i < sessions.size(); i++) {
            ((Session) sessions.elementAt(i)).socket.close();
        }
    }

    static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    // An inventory or equipment item; power adds to ATK (slot 0) or DEF (other slots) when worn.
    static final class Item {
        int id, itemId, itemType, category, slot, classRestriction, count, tint, power;
        String name, description;

        Item(int id, int itemId, int category, int slot, int count, int tint, int power, String name, String description) {
            this.id = id;
            this.itemId = itemId;
            this.category = category;
            this.slot = slot;
            this.count = count;
            this.tint = tint;
            this.power = power;
            this.name = name;
            this.description = description;
        }
    }

    static final class Monster {
        int id, template, x, y, hp, maxHp, syncs;
        String name;
        boolean aggressive;
    }

    static final class Mail {
        int id, category;
        String name, label;
        boolean read;

        Mail(int id, int category, String name, String label) {
            this.id = id;
            this.category = category;
            this.name = name;
            this.label = label;
        }
    }

    // A payload being written.
    static final class Payload extends DataOutputStream {
        Payload() {
            super(new ByteArrayOutputStream());
        }

        byte[] bytes() {
            return ((ByteArrayOutputStream) out).toByteArray();
        }

        void item(Item item) throws IOException {
            writeInt(item.id);
            writeInt(item.itemId);
            writeInt(item.itemType);
            writeByte(item.category);
            writeByte(item.slot);
            writeInt(item.classRestriction);
            writeInt(item.count);
            writeByte(item.tint);
            writeUTF(item.name);
            writeUTF(item.description);
        }

        void labels(String[] labels) throws IOException {
            writeByte(labels.length);
            for (int i = 0; i < labels.length; i++) {
                writeUTF(labels[i]);
            }
        }
    }

    // One client and its world.
    final class Session implements Runnable {
        final Socket socket;
        private DataInputStream in;
        private DataOutputStream out;
        private byte[] key;
        private int readPos, writePos;

        private final int playerX = 15 * TILE + 8, playerY = 12 * TILE + 8;
        private final int[] baseStats = {120, 40, 12, 8, 10, 6, 3, 5};
        private int currency = 80, premium = 5, kills, nextId = 100, nextDrop = 200, nextMail = 7;
        private boolean taskTaken, taskDone, deedClaimed;
        private final Vector inventory = new Vector();
        private final Hashtable equipment = new Hashtable();
        private final Hashtable monsters = new Hashtable();
        private final Hashtable drops = new Hashtable();
        private final Vector inbox = new Vector();

        Session(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (true) {
                    byte id = decode(in.readByte());
                    int length = (decode(in.readByte()) & 255) << 8 | decode(in.readByte()) & 255;
                    byte[] data = new byte[length];
                    in.readFully(data);
                    for (int i = 0; i < length; i++) {
                        data[i] = decode(data[i]);
                    }
                    answer(id, new DataInputStream(new ByteArrayInputStream(data)));
                    out.flush();
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                sessions.removeElement(this);
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        private byte decode(byte b) {
            return key == null ? b : (byte) (b ^ key[readPos++ % key.length]);
        }

        private void send(byte id, Payload p) throws IOException {
            byte[] payload = p.bytes();
            byte[] frame = new byte[5 + payload.length];
            frame[0] = id;
            frame[1] = (byte) (payload.length >> 24);
            frame[2] = (byte) (payload.length >> 16);
            frame[3] = (byte) (payload.length >> 8);
            frame[4] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 5, payload.length);
            if (key != null) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] = (byte) (frame[i] ^ key[writePos++ % key.length]);
                }
            }
            out.write(frame);
        }

        private void answer(byte id, DataInputStream req) throws IOException {
            switch (id) {
                case HELLO:
                    log("hello");
                    login();
                    break;
                case UNIT_SYNC:
                    unitSync(req.readShort());
                    break;
                case COLLECT:
                    collect(req.readShort(), req.readByte());
                    break;
                case CHOICE:
                    choice(req.readShort(), req.readByte(), req.readByte());
                    break;
                case ITEM_REQUEST:
                    byte action = req.readByte();
                    byte mode = req.readByte();
                    int itemId = req.readInt();
                    req.readInt();
                    combine(action, mode, itemId, req.readShort());
                    break;
                case SKILL:
                case ATTACK:
                    short skill = req.readShort();
                    req.readInt();
                    log((id == SKILL ? "skill " : "attack ") + skill);
                    for (int n = req.readByte(); n > 0; n--) {
                        hit(req.readShort(), req.readByte());
                    }
                    break;
                case USE_ITEM:
                    useItem(req.readInt(), req.readInt());
                    break;
                case MARK_READ:
                    markRead(req.readUTF());
                    break;
                case REPLY:
                    byte kind = req.readByte();
                    reply(kind, req.readInt());
                    break;
                case DELETE:
                    int mailId = req.readInt();
                    log("delete " + mailId);
                    Mail mail = findMail(mailId);
                    if (mail != null) {
                        inbox.removeElement(mail);
                        sendInboxRemove(mailId);
                    }
                    break;
                case INFO_ACTION:
                    req.readByte();
                    claimDeed(req.readInt());
                    break;
                case LIST_ACTION:
                    req.readByte();
                    buy(req.readInt());
                    break;
                case TASK_ACTION:
                    int task = req.readInt();
                    log("task " + task);
                    if (!taskTaken) {
                        taskTaken = true;
                        ticker(1, "Task taken: defeat " + KILLS_NEEDED + " monsters on the beach");
                    }
                    break;
                default:
                    log("unknown request " + id);
            }
        }

        // --- the session's start ---

        private void login() throws IOException {
            byte[] sessionKey = new byte[8];
            new Random().nextBytes(sessionKey);
            Payload p = new Payload();
            p.write(sessionKey);
            send(KEY, p);
            key = sessionKey;
            readPos = 0;
            writePos = 0;

            p = new Payload();
            p.writeShort(COLUMNS);
            p.writeShort(ROWS);
            for (int row = 0; row < ROWS; row++) {
                for (int column = 0; column < COLUMNS; column++) {
                    boolean edge = row == 0 || column == 0 || row == ROWS - 1 || column == COLUMNS - 1;
                    boolean rock = (column * 7 + row * 3) % 23 == 0 && Math.abs(column - 15) + Math.abs(row - 12) > 3;
                    p.writeByte(edge || rock ? 1 : row > 17 ? 2 : 0);
                }
            }
            send(MAP, p);

            p = new Payload();
            p.writeShort(PLAYER_ID);
            p.writeInt(playerX);
            p.writeInt(playerY);
            p.writeShort(7);
            p.writeInt(1);
            p.writeInt(12);
            p.writeUTF("Luffy");
            send(PLAYER, p);

            inventory.addElement(new Item(1, 1, 3, 0, 1, 2, 9, "Cutlass", "A sailor's curved blade. ATK +9"));
            inventory.addElement(new Item(2, 2, 3, 1, 1, 1, 5, "Leather Vest", "Light armour. DEF +5"));
            inventory.addElement(new Item(3, 3, 3, 2, 1, 3, 2, "Straw Hat", "A treasure. DEF +2"));
            inventory.addElement(new Item(4, 4, 4, -1, 6, 0, 0, "Iron Ore", "Material for combining"));
            inventory.addElement(new Item(5, 5, 4, -1, 3, 0, 0, "Driftwood", "Material for combining"));
            inventory.addElement(new Item(6, 2, 5, -1, 5, 0, 0, "Potion", "Restores 50 HP"));
            equipment.put(Integer.valueOf(0), new Item(20, 0, 3, 0, 1, 0, 4, "Rusty Sword", "ATK +4"));
            equipment.put(Integer.valueOf(1), new Item(21, 1, 3, 1, 1, 0, 2, "Cloth Shirt", "DEF +2"));
            sendStats();
            sendInventory();
            sendEquipment();

            String[] names = {"Crab", "Seagull", "Marine", "Pirate", "Sea Cat", "Gorilla", "Bandit", "Cannon", "Totem", "Karoo"};
            int[] kinds = {0, 1, 2, 3, 4, 5, 6, 8, 9, 2};
            for (int i = 0; i < names.length; i++) {
                p = new Payload();
                p.writeShort(10 + i);
                p.writeByte(kinds[i]);
                p.writeUTF(names[i]);
                p.writeInt(60 + 20 * i);
                p.writeByte(i == 9 ? 0 : 1);
                p.writeShort(kinds[i]);
                p.writeByte(0);
                send(TEMPLATE, p);
            }
            spawn(PARTNER_ID, 19, playerX - 24, playerY + 16, true, "Karoo", 100);
            int[][] places = {{-90, -70}, {-30, -95}, {40, -80}, {95, -40}, {100, 35}, {60, 85}, {-20, 100}, {-85, 70}, {-110, 0}};
            for (int i = 0; i < places.length; i++) {
                Monster m = spawn(100 + i, 10 + i, playerX + places[i][0], playerY + places[i][1], false, names[i], 60 + 20 * i);
                m.aggressive = i == 3 || i == 6;
            }

            p = new Payload();
            p.writeShort(NPC_ID);
            p.writeInt(playerX + 48);
            p.writeInt(playerY - 24);
            p.writeShort(9);
            p.writeUTF("Merchant");
            p.labels(new String[] {"Fine goods!", "Monsters about, take care.", "Combining? I can help."});
            send(NPC, p);
            p = new Payload();
            p.writeShort(NPC_ID);
            p.writeByte(2);
            p.writeInt(playerX + 48);
            p.writeInt(playerY - 24);
            send(NPC_STATE, p);

            drop(new Item(0, 0, 4, -1, 10, 0, 0, "Gold Coins", "Ten gold coins"), playerX + 30, playerY + 20);

            String[][] mails = {{"0", "Nami", "wants to be your friend"}, {"1", "Zoro", "Which way is the port?"},
                {"2", "Franky", "SUPER! Meet me at the dock"}, {"3", "Usopp", "Join my monster hunt!"},
                {"4", "Sanji", "A duel at sunset?"}, {"5", "Robin", ": I found an old map for you."}};
            for (int i = 0; i < mails.length; i++) {
                Mail mail = new Mail(i + 1, Integer.parseInt(mails[i][0]), mails[i][1], mails[i][2]);
                inbox.addElement(mail);
                sendInboxAdd(mail);
            }
            ticker(0, "Welcome to the beach, Luffy!");
            ticker(1, "Monsters gather on the shore: defeat them for loot.");
            ticker(0, "The Merchant combines materials into gear.");
            openMenu();
        }

        private Monster spawn(int id, int template, int x, int y, boolean partner, String name, int hp) throws IOException {
            Monster m = new Monster();
            m.id = id;
            m.template = template;
            m.x = x;
            m.y = y;
            m.name = name;
            m.hp = m.maxHp = hp;
            monsters.put(Integer.valueOf(id), m);
            Payload p = new Payload();
            p.writeShort(id);
            p.writeShort(template);
            p.writeInt(x);
            p.writeInt(y);
            p.writeByte(partner ? 1 : 0);
            send(SPAWN, p);
            return m;
        }

        private void drop(Item item, int x, int y) throws IOException {
            int id = nextDrop++;
            drops.put(Integer.valueOf(id), item);
            Payload p = new Payload();
            p.writeShort(id);
            p.writeByte(item.category);
            p.writeUTF(item.name);
            p.writeInt(x);
            p.writeInt(y);
            p.writeShort(item.itemId);
            p.writeByte(1);
            send(DROP, p);
        }

        // --- requests ---

        private void unitSync(int id) throws IOException {
            Monster m = (Monster) monsters.get(Integer.valueOf(id));
            if (m == null) {
                return;
            }
            Payload p = new Payload();
            p.writeShort(id);
            p.writeByte(0);
            p.writeInt(m.hp);
            send(UNIT_STATE, p);
            if (m.aggressive && ++m.syncs % 3 == 0) {
                log(m.name + " goes for the player");
                p = new Payload();
                p.writeShort(id);
                p.writeShort(1);
                p.writeByte(0);
                p.writeInt(24);
                p.writeByte(1);
                p.writeShort(PLAYER_ID);
                p.writeByte(1);
                send(ORDER, p);
            }
        }

        private void collect(int id, int kind) throws IOException {
            Item item = (Item) drops.remove(Integer.valueOf(id));
            log("collect " + id + (item == null ? " (gone)" : " " + item.name));
            Payload p = new Payload();
            p.writeShort(id);
            p.writeByte(kind);
            send(REMOVE, p);
            if (item != null) {
                take(item);
                sendInventory();
                ticker(0, "Picked up " + item.name);
            }
        }

        // The player hit a unit: monsters lose hp and fall (with loot); the NPC talks.
        private void hit(int id, int kind) throws IOException {
            if (kind == 1 && id == NPC_ID) {
                openMenu();
                return;
            }
            Monster m = (Monster) monsters.get(Integer.valueOf(id));
            if (kind != 0 || m == null || id == PARTNER_ID) {
                return;
            }
            m.hp -= 20 + stats()[2];
            Payload p = new Payload();
            if (m.hp > 0) {
                p.writeShort(id);
                p.writeByte(0);
                p.writeInt(m.hp);
                send(UNIT_STATE, p);
                return;
            }
            kills++;
            m.hp = m.maxHp;
            p.writeShort(id);
            p.writeShort(PLAYER_ID);
            p.writeByte(1);
            send(KNOCK_BACK, p);
            ticker(0, m.name + " defeated (" + kills + ")");
            if (kills == KILLS_NEEDED) {
                p = new Payload();
                p.writeUTF("The beach is calm again. The Merchant has a reward for you.");
                p.writeUTF("Beach cleared");
                p.writeUTF(kills + " monsters defeated");
                send(NOTICE, p);
            }
            drop(new Item(0, kills % 10, 4, -1, 1, 0, 0, m.name + " loot", "Dropped by a " + m.name), m.x, m.y);
        }

        private void choice(int owner, int menu, int index) throws IOException {
            log("choice owner=" + owner + " menu=" + menu + " index=" + index);
            if (owner != NPC_ID) {
                return;
            }
            if (menu == 0) {
                switch (index) {
                    case 0:
                        text(TEXT, 1, "Welcome, traveller! This beach is full of monsters these days.", new String[] {"Next", "Bye"});
                        break;
                    case 1:
                        task();
                        break;
                    case 2:
                        Payload p = new Payload();
                        p.writeUTF("Combine 2 Iron Ore and 1 Driftwood into a Steel Blade?");
                        p.writeByte(3);
                        p.item(new Item(0, 7, 3, 0, 1, 3, 12, "Steel Blade", "ATK +12"));
                        p.item(new Item(0, 4, 4, -1, 2, 0, 0, "Iron Ore", ""));
                        p.item(new Item(0, 5, 4, -1, 1, 0, 0, "Driftwood", ""));
                        send(COMBINE, p);
                        break;
                    case 3:
                        sendDeed();
                        break;
                    case 4:
                        p = new Payload();
                        p.writeInt(1);
                        p.writeUTF("Treasure Map");
                        p.writeUTF(MAP_PRICE + " coins");
                        p.writeUTF("An old map of the island. Somebody marked a cross near the cliffs. Buy it for " + MAP_PRICE + " coins?");
                        send(OFFER, p);
                        break;
                    case 5:
                        p = new Payload();
                        p.writeUTF("Goods");
                        p.labels(new String[] {"Potion - 10 coins", "Rope - 5 coins", "Compass - 30 coins"});
                        send(POPUP, p);
                        break;
                }
            } else if (menu == 1 && index == 0) {
                text(TEXT, 2, "Defeat " + KILLS_NEEDED + " of them and I will reward you. I also combine materials.", new String[] {"Menu", "Bye"});
            } else if (menu == 2 && index == 0) {
                openMenu();
            }
        }

        private void openMenu() throws IOException {
            Payload p = new Payload();
            p.writeShort(NPC_ID);
            p.writeByte(0);
            p.writeByte(1);
            p.writeUTF("Merchant");
            p.labels(new String[] {"Talk", "Task", "Combine", "Deeds", "Offer", "Goods"});
            send(MENU, p);
        }

        private void text(byte id, int menu, String text, String[] buttons) throws IOException {
            Payload p = new Payload();
            p.writeShort(NPC_ID);
            p.writeByte(menu);
            p.writeUTF(text);
            p.labels(buttons);
            send(id, p);
        }

        // The task's offer, its reward when done, or a reminder.
        private void task() throws IOException {
            if (taskDone || (taskTaken && kills < KILLS_NEEDED)) {
                text(PAGE, 3, taskDone ? "The beach is calm now. Thank you!" : "Defeated so far: " + kills + " of " + KILLS_NEEDED + ".", new String[] {"Bye"});
                return;
            }
            Item[] rewards = {new Item(0, 0, 99, -1, 30, 0, 0, " coins", ""),
                new Item(0, 2, 5, -1, 2, 0, 0, "Potion", "Restores 50 HP"), new Item(0, 4, 3, 2, 1, 4, 4, "Bandana", "DEF +4")};
            Payload p = new Payload();
            p.writeByte(taskTaken ? 0 : 1);
            p.writeInt(1);
            p.writeUTF(taskTaken ? "Task done" : "Task");
            p.writeUTF(taskTaken ? "Your reward:" : "Defeat " + KILLS_NEEDED + " monsters on the beach.");
            p.writeByte(rewards.length);
            for (int i = 0; i < rewards.length; i++) {
                p.writeShort(300 + i);
                p.writeByte(rewards[i].category);
                p.writeUTF(rewards[i].name);
                p.writeShort(rewards[i].itemId);
                p.writeByte(2);
                p.writeInt(rewards[i].count);
                p.writeByte(rewards[i].tint);
            }
            send(REWARD, p);
            if (taskTaken) {
                taskDone = true;
                for (int i = 0; i < rewards.length; i++) {
                    take(rewards[i]);
                }
                sendInventory();
                sendStats();
            }
        }

        private void combine(int action, int mode, int itemId, int amount) throws IOException {
            log("combine " + action + "," + mode + " item " + itemId + " x" + amount);
            Item ore = find(4, 4);
            Item wood = find(4, 5);
            if (action != 1 || mode != 1 || itemId != 7 || amount < 1 || ore == null || wood == null
                    || ore.count < 2 * amount || wood.count < amount) {
                message("Not enough materials.");
                return;
            }
            use(ore, 2 * amount);
            use(wood, amount);
            Item blade = new Item(nextId++, 7, 3, 0, amount, 3, 12, "Steel Blade", "ATK +12");
            inventory.addElement(blade);
            sendInventory();
            Payload p = new Payload();
            p.item(blade);
            send(COMBINE_DONE, p);
        }

        private void useItem(int id, int slot) throws IOException {
            Item item = null;
            for (int i = 0; i < inventory.size(); i++) {
                if (((Item) inventory.elementAt(i)).id == id) {
                    item = (Item) inventory.elementAt(i);
                }
            }
            log("use item " + id + " slot " + slot + (item == null ? " (none)" : " " + item.name));
            if (item == null) {
                message("You do not have that.");
            } else if (item.category == 3) {
                Integer at = Integer.valueOf(item.slot);
                Item old = (Item) equipment.remove(at);
                equipment.put(at, item);
                inventory.removeElement(item);
                if (old != null) {
                    inventory.addElement(old);
                }
                sendEquipment();
                sendInventory();
                sendStats();
                ticker(0, "Equipped " + item.name);
            } else {
                use(item, 1);
                sendInventory();
                ticker(0, "Used " + item.name);
            }
        }

        // Marks the sender's entries read; a name no sender has is the mail
        // title the client shows, so it marks the mail read.
        private void markRead(String name) throws IOException {
            log("mark read " + name);
            boolean sender = false;
            for (int i = 0; i < inbox.size(); i++) {
                sender |= ((Mail) inbox.elementAt(i)).name.equals(name);
            }
            for (int i = 0; i < inbox.size(); i++) {
                Mail mail = (Mail) inbox.elementAt(i);
                if (!mail.read && (sender ? mail.name.equals(name) : mail.category == 5)) {
                    mail.read = true;
                    Payload p = new Payload();
                    p.writeInt(mail.id);
                    send(INBOX_READ, p);
                }
            }
        }

        // An answered entry leaves the inbox; a whisper gets an answer back.
        private void reply(int kind, int id) throws IOException {
            log("reply " + kind + " to " + id);
            Mail mail = findMail(id);
            if (mail == null) {
                return;
            }
            inbox.removeElement(mail);
            sendInboxRemove(id);
            String[] answers = {" is your friend now", " got your reply", " is in your chat", " has you in the hunt",
                " will meet you at sunset", " got your reply"};
            ticker(0, mail.name + answers[mail.category]);
            if (mail.category == 5) {
                Payload p = new Payload();
                p.writeUTF(mail.name + mail.label + " It is on my page.");
                p.writeUTF("http://www.example.com/robin/map");
                send(LINK, p);
            }
            if (mail.category == 1) {
                Mail answer = new Mail(nextMail++, 1, mail.name, "Thanks, I'm on my way.");
                inbox.addElement(answer);
                sendInboxAdd(answer);
            }
        }

        private void claimDeed(int id) throws IOException {
            log("deed " + id);
            if (kills < KILLS_NEEDED) {
                message("Defeat " + KILLS_NEEDED + " monsters first (" + kills + " so far).");
            } else if (deedClaimed) {
                message("You already have this reward.");
            } else {
                deedClaimed = true;
                currency += 100;
                sendStats();
                ticker(1, "Deed reward: 100 coins");
            }
        }

        private void buy(int id) throws IOException {
            log("buy " + id);
            if (currency < MAP_PRICE) {
                Payload p = new Payload();
                p.labels(new String[] {"Coins: " + currency + " of " + MAP_PRICE, "Task reward: " + (taskDone ? "taken" : "30 coins"),
                    "Deed reward: " + (deedClaimed ? "taken" : "100 coins")});
                send(OPTIONS, p);
                return;
            }
            currency -= MAP_PRICE;
            inventory.addElement(new Item(nextId++, 3, 7, -1, 1, 4, 0, "Treasure Map", "A cross near the cliffs"));
            sendStats();
            sendInventory();
            ticker(0, "Bought a Treasure Map");
        }

        // --- state helpers ---

        private Item find(int category, int itemId) {
            for (int i = 0; i < inventory.size(); i++) {
                Item item = (Item) inventory.elementAt(i);
                if (item.category == category && item.itemId == itemId) {
                    return item;
                }
            }
            return null;
        }

        // Stacks materials and consumables; gear is one item each; category 99 is money.
        private void take(Item item) {
            if (item.category == 99) {
                currency += item.count;
                return;
            }
            Item same = item.category == 3 ? null : find(item.category, item.itemId);
            if (same != null) {
                same.count += item.count;
            } else {
                item.id = nextId++;
                inventory.addElement(item);
            }
        }

        private void use(Item item, int count) {
            item.count -= count;
            if (item.count <= 0) {
                inventory.removeElement(item);
            }
        }

        private Mail findMail(int id) {
            for (int i = 0; i < inbox.size(); i++) {
                if (((Mail) inbox.elementAt(i)).id == id) {
                    return (Mail) inbox.elementAt(i);
                }
            }
            return null;
        }

        private int[] stats() {
            int[] stats = (int[]) baseStats.clone();
            for (int slot = 0; slot < 10; slot++) {
                Item item = (Item) equipment.get(Integer.valueOf(slot));
                if (item != null) {
                    stats[slot == 0 ? 2 : 3] += item.power;
                }
            }
            return stats;
        }

        // --- messages ---

        private void sendStats() throws IOException {
            int[] stats = stats();
            Payload p = new Payload();
            p.writeInt(currency);
            p.writeInt(premium);
            p.writeByte(stats.length);
            for (int i = 0; i < stats.length; i++) {
                p.writeInt(stats[i]);
            }
            send(STATS, p);
        }

        private void sendInventory() throws IOException {
            Payload p = new Payload();
            p.writeShort(inventory.size());
            for (int i = 0; i < inventory.size(); i++) {
                p.item((Item) inventory.elementAt(i));
            }
            send(INVENTORY, p);
        }

        private void sendEquipment() throws IOException {
            Payload p = new Payload();
            p.writeByte(equipment.size());
            for (int slot = 0; slot < 10; slot++) {
                Item item = (Item) equipment.get(Integer.valueOf(slot));
                if (item != null) {
                    p.writeByte(slot);
                    p.item(item);
                }
            }
            send(EQUIPMENT, p);
        }

        private void sendDeed() throws IOException {
            Payload p = new Payload();
            p.writeInt(1);
            p.writeByte(1);
            p.writeByte(kills >= KILLS_NEEDED ? 2 : 1);
            p.writeUTF("Beach Cleaner");
            p.writeUTF("Clear the beach of monsters.");
            p.writeUTF("100 coins");
            p.writeInt(100);
            p.writeByte(1);
            p.writeByte(2);
            p.writeUTF("Monsters");
            p.writeInt(Math.min(kills, KILLS_NEEDED));
            p.writeInt(KILLS_NEEDED);
            send(INFO, p);
        }

        private void sendInboxAdd(Mail mail) throws IOException {
            Payload p = new Payload();
            p.writeInt(mail.id);
            p.writeByte(mail.category);
            p.writeUTF(mail.name);
            p.writeUTF(mail.label);
            send(INBOX_ADD, p);
        }

        private void sendInboxRemove(int id) throws IOException {
            Payload p = new Payload();
            p.writeInt(id);
            send(INBOX_REMOVE, p);
        }

        private void ticker(int style, String text) throws IOException {
            Payload p = new Payload();
            p.writeByte(style);
            p.writeUTF(text);
            send(TICKER, p);
        }

        private void message(String text) throws IOException {
            Payload p = new Payload();
            p.writeUTF(text);
            send(MESSAGE, p);
        }
    }
}
