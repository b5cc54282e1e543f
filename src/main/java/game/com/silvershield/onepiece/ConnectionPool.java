package game.com.silvershield.onepiece;

// Held by SocketClient; the connection itself is its SocketSession.
public final class ConnectionPool {
    public ConnectionPool() {
    }
}
