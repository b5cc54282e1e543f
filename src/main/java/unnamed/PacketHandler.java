package unnamed;

import com.silvershield.onepiece.ObjectList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// The game's ConnectionHandler: ServerConnection takes the session key itself
// on the reader thread; every packet is queued there and handed to the game by
// the frame loop (processMessages), once per frame.
public final class PacketHandler implements ConnectionHandler
{
    // Server -> client message ids and payloads (big-endian; UTF = writeUTF),
    // the same table as the server's. The frame around them is
    // ServerConnection.readPacket's: [id:1][len:4][payload].
    // item = int id, int itemId, int itemType, byte category, byte slot,
    //        int classRestriction, int count, byte tint, UTF name, UTF description
    // Unit kinds: 0 monster, 1 character (player, NPC), 3/4/5/7 drop.
    public static final byte KEY = 1;           // key bytes; all later bytes both ways are XORed
    public static final byte PLAYER = 2;        // short id, int x, int y, short iconId, int classId, int level, UTF name
    public static final byte STATS = 3;         // int currency, int premium, byte n, n x int stat
    public static final byte MAP = 4;           // short columns, short rows, columns*rows x byte tile
    public static final byte INVENTORY = 5;     // short n, n x item
    public static final byte EQUIPMENT = 6;     // byte n, n x (byte slot, item)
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
    public static final byte REWARD = 23;       // byte kind, int taskId, UTF title, UTF heading, byte n, n x (short id, byte kind, UTF name, short spriteId, byte nameColor, int amount, byte rarity)
    public static final byte COMBINE = 24;      // UTF text, byte n, n x item (the first is the result)
    public static final byte COMBINE_DONE = 25; // item
    public static final byte MESSAGE = 26;      // UTF text
    public static final byte INFO = 27;         // int id, byte kind, byte status, UTF name, UTF description, UTF detail, int value, byte n, n x (byte type, UTF name, int current, int target)
    public static final byte OFFER = 28;        // int id, UTF title, UTF subtitle, UTF description
    public static final byte LINK = 29;         // UTF text, UTF url
    public static final byte NOTICE = 30;       // UTF text, UTF title, UTF toast
    public static final byte OPTIONS = 31;      // byte n, n x UTF line
    public static final byte PAGE = 32;         // short owner, byte menu, UTF text, byte n, n x UTF button

    /**
     * Vector is synchronized: the reader thread appends and the frame loop removes.
     */
    final Vector queue = new Vector();
    /**
     * This is set on other threads and read on the frame loop, hence volatile.
     */
    private volatile boolean failed;
    private OptionDialog combine;

    // Reader thread.
    public void handle(Packet packet)
    {
        queue.addElement(packet);
    }

    // Connect, watchdog or reader thread.
    public void onConnectFailed()
    {
        failed = true;
    }

    // Called once per frame by the frame loop.
    public static void processMessages()
    {
        // Does nothing when another handler is installed on the connection.
        if(ServerConnection.handler instanceof PacketHandler)
            ((PacketHandler)ServerConnection.handler).process();
    }

    private void process()
    {
        // Drains the queue completely, including packets that arrive while it runs; order is first
        // in, first out.
        while(queue.size() > 0)
        {
            Packet packet = (Packet)queue.elementAt(0);
            queue.removeElementAt(0);
            // A short payload (EOFException) or a runtime failure is logged and that packet alone
            // is skipped; the rest of the queue still runs.
            try
            {
                read(packet.id, new DataInputStream(new ByteArrayInputStream(packet.getData())));
            } catch(IOException e)
            {
                e.printStackTrace();
            } catch(RuntimeException e)
            {
                e.printStackTrace();
            }
        }
        // Cleared before the dialog is shown, so several failures before one frame give a single
        // dialog.
        if(failed)
        {
            failed = false;
            ObjectList buttons = new ObjectList();
            buttons.add(Game.actions.retryButton);
            buttons.add(Game.actions.exitButton);
            Game.showDialog(TextIds.connectionErrorMessage, buttons, false);
        }
    }

