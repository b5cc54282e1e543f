package unnamed;

// Connect watchdog started by ConnectTask: when the socket is still not
// open after TIMEOUT ms, it drops the attempt and reports the failure.
public final class ConnectWatchdog
        implements Runnable
{
    static final long TIMEOUT = 15000L;
    private final ConnectTask task;

    ConnectWatchdog(ConnectTask connectTask)
    {
        task = connectTask;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(TIMEOUT);
        } catch(InterruptedException e)
        {
            // An interrupt ends the watch without dropping the attempt or reporting anything.
            return;
        }
        // Only an attempt still in progress after the wait is dropped. With no handler set, the
        // failure goes unreported.
        if(task.owner.connecting)
        {
            ServerConnection.closed = true;
            task.owner.disconnect();
            if(ServerConnection.handler != null)
                ServerConnection.handler.onConnectFailed();
        }
    }
}
