package unnamed;

// The receiving thread of a ServerConnection: reads one frame after another
// and hands each Packet to the handler until the connection ends; a
// connection the server drops is reported like a failed one.
public final class PacketReader
        implements Runnable
{
    private final ServerConnection owner;

    PacketReader(ServerConnection connection)
    {
        owner = connection;
    }

    public final void run()
    {
        try
        {
            // Checking the thread ends this loop once disconnect clears readerThread or a newer
            // reader takes over, so an old reader never hands on packets.
            while(owner.connected && owner.readerThread == Thread.currentThread())
            {
                Packet packet = ServerConnection.readPacket(owner);
                if(ServerConnection.handler != null)
                    ServerConnection.handler.handle(packet);
            }
        } catch(Exception e)
        {
            // Only the current reader of a live connection reports a failure; a read broken by
            // disconnect closing the streams stays silent.
            if(owner.connected && owner.readerThread == Thread.currentThread())
            {
                owner.disconnect();
                if(ServerConnection.handler != null)
                    ServerConnection.handler.onConnectFailed();
            }
        }
    }
}
