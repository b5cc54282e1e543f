/*
 * Opens a SocketClient's connection on its own low-priority thread, after starting a Heartbeat
 * thread. On success it stores the session and its streams in the client, starts the send-queue
 * and reader threads, records the start time and sends a first message, clearing connecting only
 * after that. On failure it waits half a second; unless SocketClient.busy was set meanwhile or
 * there is no handler, it disconnects and calls onConnectFailed.
 */
package game;

public final class ConnectTask implements Runnable
{
    ConnectTask(SocketClient client, String host, int port)
    {
        owner = client;
        this.host = host;
        this.port = port;
    }

    public final void run()
    {
        // Cleared here so the failure path can tell whether busy was set during the attempt.
        SocketClient.busy = false;
        (new Thread(new Heartbeat(this))).start();
        owner.connecting = true;
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        owner.connected = true;
        try
        {
            SocketClient.setSession(owner, new game.Connection(host, port));
            SocketClient.setOutput(owner, SocketClient.getSession(owner).getOutputStream());
            owner.input = SocketClient.getSession(owner).getInputStream();
            (new Thread(SocketClient.getQueue(owner))).start();
            owner.reader = new Thread(new Reader(owner));
            owner.reader.start();
            owner.startTime = System.currentTimeMillis();
            SocketClient.sendMessage(owner, new Message((byte)-27));
            owner.connecting = false;
        }
        catch(Exception e)
        {
            try
            {
                Thread.sleep(500L);
            }
            catch(InterruptedException interrupted) { }
            if(SocketClient.busy)
                return;
            if(SocketClient.handler != null)
            {
                owner.disconnect();
                SocketClient.handler.onConnectFailed();
            }
        }
    }

    final SocketClient owner;
    private final String host;
    private final int port;
}
