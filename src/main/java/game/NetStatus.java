package game;

// Connection state as the dialogs ask for it: the one SocketClient.
public final class NetStatus {
    public static SocketClient getInstance() {
        return SocketClient.getInstance();
    }
}
