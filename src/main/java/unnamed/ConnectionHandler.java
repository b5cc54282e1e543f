package unnamed;

// Receives the packets read from the server and connection failures.
public interface ConnectionHandler
{
    void handle(Packet packet);

    void onConnectFailed();
}
