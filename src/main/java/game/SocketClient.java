/*
 * Keeps one shared socket client whose connect, send, read and shutdown paths share a single
 * session, its streams and an XOR key. connect drops queued messages and starts a ConnectTask
 * thread, and package-level static helpers expose the session, output stream, queue, send, reset
 * and decoding to other classes in the package. Outgoing frames go through send and incoming ones
 * through readPacket. Both pass every byte through the same key with separate read and write
 * positions, so bytes must be encoded and decoded in stream order. Incoming messages reach the
 * application through dispatch and the handler given to setHandler.
 */
package game;

import game.com.silvershield.onepiece.ConnectionPool;
import game.com.silvershield.onepiece.SocketSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SocketClient {
    private static SocketClient instance;

    private SocketSession session;
    private final MessageQueue queue = new MessageQueue(this);
    public boolean connected;
    public boolean connecting;
    private DataOutputStream output;
    public DataInputStream input;
    private Thread worker;
    public Thread reader;
    private int bytesSent;
    public int bytesReceived;
    boolean encrypted;
    public static MessageHandler handler;
    public byte[] key = null;
    /**
     * Separate key positions for the incoming and outgoing streams; each wraps to 0 when it
     * reaches the key length, and reset returns both to 0.
     */
    private byte readPos;
    private byte writePos;
    long startTime;
    public static boolean busy;
    private static ConnectionPool pool;
    public static int counter;

    public static SocketClient getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public static void setHandler(MessageHandler messageHandler) {
        handler = messageHandler;
    }

    public final void connect(String host, int port) {
        if (!this.connected && !this.connecting) {
            // Acts only when neither flag is set: messages left from an earlier session are
            // dropped, and encryption and the session are cleared before the thread starts, but
            // neither flag is set here.
            if (this.queue.messages != null) {
                this.queue.messages.removeAllElements();
            }
            this.encrypted = false;
            this.session = null;
            this.worker = new Thread(new ConnectTask(this, host, port));
            this.worker.start();
        }
    }

    public static void dispatch(Message message) {
        handler.handle(message);
    }

    public final void enqueue(Message message) {
        this.queue.messages.addElement(message);
    }

    // Frame layout: id byte, 2-byte length, payload; XOR-encoded when encrypted.
    private synchronized void send(Message message) {
        byte[] payload = message.getData();

        try {
            if (this.encrypted) {
                // The id, both length bytes and the payload take key positions in that order, and
                // the peer has to mirror that order.
                byte encoded = this.encodeByte(message.id);
                this.output.writeByte(encoded);
            } else {
                this.output.writeByte(message.id);
            }
            int length;
            if (payload != null) {
                length = payload.length;
                if (this.encrypted) {
                    // The length goes high byte first, as writeShort does in plain mode; the field
                    // holds 16 bits, so the payload length must fit within 65535.
                    byte high = this.encodeByte((byte) (length >> 8));
                    this.output.writeByte(high);
                    byte low = this.encodeByte((byte) length);
                    this.output.writeByte(low);
                } else {
                    this.output.writeShort(length);
                }

                // The array returned by getData is overwritten with its encoded bytes before it is
                // written.
                if (this.encrypted) for (int i = 0; i < payload.length; ++i)
                    payload[i] = this.encodeByte(payload[i]);

                this.output.write(payload);
                this.bytesSent += 3 + payload.length;
            } else {
                // A null payload still sends a zero length, encoded when encrypted, so the key
                // advances by three bytes as it does for any header.
                if (this.encrypted) { this.output.writeByte(this.encodeByte((byte) 0)); this.output.writeByte(this.encodeByte((byte) 0)); }
                else this.output.writeShort(0);
                this.bytesSent += 3;
            }

            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte decodeByte(byte value) {
        if (!this.encrypted) return value;
        // Each byte is XORed with the key byte at readPos; with a 4-byte key the positions run 0,
        // 1, 2, 3 and then wrap to 0.
        byte result = (byte) (this.key[this.readPos++] & 255 ^ value & 255);
        if (this.readPos >= this.key.length) this.readPos = (byte) (this.readPos % this.key.length);
        return result;
    }

    private byte encodeByte(byte value) {
        // Unlike decodeByte, this does not check encrypted, so it may only be called while
        // encryption is on and key is set.
        byte result = (byte) (this.key[this.writePos++] & 255 ^ value & 255);
        if (this.writePos >= this.key.length) this.writePos = (byte) (this.writePos % this.key.length);
        return result;
    }

    public final void disconnect() {
        this.reset();
    }

    private void reset() {
        // Dropping the key and zeroing both positions makes the next session's key stream start
        // from its first byte; close errors are printed, not thrown.
        this.key = null;
        this.readPos = 0;
        this.writePos = 0;

        try {
            this.connected = false;
            this.connecting = false;
            if (this.session != null) {
                this.session.close();
                this.session = null;
            }

            if (this.output != null) {
                this.output.close();
                this.output = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }

            this.reader = null;
            if (this.worker != null && this.worker.isAlive()) {
                this.worker.interrupt();
                this.worker = null;
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static SocketSession getSession(SocketClient client) {
        return client.session;
    }

    static void setSession(SocketClient client, SocketSession session) {
        client.session = session;
    }

    static void setOutput(SocketClient client, DataOutputStream output) {
        client.output = output;
    }

    static MessageQueue getQueue(SocketClient client) {
        return client.queue;
    }

    static void sendMessage(SocketClient client, Message message) {
        client.send(message);
    }

    static void resetStatic(SocketClient client) {
        client.reset();
    }

    static byte decodeStaticByte(SocketClient client, byte value) {
        return client.decodeByte(value);
    }

    // Reads a 4-byte encoded length followed by the payload for the given message id.
    static Message readPacket(SocketClient client, byte id) throws IOException {
        // The four decoded bytes form a big-endian length, so bytes 0, 0, 1, 4 give 260.
        int length = (client.decodeByte(client.input.readByte()) & 255) << 24
                | (client.decodeByte(client.input.readByte()) & 255) << 16
                | (client.decodeByte(client.input.readByte()) & 255) << 8
                | client.decodeByte(client.input.readByte()) & 255;
        byte[] data = new byte[length];
        // Counts five header bytes, although only the four length bytes are read here.
        client.bytesReceived += 5;
        int read = 0;
        int offset = 0;

        // Reads until the array is full or the stream ends; a short read throws EOFException
        // instead of returning partial data.
        while (read != -1 && offset < length) {
            read = client.input.read(data, offset, length - offset);
            if (read > 0) {
                offset += read;
                client.bytesReceived += read;
                int total = instance.bytesReceived + instance.bytesSent;
                new StringBuffer(String.valueOf(total / 1024)).append(".").append(total % 1024 / 102).append("Kb").toString();
            }
        }
        if (offset < length) throw new java.io.EOFException();

        // The payload is decoded after the length bytes, which keeps the key stream in read order.
        if (client.encrypted) for (int i = 0; i < data.length; ++i) data[i] = client.decodeByte(data[i]);

        return new Message(id, data);
    }

    public static void clearStatics() {
        // Until initStatics runs again, getInstance returns null.
        instance = null;
        handler = null;
        busy = false;
        pool = null;
        counter = 0;
    }

    static {
        Static.regClass(23);
        initStatics();
    }

    public static void initStatics() {
        instance = new SocketClient();
        pool = new ConnectionPool();
        counter = 0;
    }
}
