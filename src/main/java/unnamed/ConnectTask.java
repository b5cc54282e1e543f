/*
 * Opens the server connection on its own thread. It clears the shared closed flag, starts a
 * watchdog over this task and marks the owner as connecting and connected. It then opens a
 * Connection to the host and port and gives its output and input streams to the owner. It starts
 * the send queue and a PacketReader thread, records the activity time, sends one packet of code
 * -27 and clears connecting. On any exception it pauses half a second, then disconnects the owner
 * and calls onConnectFailed on the handler, unless closed was set meanwhile or no handler is set.
 */
package unnamed;

public final class ConnectTask
        implements Runnable
{

    ConnectTask(ServerConnection connection, String hostName, int portNumber)
    {
        owner = connection;
        host = hostName;
        port = portNumber;
    }

    public final void run()
    {
        ServerConnection.closed = false;

        new Thread(new ConnectWatchdog(this)).start();
        owner.connecting = true;

        // Priority 1 is Thread.MIN_PRIORITY, so this work yields to the other threads.
        Thread.currentThread().setPriority(1);

        owner.connected = true;

        try
        {
            ServerConnection.setConnector(owner, new com.silvershield.onepiece.Connection(host, port));

            // The connector stored before open() is replaced by what open() returns, so the
            // streams below come from the opened object.
            ServerConnection.setConnector(owner,
                    ServerConnection.getConnector(owner).open());
            ServerConnection.setOutput(owner, ServerConnection.getConnector(owner).openOutput());
            owner.input = ServerConnection.getConnector(owner).openInput();

            new Thread(ServerConnection.getQueue(owner)).start();
            owner.readerThread = new Thread(new PacketReader(owner));
            owner.readerThread.start();

            owner.lastActivity = System.currentTimeMillis();

            ServerConnection.sendPacket(owner, new Packet((byte)-27));

            owner.connecting = false;

            return;
        } catch(Exception e)
        {
            try
            {
                Thread.sleep(500L);
            } catch(InterruptedException ie)
            {
            }

            if(ServerConnection.closed)
            {
                return;
            }

            if(ServerConnection.handler != null)
            {
                owner.disconnect();
                ServerConnection.handler.onConnectFailed();
            }

            return;
        }
    }

    final ServerConnection owner;
    private final String host;
    private final int port;
}
