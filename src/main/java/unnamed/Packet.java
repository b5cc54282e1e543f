package unnamed;

// One framed message of the game protocol: an id byte and its payload.
public final class Packet
{
    public byte id;
    private byte[] data;

    /**
     * A packet built this way has no payload, and getData returns null.
     */
    public Packet(byte packetId)
    {
        id = packetId;
    }

    public Packet(byte packetId, byte[] payload)
    {
        id = packetId;
        data = payload;
    }

    public final byte[] getData()
    {
        return data;
    }
}
