package game;

// The receiving thread of a SocketClient: reads one frame after another
// and hands each Message to the handler until the connection ends; a
// connection the server drops is reported like a failed one.
public final class Reader implements Runnable {
    private final SocketClient client;

    Reader(SocketClient client) {
        this.client = client;
    }

    public final void run() {
        try {
            while (this.client.connected && this.client.reader == Thread.currentThread()) {
                byte id = SocketClient.decodeStaticByte(this.client, this.client.input.readByte());
                Message message = SocketClient.readPacket(this.client, id);
                if (SocketClient.handler != null) {
                    SocketClient.dispatch(message);
                }
            }
        } catch (Exception e) {
            if (this.client.connected && this.client.reader == Thread.currentThread()) {
                this.client.disconnect();
                if (SocketClient.handler != null) {
                    SocketClient.handler.onConnectFailed();
                }
            }
        }
    }
}
