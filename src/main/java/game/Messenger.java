/*
 * Turns each client request into a payload of big-endian fields, written through a
 * DataOutputStream into an in-memory buffer, then wraps it with its id in a Message and queues it
 * on the current SocketClient. The single instance is created when the class initialises, after
 * Static.regClass(10). clearStatics drops it, so getInstance and instance return null until
 * initStatics runs again. Skill and attack requests share one payload writer and differ only in
 * the id byte.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import game.com.silvershield.onepiece.ObjectList;

// Builds the client's requests and queues them on the SocketClient.
public class Messenger {
    // Client -> server message ids and payloads (big-endian; UTF = writeUTF).
    // The frame around them is SocketClient.send's: [id:1][len:2][payload].
    public static final byte UNIT_SYNC = 10;     // short unitId                  ask for a unit's state
    public static final byte COLLECT = 11;       // short dropId, byte kind       pick up a drop
    public static final byte CHOICE = 12;        // short owner, byte menu, byte index   menu/NPC choice
    public static final byte ITEM_REQUEST = 13;  // byte action, byte mode, int itemId, int itemType, short amount
    public static final byte SKILL = 14;         // short skillId, int targetId, byte n, n x (short unitId, byte kind)
    public static final byte ATTACK = 15;        // same layout as SKILL
    public static final byte USE_ITEM = 16;      // int id (Choice.id), int slot  equip/use an item
    public static final byte MARK_READ = 17;     // UTF name                      inbox entry read
    public static final byte REPLY = 18;         // byte kind, int messageId      inbox answer
    public static final byte DELETE = 19;        // int messageId                 inbox delete
    public static final byte INFO_ACTION = 20;   // byte action, int infoId       InfoData dialog
    public static final byte LIST_ACTION = 21;   // byte action, int listId       ListMenu dialog
    public static final byte TASK_ACTION = 22;   // int taskId                    accept the offered task

    /**
     * Set only by initStatics; both getters below return this same field.
     */
    private static Messenger instance;

    public static Messenger getInstance() {
        return instance;
    }

    public static Messenger instance() {
        return instance;
    }

    /**
     * Every request leaves through here; when SocketClient.getInstance() yields null the payload
     * is dropped silently, so nothing is queued while no client exists.
     */
    private static void send(byte id, ByteArrayOutputStream bytes) {
        SocketClient client = SocketClient.getInstance();
        if (client != null) {
            client.enqueue(new Message(id, bytes.toByteArray()));
        }
    }

    public final void sendUnitSync(int unitId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            // writeShort keeps only the low 16 bits, so a unitId of 70000 goes out as 4464.
            new DataOutputStream(b).writeShort(unitId);
        } catch (IOException e) {
        }
        send(UNIT_SYNC, b);
    }

    public final void sendCollect(int dropId, int kind) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeShort(dropId);
            o.writeByte(kind);
        } catch (IOException e) {
        }
        send(COLLECT, b);
    }

    /**
     * The payload is always 4 bytes: owner in two, then menu and index one byte each.
     */
    public final void sendChoice(short owner, byte menu, byte index) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeShort(owner);
            o.writeByte(menu);
            o.writeByte(index);
        } catch (IOException e) {
        }
        send(CHOICE, b);
    }

    /**
     * Twelve bytes in the order action, mode, itemId, itemType, amount; this overload goes out as
     * ITEM_REQUEST, while the three-argument overload of the same name sends SKILL.
     */
    public final void sendRequest(byte action, byte mode, int itemId, int itemType, short amount) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeByte(action);
            o.writeByte(mode);
            o.writeInt(itemId);
            o.writeInt(itemType);
            o.writeShort(amount);
        } catch (IOException e) {
        }
        send(ITEM_REQUEST, b);
    }

    public final void sendRequest(int skillId, int targetId, ObjectList path) {
        send(SKILL, writeSkill(skillId, targetId, path));
    }

    public final void sendAttack(int skillId, int targetId, ObjectList path) {
        send(ATTACK, writeSkill(skillId, targetId, path));
    }

    /**
     * Each path element must be a Waypoint or the cast throws; a null path writes a zero count and
     * no entries. For skillId 5, a target and two waypoints the payload is 2 + 4 + 1 + 2 × 3 = 13
     * bytes.
     */
    private static ByteArrayOutputStream writeSkill(int skillId, int targetId, ObjectList path) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeShort(skillId);
            o.writeInt(targetId);
            int n = path == null ? 0 : path.size();
            o.writeByte(n);
            for (int i = 0; i < n; i++) {
                Waypoint w = (Waypoint) path.get(i);
                o.writeShort(w.unitId);
                o.writeByte(w.kind);
            }
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Both values go out as full 4-byte ints, 8 bytes in all.
     */
    public final void useItem(int itemId, int slot) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeInt(itemId);
            o.writeInt(slot);
        } catch (IOException e) {
        }
        send(USE_ITEM, b);
    }

    public final void markRead(String name) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes; if the encoding is
            // longer than 65535 bytes it throws, the catch swallows it and the message is still
            // sent with whatever the buffer holds, while a null name throws out of the method.
            new DataOutputStream(b).writeUTF(name);
        } catch (IOException e) {
        }
        send(MARK_READ, b);
    }

    public final void reply(byte kind, int messageId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeByte(kind);
            o.writeInt(messageId);
        } catch (IOException e) {
        }
        send(REPLY, b);
    }

    public final void delete(int messageId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            new DataOutputStream(b).writeInt(messageId);
        } catch (IOException e) {
        }
        send(DELETE, b);
    }

    /**
     * Same 5-byte layout as sendListAction; only the INFO_ACTION id byte tells the two requests
     * apart.
     */
    public final void sendInfoAction(byte action, int infoId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeByte(action);
            o.writeInt(infoId);
        } catch (IOException e) {
        }
        send(INFO_ACTION, b);
    }

    public final void sendListAction(byte action, int listId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeByte(action);
            o.writeInt(listId);
        } catch (IOException e) {
        }
        send(LIST_ACTION, b);
    }

    public final void sendTaskAction(int taskId) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            // The payload is the four-byte id alone, as in delete.
            new DataOutputStream(b).writeInt(taskId);
        } catch (IOException e) {
        }
        send(TASK_ACTION, b);
    }

    /**
     * Afterwards getInstance returns null until initStatics creates a new Messenger, so callers
     * that use the result in between would throw.
     */
    public static void clearStatics() {
        instance = null;
    }

    static {
        // Registration comes before initStatics, so the instance exists as soon as the class is
        // first used.
        Static.regClass(10);
        initStatics();
    }

    public static void initStatics() {
        instance = new Messenger();
    }
}