    private void read(byte id, DataInputStream in) throws IOException
    {
        switch(id)
        {
            case KEY:
                // The key bytes are not read here; this only drops the state of the previous
                // session.
                startSession();
                break;
            case PLAYER:
                readPlayer(in);
                break;
            case STATS:
                PlayState.points = in.readInt();
                PlayState.bonusPoints = in.readInt();
                // readByte is signed, so a count of 128 or more gives a negative array size, which
                // throws and drops the packet. This applies to every byte count below.
                int[] stats = new int[in.readByte()];
                for(int i = 0; i < stats.length; i++)
                    stats[i] = in.readInt();
                PlayState.statValues = stats;
                break;
            case MAP:
                int columns = in.readShort();
                int rows = in.readShort();
                int[] tiles = new int[columns * rows];
                for(int i = 0; i < tiles.length; i++)
                    tiles[i] = in.readByte();
                Game.map = new Map(columns, rows, tiles);
                break;
            case INVENTORY:
                // The list is replaced as a whole, and refreshPending tells ItemGrid to rebuild.
                PlayState.allItems.clear();
                for(int n = in.readShort(); n > 0; n--)
                    PlayState.allItems.add(readItem(in));
                ItemGrid.refreshPending = true;
                break;
            case EQUIPMENT:
                // Items are read whether or not a hero exists; they are kept only when there is
                // one.
                int worn = in.readByte();
                if(World.hero != null)
                    World.hero.skillSlots.clear();
                for(int i = 0; i < worn; i++)
                {
                    // Slot keys are decimal strings of the signed byte; slot 3 becomes "3".
                    String slot = String.valueOf(in.readByte());
                    InventoryItem item = readItem(in);
                    if(World.hero != null)
                        World.hero.skillSlots.put(slot, item);
                }
                break;
            case TEMPLATE:
                EnemyTemplate t = new EnemyTemplate();
                t.id = in.readShort();
                t.kind = in.readByte();
                // The name is read only to keep the stream aligned.
                in.readUTF();
                t.hitPoints = in.readInt();
                // The team byte is discarded.
                in.readByte();
                t.sprite = in.readShort();
                t.moveType = in.readByte();
                // the walking speed (the protocol has none)
                t.speed = 6;
                Enemy.templates.add(t);
                break;
            case SPAWN:
                short unitId = in.readShort();
                short template = in.readShort();
                int x = in.readInt();
                int y = in.readInt();
                // Any non-zero byte marks the partner, and the last such spawn becomes mainUnit.
                boolean partner = in.readByte() != 0;
                Enemy enemy = Enemy.create(unitId, x, y, template);
                if(enemy != null)
                {
                    World.entities.add(enemy);
                    if(partner)
                        World.mainUnit = enemy;
                }
                break;
            case UNIT_STATE:
                // Java evaluates arguments left to right, so the id is read before the kind,
                // matching the wire order.
                Unit unit = Unit.find(in.readShort(), in.readByte());
                int hp = in.readInt();
                // An Enemy stores the value in spawnTimer; any other unit takes it as health.
                if(unit instanceof Enemy)
                    unit.spawnTimer = hp;
                else if(unit != null)
                    unit.health = hp;
                break;
            case ORDER:
                readOrder(in);
                break;
            case KNOCK_BACK:
                // The target is always looked up as a monster (kind 0), and the attacker under its
                // sent kind. An attacker that is not an Entity is passed as null.
                Unit target = Unit.find(in.readShort(), (byte)0);
                Unit attacker = Unit.find(in.readShort(), in.readByte());
                if(target instanceof Enemy)
                    ((Enemy)target).reset(attacker instanceof Entity ? (Entity)attacker : null);
                break;
            case NPC:
                readNpc(in);
                break;
            case NPC_STATE:
                // NPCs are always looked up as kind 1.
                Unit npc = Unit.find(in.readShort(), (byte)1);
                byte mode = in.readByte();
                int posX = in.readInt();
                int posY = in.readInt();
                if(npc instanceof Creature)
                    ((Creature)npc).setState(mode, posX, posY);
                break;
            case DROP:
                // Without a map the payload is not read and the drop is ignored.
                if(Game.map != null)
                    World.entities.add(readDrop(in, true));
                break;
            case REMOVE:
                Unit removed = Unit.find(in.readShort(), in.readByte());
                if(removed != null)
                    World.entities.remove(removed);
                break;
            case INBOX_ADD:
                // Arguments are read left to right, in wire order: id, category, name, label.
                FriendEntry.addOrUpdate(in.readInt(), in.readByte(), in.readUTF(), in.readUTF());
                break;
            case INBOX_READ:
                FriendEntry read = FriendEntry.findById(in.readInt(), PlayState.friends);
                // registered marks an entry counted in pendingCount, so each entry lowers the
                // count at most once.
                if(read != null && read.registered)
                {
                    read.registered = false;
                    World.pendingCount--;
                }
                break;
            case INBOX_REMOVE:
                FriendEntry gone = FriendEntry.findById(in.readInt(), PlayState.friends);
                if(gone != null)
                {
                    if(gone.registered)
                        World.pendingCount--;
                    PlayState.friends.remove(gone);
                }
                break;
            case TICKER:
                byte style = in.readByte();
                // The style is read before the text, as the wire sends it.
                MessageBar.queue.add(new Toast(in.readUTF(), style));
                break;
            case MENU:
                short owner = in.readShort();
                byte menu = in.readByte();
                byte layout = in.readByte();
                String title = in.readUTF();
                // Needs Game.activeMenu to be set; otherwise the NullPointerException drops the
                // packet.
                Game.activeMenu.openListAt(readLabels(in, 0, false), layout, menu, owner, title);
                break;
            case TEXT:
            // TEXT and PAGE share one layout. Their buttons get action 3 and are numbered by row.
            case PAGE:
                short speaker = in.readShort();
                byte page = in.readByte();
                String text = in.readUTF();
                if(id == PAGE)
                    Game.activeMenu.openTextPage(readLabels(in, 3, true), text, speaker, (byte)1, false, 0);
                else
                    Game.activeMenu.openText(readLabels(in, 3, true), text, speaker, (byte)1, false, 0, true);
                // Set after the open call, so it always holds this packet's menu byte.
                Game.activeMenu.actionId = page;
                break;
            case POPUP:
                String heading = in.readUTF();
                // Popup rows get action 1, and all of them carry index 0.
                Game.activeMenu.openList(readLabels(in, 1, false), 0, heading);
                break;
            case REWARD:
                readReward(in);
                break;
            case COMBINE:
                String question = in.readUTF();
                InventoryItem[] options = new InventoryItem[in.readByte()];
                for(int i = 0; i < options.length; i++)
                    options[i] = readItem(in);
                // Kept so COMBINE_DONE can fill in the result; startSession drops it.
                combine = new OptionDialog();
                combine.init(question, options);
                combine.open(Game.mainScreen);
                break;
            case COMBINE_DONE:
                InventoryItem result = readItem(in);
                // The current dialog closes first. The kept combine dialog is updated even though
                // it may no longer be shown.
                Game.closeDialog();
                if(combine != null)
                    combine.setOption(result);
                break;
            case MESSAGE:
                Game.showMessage(in.readUTF());
                break;
            case INFO:
                PopupPanel info = new PopupPanel();
                info.showResult(readResult(in), false);
                // INFO, OFFER, LINK, NOTICE and OPTIONS each replace overlayDialog, so only the
                // latest one is held.
                Game.overlayDialog = info;
                break;
            case OFFER:
                Item offer = new Item();
                offer.id = in.readInt();
                offer.name = in.readUTF();
                // The subtitle is discarded.
                in.readUTF();
                offer.description = in.readUTF();
                PopupPanel detail = new PopupPanel();
                detail.showDetail(offer);
                Game.overlayDialog = detail;
                break;
            case LINK:
                PopupPanel link = new PopupPanel();
                link.showMessage(in.readUTF(), in.readUTF());
                Game.overlayDialog = link;
                break;
            case NOTICE:
                PopupPanel notice = new PopupPanel();
                // Read order is text, then title (the fourth argument), then the toast below,
                // matching the wire.
                notice.showTitledList(in.readUTF(), null, true, in.readUTF());
                notice.setToast(in.readUTF());
                PopupPanel.addEffect(new Effect((short)0, 0, 0, 0, 0, 0));
                Game.overlayDialog = notice;
                break;
            case OPTIONS:
                ObjectList lines = new ObjectList();
                for(int n = in.readByte(); n > 0; n--)
                {
                    OptionLine line = new OptionLine();
                    line.text = in.readUTF();
                    lines.add(line);
                }
                PopupPanel optionsPanel = new PopupPanel();
                optionsPanel.showOptions(lines);
                Game.overlayDialog = optionsPanel;
                break;
        }
    }

