package game;

import game.com.silvershield.onepiece.ObjectList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// The game's MessageHandler: the session key is taken at once on the reader
// thread (the frames after it are decoded with it); every other message is
// queued and handed to the game by the frame loop (processMessages).
public final class ConnectionHandler implements MessageHandler {
    // Server -> client message ids and payloads (big-endian; UTF = writeUTF).
    // The frame around them is [id:1][len:4][payload] (SocketClient.readPacket).
    // item = int id, int itemId, int itemType, byte category, byte slot,
    //        int classRestriction, int count, byte tint, UTF name, UTF description
    // Unit kinds: 0 monster, 1 character (player, NPC), 3/4/5/7 drop.
    public static final byte KEY = 1;           // key bytes (1..127); sent plain, all later bytes both ways are XORed
    public static final byte PLAYER = 2;        // short id, int x, int y, short iconId, int classId, int level, UTF name
    public static final byte STATS = 3;         // int currency, int premium, byte n, n x int stat
    public static final byte MAP = 4;           // short columns, short rows, columns*rows x byte tile (0 free, 1 blocked, 2 free)
    public static final byte INVENTORY = 5;     // short n, n x item                      the whole bag
    public static final byte EQUIPMENT = 6;     // byte n, n x (byte slot, item)          everything worn
    public static final byte TEMPLATE = 7;      // short id, byte drawKind, UTF name, int maxHp, byte team, short stripId, byte moveType
    public static final byte SPAWN = 8;         // short unitId, short templateId, int x, int y, byte partner
    public static final byte UNIT_STATE = 9;    // short id, byte kind, int hp
    public static final byte ORDER = 10;        // short unitId, short skillId, byte mode, int range, byte n, n x (short id, byte kind)
    public static final byte KNOCK_BACK = 11;   // short unitId, short attackerId, byte attackerKind
    public static final byte NPC = 12;          // short id, int x, int y, short iconId, UTF name, byte n, n x UTF phrase
    public static final byte NPC_STATE = 13;    // short id, byte mode, int x, int y
    public static final byte DROP = 14;         // short id, byte kind, UTF name, int x, int y, short spriteId, byte nameColor
    public static final byte REMOVE = 15;       // short id, byte kind
    public static final byte INBOX_ADD = 16;    // int messageId, byte category, UTF name, UTF label
    public static final byte INBOX_READ = 17;   // int messageId
    public static final byte INBOX_REMOVE = 18; // int messageId
    public static final byte TICKER = 19;       // byte style, UTF text
    public static final byte MENU = 20;         // short owner, byte menu, byte layout, UTF title, byte n, n x UTF
    public static final byte TEXT = 21;         // short owner, byte menu, UTF text, byte n, n x UTF button
    public static final byte POPUP = 22;        // UTF title, byte n, n x UTF
    public static final byte REWARD = 23;       // byte kind, int taskId, UTF title, UTF heading, byte n, n x (short id, byte kind (99 currency), UTF name, short spriteId, byte nameColor, int amount, byte rarity)
    public static final byte COMBINE = 24;      // UTF text, byte n, n x item (the first is the result)
    public static final byte COMBINE_DONE = 25; // item (the result, count = amount made)
    public static final byte MESSAGE = 26;      // UTF text
    public static final byte INFO = 27;         // int id, byte kind, byte status, UTF name, UTF description, UTF detail, int value, byte n, n x (byte type, UTF name, int current, int target)
    public static final byte OFFER = 28;        // int id, UTF title, UTF subtitle, UTF description
    public static final byte LINK = 29;         // UTF text, UTF url                     a message whose button opens the address
    public static final byte NOTICE = 30;       // UTF text, UTF title, UTF toast        a titled notice with a toast and a flash
    public static final byte OPTIONS = 31;      // byte n, n x UTF line
    public static final byte PAGE = 32;         // short owner, byte menu, UTF text, byte n, n x UTF button   a text page (tap anywhere)

    /**
     * Vector's methods are synchronized: the reader thread appends and the frame loop removes,
     * each from its own thread.
     */
    final Vector queue = new Vector();
    /**
     * Volatile because it is set on the connect or reader thread and read and cleared on the frame
     * loop.
     */
    private volatile boolean failed;
    private OptionDialog combine;

