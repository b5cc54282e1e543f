package unnamed;

// One framed message of the game protocol: an id byte and its payload.
public final class Packet
{
    public byte id;
    private byte[] data;

    public Packet(byte b)
    {
        id = b;
    }

    public Packet(byte b, byte[] abyte0)
    {
        id = b;
        data = abyte0;
    }

    public final byte[] getData()
    {
        return data;
    }
}
