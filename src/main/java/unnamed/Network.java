/*
 * Network turns client requests into payloads and hands them to the current ServerConnection as
 * Packets. Each public method writes its fields big-endian through a DataOutputStream into a new
 * in-memory buffer, in the order the message table gives, then calls send. SKILL and ATTACK share
 * writeSkill, and BATTLE_REQUEST and ITEM_REQUEST share writeAction, so each pair has the same
 * layout. The single instance comes from initStatics in the static initializer, and clearStatics
 * removes it.
 */
package unnamed;

import com.silvershield.onepiece.ObjectList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Builds the client's requests and queues them on the ServerConnection.
public class Network
{
    // Client -> server message ids and payloads (big-endian; UTF = writeUTF),
    // the same table as the server's. The frame around them is
    // ServerConnection.send's: [id:1][len:2][payload].
    public static final byte REFRESH_ENTITY = 10;   // short entityId                            ask for a unit's state
    public static final byte COLLECT_DROP = 11;     // short dropId, byte type                   pick up a drop
    public static final byte CHOICE = 12;           // short owner, byte menu, byte index        menu/NPC choice
    public static final byte ITEM_ACTION = 13;      // byte action, byte mode, int instanceId, int itemId, short amount
    public static final byte SKILL = 14;            // short skillId, int targetId, byte n, n x (short unitId, byte kind)
    public static final byte ATTACK = 15;           // same layout as SKILL
    public static final byte USE_ITEM = 16;         // int id, int slot                          equip/use an item
    public static final byte MARK_READ = 17;        // UTF name                                  inbox entry read
    public static final byte REPLY = 18;            // byte kind, int entryId                    inbox answer
    public static final byte DELETE_ENTRY = 19;     // int entryId                               inbox delete
    public static final byte BATTLE_REQUEST = 20;   // byte action, int resultId                 BattleResult dialog
    public static final byte ITEM_REQUEST = 21;     // byte action, int itemId                   Item dialog
    public static final byte QUEST_REQUEST = 22;    // int questId                               accept the offered quest

    /**
     * Shared by getInstance and get; it is null after clearStatics until initStatics runs again.
     */
    private static Network instance;

    public static Network getInstance()
    {
        return instance;
    }

    public static Network get()
    {
        return instance;
    }

    private static void send(byte id, ByteArrayOutputStream bytes)
    {
        // With no current connection the request is dropped without notice, so callers cannot tell
        // whether it went out.
        ServerConnection connection = ServerConnection.getInstance();
        if(connection != null)
            connection.enqueue(new Packet(id, bytes.toByteArray()));
    }

    public final void refreshEntity(int entityId)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try
        {
            // writeShort keeps only the low 16 bits, so an entityId of 70000 goes out as 4464.
            new DataOutputStream(b).writeShort(entityId);
        } catch(IOException e)
        {
        }
        send(REFRESH_ENTITY, b);
    }

    public final void collectDrop(int dropId, byte type)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeShort(dropId);
            o.writeByte(type);
        } catch(IOException e)
        {
        }
        send(COLLECT_DROP, b);
    }

    public final void sendChoice(short owner, byte menu, byte index)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeShort(owner);
            o.writeByte(menu);
            o.writeByte(index);
        } catch(IOException e)
        {
        }
        send(CHOICE, b);
    }

    /**
     * The payload is always 12 bytes: 1 + 1 + 4 + 4 + 2.
     */
    public final void sendItemAction(byte action, byte mode, int instanceId, int itemId, short amount)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeByte(action);
            o.writeByte(mode);
            o.writeInt(instanceId);
            o.writeInt(itemId);
            o.writeShort(amount);
        } catch(IOException e)
        {
        }
        send(ITEM_ACTION, b);
    }

    public final void sendSkill(int skillId, int targetId, ObjectList targets)
    {
        send(SKILL, writeSkill(skillId, targetId, targets));
    }

    public final void sendAttack(int skillId, int targetId, ObjectList targets)
    {
        send(ATTACK, writeSkill(skillId, targetId, targets));
    }

    /**
     * The payload is 2 + 4 + 1 + 3n bytes, so two targets give 13 bytes.
     */
    private static ByteArrayOutputStream writeSkill(int skillId, int targetId, ObjectList targets)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeShort(skillId);
            o.writeInt(targetId);
            // A null list is sent as a count of 0 with no entries.
            int n = targets == null ? 0 : targets.size();
            // The count takes one byte, so the receiver reads only its low 8 bits.
            o.writeByte(n);
            for(int i = 0; i < n; i++)
            {
                // Every element must be a Waypoint; any other type throws ClassCastException,
                // which the IOException catch does not stop, so nothing is sent.
                Waypoint w = (Waypoint)targets.get(i);
                o.writeShort(w.unitId);
                o.writeByte(w.kind);
            }
        } catch(IOException e)
        {
        }
        return b;
    }

    public final void useItem(int id, int slot)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeInt(id);
            o.writeInt(slot);
        } catch(IOException e)
        {
        }
        send(USE_ITEM, b);
    }

    public final void markEntryRead(String name)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try
        {
            // If the name's encoded form is over 65535 bytes, writeUTF throws before it writes
            // anything, and the message goes out with an empty payload.
            new DataOutputStream(b).writeUTF(name);
        } catch(IOException e)
        {
        }
        send(MARK_READ, b);
    }

    public final void replyToEntry(byte kind, int id)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeByte(kind);
            o.writeInt(id);
        } catch(IOException e)
        {
        }
        send(REPLY, b);
    }

    public final void deleteEntry(int id)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try
        {
            new DataOutputStream(b).writeInt(id);
        } catch(IOException e)
        {
        }
        send(DELETE_ENTRY, b);
    }

    public final void sendBattleRequest(byte action, int id)
    {
        send(BATTLE_REQUEST, writeAction(action, id));
    }

    public final void sendItemRequest(byte action, int id)
    {
        send(ITEM_REQUEST, writeAction(action, id));
    }

    /**
     * This one-byte action plus int id layout is 5 bytes; BattleResult and Item dialog requests
     * differ only in the id send is given.
     */
    private static ByteArrayOutputStream writeAction(byte action, int id)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try
        {
            o.writeByte(action);
            o.writeInt(id);
        } catch(IOException e)
        {
        }
        return b;
    }

    public final void sendQuestRequest(int questId)
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try
        {
            new DataOutputStream(b).writeInt(questId);
        } catch(IOException e)
        {
        }
        send(QUEST_REQUEST, b);
    }

    public static void initStatics()
    {
        instance = new Network();
    }

    public static void clearStatics()
    {
        instance = null;
    }

    /**
     * Any first use of the class, such as getInstance, runs this block first, so instance is set
     * before a caller can read it.
     */
    static
    {
        Static.regClass(10);
        initStatics();
    }
}