    // Reader thread.
    public void handle(Message message) {
        // The key has to be installed here, before the reader takes the next frame. Queued
        // instead, the frames after it would be read without it.
        if (message.id == KEY) {
            SocketClient client = SocketClient.getInstance();
            client.key = message.getData();
            client.encrypted = true;
        }
        // KEY is queued as well, so startSession runs on the frame loop in server order. Messages
        // already queued apply to the old state, and later ones apply to the cleared state.
        queue.addElement(message);
    }

    // Connect or reader thread.
    public void onConnectFailed() {
        failed = true;
    }

    // Called once per frame by the frame loop.
    public static void processMessages() {
        if (SocketClient.handler instanceof ConnectionHandler) {
            ((ConnectionHandler) SocketClient.handler).process();
        }
    }

    private void process() {
        // Only this thread removes, so size() followed by elementAt(0) cannot miss. Taking from
        // the front keeps the order the server sent.
        while (queue.size() > 0) {
            Message message = (Message) queue.elementAt(0);
            queue.removeElementAt(0);
            // Each message has its own buffer, so a short or bad payload loses only that message.
            // It is logged and the loop goes on.
            try {
                read(message.id, new DataInputStream(new ByteArrayInputStream(message.getData())));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The flag is cleared before the dialog is built. Several failures before one frame show a
        // single dialog.
        if (failed) {
            failed = false;
            ObjectList options = new ObjectList();
            options.add(Engine.commands.retryCommand);
            options.add(Engine.commands.exitCommand);
            // showDialog sets Engine.dialog only when there are options. Here there are always
            // two, retry and exit.
            Engine.showDialog(Texts.connectionErrorMessage, options, false);
        }
    }

    private void read(byte id, DataInputStream in) throws IOException {
        switch (id) {
            case KEY:
                startSession();
                break;
            case PLAYER:
                readPlayer(in);
                break;
            case STATS:
                GameData.currency = in.readInt();
                GameData.premiumCurrency = in.readInt();
                // Counts sent as bytes are signed, so the largest is 127. A byte of 128 or more
                // reads negative, new int[] throws, and process() drops the message.
                int[] stats = new int[in.readByte()];
                for (int i = 0; i < stats.length; i++) {
                    stats[i] = in.readInt();
                }
                GameData.stats = stats;
                break;
            case MAP:
                int columns = in.readShort();
                int rows = in.readShort();
                // One byte per tile; for example, 20 columns by 15 rows is 300 tile bytes.
                int[] tiles = new int[columns * rows];
                for (int i = 0; i < tiles.length; i++) {
                    // readByte keeps the sign, so -1 arrives as -1 and not 255.
                    tiles[i] = in.readByte();
                }
                Engine.map = new TileMap(columns, rows, tiles);
                break;
            case INVENTORY:
                // The whole bag is replaced, not merged.
                GameData.inventory.clear();
                for (int n = in.readShort(); n > 0; n--) {
                    GameData.inventory.add(readItem(in));
                }
                break;
            case EQUIPMENT:
                // The items are read even with no player yet; they are then discarded.
                int worn = in.readByte();
                if (World.player != null) {
                    World.player.equipment.clear();
                }
                for (int i = 0; i < worn; i++) {
                    // The slot becomes a decimal string key, so slot 3 is stored under "3".
                    String slot = String.valueOf(in.readByte());
                    GameItem item = readItem(in);
                    if (World.player != null) {
                        World.player.equipment.put(slot, item);
                    }
                }
                break;
            case TEMPLATE:
                Template monsterTemplate = new Template();
                monsterTemplate.id = in.readShort();
                monsterTemplate.kind = in.readByte();
                monsterTemplate.label = in.readUTF();
                monsterTemplate.maxHp = in.readInt();
                monsterTemplate.team = in.readByte();
                monsterTemplate.iconId = in.readShort();
                monsterTemplate.moveType = in.readByte();
                // Templates accumulate for the whole session; startSession empties the pool.
                Monster.pool.add(monsterTemplate);
                break;
            case SPAWN:
                short unitId = in.readShort();
                short template = in.readShort();
                int x = in.readInt();
                int y = in.readInt();
                boolean partner = in.readByte() != 0;
                // When create gives null, nothing is added and the partner flag is ignored.
                Monster monster = Monster.create(unitId, x, y, template);
                if (monster != null) {
                    World.units.add(monster);
                    if (partner) {
                        World.partner = monster;
                    }
                }
                break;
            case UNIT_STATE:
                // Java evaluates arguments left to right, so id is read before kind, as on the
                // wire. Moving reads into locals must keep that order.
                Unit unit = Unit.findUnit(in.readShort(), in.readByte());
                // hp is read whether or not the unit is found.
                int hp = in.readInt();
                if (unit != null) {
                    unit.hp = hp;
                }
                break;
            case ORDER:
                readOrder(in);
                break;
            case KNOCK_BACK:
                // The target is looked up as a monster (kind 0); the attacker's kind comes from
                // the message.
                Unit target = Unit.findUnit(in.readShort(), (byte) 0);
                Creature attacker = Creature.find(in.readShort(), in.readByte());
                // An attacker that is not a Unit, or is not found, is passed on as null.
                if (target instanceof Monster) {
                    ((Monster) target).knockBack(attacker instanceof Unit ? (Unit) attacker : null);
                }
                break;
            case NPC:
                readNpc(in);
                break;
            case NPC_STATE:
                // NPCs are looked up as characters (kind 1).
                Unit npc = Unit.findUnit(in.readShort(), (byte) 1);
                byte mode = in.readByte();
                int posX = in.readInt();
                int posY = in.readInt();
                if (npc instanceof Character) {
                    ((Character) npc).setState(mode, posX, posY);
                }
                break;
            case DROP:
                // With no map yet, the payload is not read and the drop is ignored.
                if (Engine.map != null) {
                    World.units.add(readDrop(in, true));
                }
                break;
            case REMOVE:
                Unit removed = Unit.findUnit(in.readShort(), in.readByte());
                if (removed != null) {
                    World.units.remove(removed);
                }
                break;
            case INBOX_ADD:
                // Arguments are read left to right: messageId, category, name, label.
                ChatMessage.addMessage(in.readInt(), in.readByte(), in.readUTF(), in.readUTF());
                break;
            case INBOX_READ:
                // The count drops only while registered is set. Clearing it keeps a repeated READ
                // from lowering unreadCount twice.
                ChatMessage read = ChatMessage.findById(in.readInt(), Inbox.messages);
                if (read != null && read.registered) {
                    read.registered = false;
                    World.unreadCount--;
                }
                break;
            case INBOX_REMOVE:
                // Removing a message that is still registered also takes it off unreadCount.
                ChatMessage gone = ChatMessage.findById(in.readInt(), Inbox.messages);
                if (gone != null) {
                    if (gone.registered) {
                        World.unreadCount--;
                    }
                    Inbox.messages.remove(gone);
                }
                break;
            case TICKER:
                // style comes before the text on the wire, but the constructor takes them in the
                // other order, so it is read into a local first.
                byte style = in.readByte();
                MessageBar.queue.add(new ScrollBanner(in.readUTF(), style));
                break;
            case MENU:
                short owner = in.readShort();
                byte menu = in.readByte();
                byte layout = in.readByte();
                String title = in.readUTF();
                // The rows are read last, after the title; every row gets action 0 and no number.
                Engine.menu.openItemsAt(readLabels(in, 0, false), layout, menu, owner, title);
                break;
            case TEXT:
            case PAGE:
                // TEXT and PAGE share a layout. The buttons get action 3 and are numbered by row
                // from 0; PAGE opens the simple text view.
                short speaker = in.readShort();
                byte page = in.readByte();
                String text = in.readUTF();
                if (id == PAGE) {
                    Engine.menu.openTextSimple(readLabels(in, 3, true), text, speaker, (byte) 1, false, 0);
                } else {
                    Engine.menu.openTextItems(readLabels(in, 3, true), text, speaker, (byte) 0, false, 0, true);
                }
                // The menu byte is applied after the text view has been opened.
                Engine.menu.targetIndex = page;
                break;
            case POPUP:
                String heading = in.readUTF();
                Engine.menu.openItems(readLabels(in, 1, false), 0, heading);
                break;
            case REWARD:
                readReward(in);
                break;
            case COMBINE:
                String question = in.readUTF();
                // The first choice is the combination's result, and the rest are its ingredients.
                Choice[] choices = new Choice[in.readByte()];
                for (int i = 0; i < choices.length; i++) {
                    choices[i] = readItem(in);
                }
                // Kept so that COMBINE_DONE can pass the result to this dialog; startSession drops
                // it.
                combine = new OptionDialog();
                combine.open(question, choices);
                combine.onShow(Engine.currentScreen);
                break;
            case COMBINE_DONE:
                GameItem result = readItem(in);
                // Closes the top dialog, or the popup if no dialog is open.
                Engine.closeDialog();
                // A COMBINE_DONE with no pending COMBINE only closes the dialog.
                if (combine != null) {
                    combine.selectOption(result);
                }
                break;
            case MESSAGE:
                Dialog message = new Dialog();
                message.showItems(in.readUTF(), new ObjectList(), true);
                Engine.dialog = message;
                break;
            case INFO:
                Dialog infoDialog = new Dialog();
                infoDialog.showInfo(readInfo(in), false);
                Engine.dialog = infoDialog;
                break;
            case OFFER:
                ListMenu offer = new ListMenu();
                offer.id = in.readInt();
                offer.title = in.readUTF();
                offer.subtitle = in.readUTF();
                offer.description = in.readUTF();
                Dialog offerDialog = new Dialog();
                offerDialog.showList(offer);
                Engine.dialog = offerDialog;
                break;
            case LINK:
                Dialog link = new Dialog();
                // Read left to right: text, then url.
                link.showMessage(in.readUTF(), in.readUTF());
                Engine.dialog = link;
                break;
            case NOTICE:
                Dialog notice = new Dialog();
                // Read in wire order: text first, then title (the fourth argument); the toast is
                // read next.
                notice.showTitled(in.readUTF(), null, true, in.readUTF());
                notice.setToast(in.readUTF());
                // The start and end points are both (0,0), so this is a still flash: a ring at
                // (0,0) that starts at once and lasts 10 frames.
                Dialog.addEffect(new Effect((short) 0, 0, 0, 0, 0, 0));
                Engine.dialog = notice;
                break;
            case OPTIONS:
                ObjectList lines = new ObjectList();
                for (int n = in.readByte(); n > 0; n--) {
                    OptionEntry line = new OptionEntry();
                    line.text = in.readUTF();
                    lines.add(line);
                }
                Dialog optionsDialog = new Dialog();
                optionsDialog.showOptions(lines);
                Engine.dialog = optionsDialog;
                break;
        }
    }

    // A new session: what the last one sent goes.
    private void startSession() {
        // Clears everything the previous session built, so that units, templates, mail and the bag
        // from the last session don't mix with the new one.
        World.units.clear();
        World.effects.clear();
        World.player = null;
        World.hero = null;
        World.partner = null;
        World.unreadCount = 0;
        Monster.pool.clear();
        Inbox.messages.clear();
        GameData.inventory.clear();
        // A COMBINE_DONE that arrives after the new key only closes the dialog.
        combine = null;
    }

    // The player's figure on the map (a Character, kind 1) with its account data.
    private void readPlayer(DataInputStream in) throws IOException {
        Character player = new Character();
        player.id = in.readShort();
        player.kind = 1;
        // Position, target and home all start at the spawn point, so the figure does not walk on
        // arrival.
        player.x = player.targetX = player.homeX = in.readInt();
        player.y = player.targetY = player.homeY = in.readInt();
        player.iconId = in.readShort();
        player.classId = in.readInt();
        player.level = in.readInt();
        player.name = in.readUTF();
        player.portrait = player.getSprite().image;
        // The previous figure is taken off the map, so a second PLAYER message never leaves two
        // players on it.
        if (World.player != null) {
            World.units.remove(World.player);
        }
        World.player = player;
        // player and hero are the same object.
        World.hero = player;
        World.units.add(player);
    }

    private void readNpc(DataInputStream in) throws IOException {
        Character npc = new Character();
        npc.id = in.readShort();
        npc.kind = 1;
        npc.x = npc.targetX = npc.homeX = in.readInt();
        npc.y = npc.targetY = npc.homeY = in.readInt();
        npc.iconId = in.readShort();
        npc.name = in.readUTF();
        npc.phrases = new String[in.readByte()];
        for (int i = 0; i < npc.phrases.length; i++) {
            npc.phrases[i] = in.readUTF();
        }
        World.units.add(npc);
    }

    // The monster goes for the targets and uses the skill on them.
    private void readOrder(DataInputStream in) throws IOException {
        // The unit is looked up first, but the whole order is still read whether or not the unit
        // exists.
        Unit unit = Unit.findUnit(in.readShort(), (byte) 0);
        Event skill = new Event();
        skill.skillId = in.readShort();
        skill.mode = in.readByte();
        skill.range = in.readInt();
        ObjectList targets = new ObjectList();
        for (int n = in.readByte(); n > 0; n--) {
            targets.add(new Waypoint(in.readShort(), in.readByte()));
        }
        // An order with no targets, or for a unit that is not a Monster, is dropped.
        if (unit instanceof Monster && targets.size() > 0) {
            ((Monster) unit).queueOrder(skill, targets);
        }
    }

    private void readReward(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        int taskId = in.readInt();
        String title = in.readUTF();
        String heading = in.readUTF();
        // Each reward is a drop with no position, followed by amount and rarity: short id, byte
        // kind, UTF name, short spriteId, byte nameColor, int amount, byte rarity.
        Projectile[] rewards = new Projectile[in.readByte()];
        for (int i = 0; i < rewards.length; i++) {
            rewards[i] = readDrop(in, false);
            rewards[i].amount = in.readInt();
            rewards[i].rarity = in.readByte();
        }
        // Replaces any earlier active task with this one.
        ActiveTask.current = new ActiveTask(taskId);
        RewardDialog dialog = new RewardDialog();
        dialog.open(kind, title, heading, rewards);
        Engine.dialog = dialog;
    }

    // A drop; a reward's has no place on the map (placed is false).
    private static Projectile readDrop(DataInputStream in, boolean placed) throws IOException {
        short id = in.readShort();
        byte kind = in.readByte();
        String name = in.readUTF();
        // x is read before y, and only for placed drops.
        int x = placed ? in.readInt() : 0;
        int y = placed ? in.readInt() : 0;
        // The last two reads, spriteId and then nameColor, happen left to right inside the call.
        return new Projectile(id, kind, name, x, y, in.readShort(), in.readByte());
    }

    private static InfoData readInfo(DataInputStream in) throws IOException {
        InfoData info = new InfoData();
        info.id = in.readInt();
        info.kind = in.readByte();
        info.status = in.readByte();
        info.name = in.readUTF();
        info.description = in.readUTF();
        info.detail = in.readUTF();
        info.value = in.readInt();
        for (int n = in.readByte(); n > 0; n--) {
            Requirement requirement = new Requirement();
            requirement.type = in.readByte();
            requirement.name = in.readUTF();
            requirement.current = in.readInt();
            requirement.target = in.readInt();
            info.requirements.add(requirement);
        }
        return info;
    }

    private static GameItem readItem(DataInputStream in) throws IOException {
        GameItem item = new GameItem();
        item.id = in.readInt();
        item.itemId = in.readInt();
        item.itemType = in.readInt();
        item.category = in.readByte();
        item.slot = in.readByte();
        // slotType always starts as the slot byte.
        item.slotType = (byte) item.slot;
        item.classRestriction = in.readInt();
        item.count = in.readInt();
        item.tint = in.readByte();
        item.name = in.readUTF();
        item.description = in.readUTF();
        return item;
    }

    // Menu rows with the action given (numbered by row when numbered).
    private static ObjectList readLabels(DataInputStream in, int action, boolean numbered) throws IOException {
        ObjectList items = new ObjectList();
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            // With numbering, rows get 0, 1, 2 and so on; without it, every row gets 0.
            items.add(new MenuItem(in.readUTF(), action, numbered ? i : 0, Engine.menu));
        }
        return items;
    }
}