    // A new session: what the last one sent goes.
    private void startSession()
    {
        // Everything from the previous session goes, so later packets never mix with stale units,
        // items or friends. pendingCount is reset because the friends list is emptied too.
        World.entities.clear();
        World.effects.clear();
        World.hero = null;
        World.mainUnit = null;
        World.pendingCount = 0;
        Enemy.templates.clear();
        PlayState.friends.clear();
        PlayState.allItems.clear();
        combine = null;
    }

    // The player's figure on the map (a Creature, kind 1) with its account data.
    private void readPlayer(DataInputStream in) throws IOException
    {
        Creature hero = new Creature();
        hero.entityId = in.readShort();
        hero.type = 1;
        // Position, target and spawn point all start at the sent coordinate.
        hero.posX = hero.targetX = hero.spawnX = in.readInt();
        hero.posY = hero.targetY = hero.spawnY = in.readInt();
        hero.textureId = in.readShort();
        hero.classId = in.readInt();
        hero.level = in.readInt();
        hero.name = in.readUTF();
        // A repeated PLAYER replaces the hero instead of adding a second one.
        if(World.hero != null)
            World.entities.remove(World.hero);
        World.hero = hero;
        World.entities.add(hero);
    }

    // An NPC with its phrases (Creature.actionIds).
    private void readNpc(DataInputStream in) throws IOException
    {
        Creature npc = new Creature();
        npc.entityId = in.readShort();
        npc.type = 1;
        npc.posX = npc.targetX = npc.spawnX = in.readInt();
        npc.posY = npc.targetY = npc.spawnY = in.readInt();
        npc.textureId = in.readShort();
        npc.name = in.readUTF();
        npc.actionIds = new String[in.readByte()];
        for(int i = 0; i < npc.actionIds.length; i++)
            npc.actionIds[i] = in.readUTF();
        World.entities.add(npc);
    }

