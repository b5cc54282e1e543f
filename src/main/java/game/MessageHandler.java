package game;

// Receives the messages read from the server and connection failures.
public interface MessageHandler {
    void handle(Message message);

    void onConnectFailed();
}
