/*
 * Checks ServerConnection's framing against a loopback ServerSocket that plays the server. The
 * client's hello and its frames go out plain with a two-byte length. Server frames with a
 * four-byte length are parsed into Packets on the PacketHandler's queue. Once the id-1 key frame
 * arrives, both directions are XORed with that key. The handler is set through the static field
 * before getInstance and connect, so incoming packets reach the queue the test polls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ServerConnectionTest {
    @Test
    public void framesBothWaysPlainThenXoredWithTheSessionKey() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 1 suits the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        PacketHandler handler = new PacketHandler();
        ServerConnection.handler = handler;
        ServerConnection client = ServerConnection.getInstance();
        client.connect("127.0.0.1", server.getLocalPort());
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        OutputStream out = socket.getOutputStream();

        // plain client frames: [id][len:2][payload], the hello first
        assertArrayEquals(new byte[] {-27, 0, 0}, read(in, 3));
        client.enqueue(new Packet((byte) 12, new byte[] {1, 2, 3}));
        assertArrayEquals(new byte[] {12, 0, 3, 1, 2, 3}, read(in, 6));

        // plain server frames: [id][len:4][payload]; the key frame switches XOR on
        byte[] key = {5, 77, -3};
        // Frame 19 carries the two bytes 7, 8. Frame 1 carries the three key bytes, and everything
        // after it is XORed.
        out.write(new byte[] {19, 0, 0, 0, 2, 7, 8, 1, 0, 0, 0, 3, 5, 77, -3});
        // The xor helper starts at key position 0, so the client's read position must begin at 0
        // right after the key frame. The first frame has id 26 and an empty payload; the second
        // has id 9 and payload 42.
        out.write(xor(new byte[] {26, 0, 0, 0, 0, 9, 0, 0, 0, 1, 42}, key));
        out.flush();
        // Packets are read on another thread, so this polls up to 100 times at 20 ms, about two
        // seconds, until four have arrived.
        for (int i = 0; i < 100 && handler.queue.size() < 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(4, handler.queue.size());
        byte[][] payloads = {{7, 8}, key, {}, {42}};
        byte[] ids = {19, 1, 26, 9};
        for (int i = 0; i < 4; i++) {
            Packet p = (Packet) handler.queue.elementAt(i);
            assertEquals(ids[i], p.id);
            assertArrayEquals(payloads[i], p.getData());
        }
        assertTrue(client.encrypted);

        // XORed client frames, the key position running on across frames
        client.enqueue(new Packet((byte) 19));
        client.enqueue(new Packet((byte) 17, new byte[] {4, 5}));
        // Both frames are coded as one run of eight bytes. The second frame's id 17 sits at index
        // 3 and is XORed with key[3 % 3] = 5, so the key position carries across frames.
        assertArrayEquals(xor(new byte[] {19, 0, 0, 17, 0, 2, 4, 5}, key), read(in, 8));

        client.disconnect();
        socket.close();
        server.close();
    }

    private static byte[] read(DataInputStream in, int n) throws Exception {
        byte[] bytes = new byte[n];
        in.readFully(bytes);
        return bytes;
    }

    private static byte[] xor(byte[] bytes, byte[] key) {
        byte[] coded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The key index wraps with i % key.length; for example, byte 4 with a three-byte key
            // uses key[1].
            coded[i] = (byte) (bytes[i] ^ key[i % key.length]);
        }
        return coded;
    }
}