    // The monster goes for the targets and uses the skill on them.
    private void readOrder(DataInputStream in) throws IOException
    {
        // The unit is always looked up as a monster (kind 0).
        Unit unit = Unit.find(in.readShort(), (byte)0);
        AttackSpec skill = new AttackSpec(in.readShort(), null);
        skill.mode = in.readByte();
        skill.range = in.readInt();
        ObjectList targets = new ObjectList();
        for(int n = in.readByte(); n > 0; n--)
            targets.add(new Waypoint(in.readShort(), in.readByte()));
        // The payload is read in full before this check. Orders with no targets, or for units that
        // are not an Enemy, are dropped.
        if(unit instanceof Enemy && targets.size() > 0)
            ((Enemy)unit).queueAction(skill, targets);
    }

    private void readReward(DataInputStream in) throws IOException
    {
        byte kind = in.readByte();
        int taskId = in.readInt();
        String title = in.readUTF();
        String heading = in.readUTF();
        // Each reward is a drop without position, followed by amount and rarity; the rarity goes
        // into color.
        Projectile[] rewards = new Projectile[in.readByte()];
        for(int i = 0; i < rewards.length; i++)
        {
            rewards[i] = readDrop(in, false);
            rewards[i].count = in.readInt();
            rewards[i].color = in.readByte();
        }
        // Replaced on every REWARD; it carries only the task id.
        QuestDialog.cachedItem = new InventoryItem();
        QuestDialog.cachedItem.questId = taskId;
        QuestDialog dialog = new QuestDialog();
        dialog.init(kind, title, heading, rewards);
        Game.overlayDialog = dialog;
    }

    // A drop; a reward's has no place on the map (placed is false).
    private static Projectile readDrop(DataInputStream in, boolean placed) throws IOException
    {
        short id = in.readShort();
        byte kind = in.readByte();
        String name = in.readUTF();
        int x = placed ? in.readInt() : 0;
        int y = placed ? in.readInt() : 0;
        // Arguments are read left to right, so spriteId comes before nameColor.
        return new Projectile(id, kind, name, x, y, in.readShort(), in.readByte());
    }

    private static BattleResult readResult(DataInputStream in) throws IOException
    {
        BattleResult result = new BattleResult();
        result.id = in.readInt();
        result.type = in.readByte();
        result.status = in.readByte();
        result.name = in.readUTF();
        result.description = in.readUTF();
        // The detail string is discarded.
        in.readUTF();
        result.reward = in.readInt();
        for(int n = in.readByte(); n > 0; n--)
        {
            StatEntry entry = new StatEntry();
            entry.kind = in.readByte();
            entry.label = in.readUTF();
            entry.progress = in.readInt();
            entry.required = in.readInt();
            result.objectives.add(entry);
        }
        return result;
    }

    // The item's instanceId is the id the combine request names (its itemId).
    private static InventoryItem readItem(DataInputStream in) throws IOException
    {
        InventoryItem item = new InventoryItem();
        item.id = in.readInt();
        item.itemId = in.readInt();
        item.instanceId = item.itemId;
        // The item type int is discarded.
        in.readInt();
        item.type = in.readByte();
        item.slotGroup = in.readByte();
        item.requiredClass = in.readInt();
        item.count = in.readInt();
        item.tint = in.readByte();
        item.name = in.readUTF();
        item.description = in.readUTF();
        return item;
    }

    // Menu rows with the action given (numbered by row when numbered).
    private static ObjectList readLabels(DataInputStream in, int action, boolean numbered) throws IOException
    {
        ObjectList items = new ObjectList();
        int n = in.readByte();
        for(int i = 0; i < n; i++)
            items.add(new MenuItem(in.readUTF(), action, numbered ? i : 0, Game.activeMenu));
        return items;
    }
}
