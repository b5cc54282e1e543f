package game;

// One framed message of the game protocol: an id byte and its payload.
public final class Message {
    public byte id;
    private byte[] data;

    public Message(byte id) {
        this.id = id;
    }

    public Message(byte id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }
}
