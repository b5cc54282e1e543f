package game;

// Connect watchdog started by ConnectTask: when the socket is still not
// open after TIMEOUT ms, it drops the attempt and reports the failure.
public final class Heartbeat implements Runnable {
    static final long TIMEOUT = 15000L;
    private final ConnectTask task;

    Heartbeat(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            Thread.sleep(TIMEOUT);
        } catch (InterruptedException e) {
            return;
        }
        if (this.task.owner.connecting) {
            SocketClient.busy = true;
            this.task.owner.disconnect();
            if (SocketClient.handler != null) {
                SocketClient.handler.onConnectFailed();
            }
        }
    }
}
