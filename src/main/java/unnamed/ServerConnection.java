package unnamed;

import com.silvershield.onepiece.Connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

// The socket client: frames client -> server [id:1][len:2][payload] and
// server -> client [id:1][len:4][payload] (big-endian). The server's KEY
// frame is plain; after it every byte of each direction (ids, lengths,
// payloads) is XORed with key[pos++ % key.length], one position per
// direction. A send-queue thread writes the queued packets, a
// PacketReader thread reads the server's.
public final class ServerConnection
{
    // server -> client id of the frame that carries the session key
    public static final byte KEY = 1;

    private static ServerConnection instance;
    public static ConnectionHandler handler;
    public static boolean closed;

    private Connection connector;
    private final SendQueue queue = new SendQueue(this);
    public boolean connected;
    public boolean connecting;
    private DataOutputStream output;
    public DataInputStream input;
    private Thread connectThread;
    public Thread readerThread;
    public long lastActivity;
    public byte[] key;
    public boolean encrypted;
    private int readPos;
    private int writePos;
    public int bytesSent;
    public int bytesReceived;

    public static ServerConnection getInstance()
    {
        return instance;
    }

    public final boolean isConnected()
    {
        return connected;
    }

    public final void connect(String host, int port)
    {
        // A connect while already connected or connecting is ignored.
        if(connected || connecting)
            return;
        // Packets queued for an earlier link are dropped, and the key state is reset so the new
        // link starts plain at position 0.
        queue.packets.removeAllElements();
        key = null;
        encrypted = false;
        readPos = 0;
        writePos = 0;
        connector = null;
        connectThread = new Thread(new ConnectTask(this, host, port));
        connectThread.start();
    }

    public final void enqueue(Packet packet)
    {
        // This only queues the packet; the send-queue thread writes it.
        queue.packets.addElement(packet);
    }

    // Frame layout: id byte, 2-byte length, payload; XORed when encrypted.
    private synchronized void send(Packet packet)
    {
        if(output == null)
            return;
        byte[] data = packet.getData();
        // A null payload is sent with length 0.
        int length = data == null ? 0 : data.length;
        try
        {
            output.writeByte(encode(packet.id));
            // Only the low 16 bits of the length go out, big-endian: a 70000-byte payload is
            // announced as 4464.
            output.writeByte(encode((byte)(length >> 8)));
            output.writeByte(encode((byte)length));
            if(length > 0)
            {
                byte[] out = new byte[length];
                for(int i = 0; i < length; i++)
                    out[i] = encode(data[i]);
                output.write(out);
            }
            output.flush();
            // The count adds 3 header bytes plus the payload, and only when no write threw.
            bytesSent += 3 + length;
        } catch(IOException e)
        {
            // A failed write is only printed; the connection stays up and that packet is gone.
            e.printStackTrace();
        }
    }

    private byte encode(byte b)
    {
        byte[] k = key;
        if(!encrypted || k == null)
            return b;
        // Each byte takes the next key byte, wrapping: with a 3-byte key the 4th byte sent uses
        // key[0] again.
        byte r = (byte)(k[writePos % k.length] ^ b);
        writePos = (writePos + 1) % k.length;
        return r;
    }

    private byte decode(byte b)
    {
        byte[] k = key;
        if(!encrypted || k == null)
            return b;
        // Reading keeps its own position, so sending never shifts the key byte the next received
        // byte is XORed with.
        byte r = (byte)(k[readPos % k.length] ^ b);
        readPos = (readPos + 1) % k.length;
        return r;
    }

    // The key the server sent: every later byte both ways is XORed with it.
    public final synchronized void setKey(byte[] sessionKey)
    {
        // A null or empty key is ignored; an empty one would make the position modulo divide by
        // zero.
        if(sessionKey == null || sessionKey.length == 0)
            return;
        // Both positions restart at 0, and the very next byte each way is XORed.
        key = sessionKey;
        readPos = 0;
        writePos = 0;
        encrypted = true;
    }

    // Reads one server frame: id byte, 4-byte length, payload.
    static Packet readPacket(ServerConnection c) throws IOException
    {
        byte id = c.decode(c.input.readByte());
        int length = 0;
        for(int i = 0; i < 4; i++)
            length = length << 8 | c.decode(c.input.readByte()) & 0xff;
        // A top byte with its high bit set gives a negative length; the exception reaches
        // PacketReader, which disconnects.
        if(length < 0)
            throw new IOException("frame length " + length);
        byte[] data = new byte[length];
        // readFully blocks until the whole payload has arrived, or throws at end of stream.
        c.input.readFully(data);
        for(int i = 0; i < length; i++)
            data[i] = c.decode(data[i]);
        c.bytesReceived += 5 + length;
        c.lastActivity = System.currentTimeMillis();
        // The KEY frame itself is read plain. Only the first one while unencrypted sets the key,
        // and the handler still receives it as a packet.
        if(id == KEY && !c.encrypted)
            c.setKey(data);
        return new Packet(id, data);
    }

    public final void disconnect()
    {
        // The key state is reset before the streams close. Clearing readerThread below stops the
        // reader loop and keeps its failure report silent.
        key = null;
        encrypted = false;
        readPos = 0;
        writePos = 0;
        connected = false;
        connecting = false;
        try
        {
            if(connector != null)
            {
                connector.close();
                connector = null;
            }
            if(output != null)
            {
                output.close();
                output = null;
            }
            if(input != null)
            {
                input.close();
                input = null;
            }
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        readerThread = null;
        // Interrupts a connect still running, unless disconnect was called on that thread.
        if(connectThread != null && connectThread != Thread.currentThread() && connectThread.isAlive())
            connectThread.interrupt();
        connectThread = null;
    }

    static void setConnector(ServerConnection c, Connection connection)
    {
        c.connector = connection;
    }

    static Connection getConnector(ServerConnection c)
    {
        return c.connector;
    }

    static void setOutput(ServerConnection c, DataOutputStream out)
    {
        c.output = out;
    }

    static Runnable getQueue(ServerConnection c)
    {
        return c.queue;
    }

    static void sendPacket(ServerConnection c, Packet packet)
    {
        c.send(packet);
    }

    // The send queue: a thread that takes each queued Packet in turn and
    // writes it to the socket while the connection lasts.
    static final class SendQueue
            implements Runnable
    {
        final Vector packets = new Vector();
        private final ServerConnection owner;
        private Thread current;

        SendQueue(ServerConnection connection)
        {
            owner = connection;
        }

        public final void run()
        {
            current = Thread.currentThread();
            // The loop also ends when neither connected nor connecting; current lets a newer run
            // of this queue end an older one.
            while(current == Thread.currentThread() && (owner.connected || owner.connecting))
            {
                Packet packet = null;
                // Taking and removing under the Vector's lock means two senders never get the same
                // packet.
                synchronized(packets)
                {
                    if(packets.size() > 0)
                    {
                        packet = (Packet)packets.elementAt(0);
                        packets.removeElementAt(0);
                    }
                }
                if(packet != null)
                {
                    owner.send(packet);
                } else
                {
                    try
                    {
                        // With the queue empty, it polls every 50 ms.
                        Thread.sleep(50L);
                    } catch(InterruptedException e)
                    {
                        // An interrupt ends the sender thread.
                        return;
                    }
                }
            }
        }
    }

    public static void initStatics()
    {
        // One shared instance, made anew by each initStatics.
        instance = new ServerConnection();
        closed = false;
    }

    public static void clearStatics()
    {
        instance = null;
        handler = null;
        closed = false;
    }

    static
    {
        Static.regClass(23);
        initStatics();
    }
}
