/*
 * Each pass of the loop takes the oldest queued message and writes it through
 * SocketClient.sendMessage, or waits 50 ms when the queue is empty.
 */
package game;

import java.util.Vector;

// The send queue of a SocketClient: a thread that takes each queued
// Message in turn and writes it to the socket.
public final class MessageQueue implements Runnable {
    public Vector messages = new Vector();
    private final SocketClient client;
    private Thread thread;

    MessageQueue(SocketClient client) {
        this.client = client;
    }

    public final void run() {
        // If run is later started on another thread, this field changes and the older loop stops
        // at its next check.
        this.thread = Thread.currentThread();
        // The loop also ends once the client is neither connected nor connecting, and any messages
        // still queued are not written.
        while (this.thread == Thread.currentThread() && (this.client.connected || this.client.connecting)) {
            Message message = null;
            // Checking the size and removing the head under the vector's lock keeps the two steps
            // together.
            synchronized (this.messages) {
                if (this.messages.size() > 0) {
                    message = (Message) this.messages.elementAt(0);
                    this.messages.removeElementAt(0);
                }
            }
            if (message != null) {
                // The write happens outside the lock, so adding to the queue is not held up by a
                // slow socket.
                SocketClient.sendMessage(this.client, message);
            } else {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    // An interrupt while idle ends the thread.
                    return;
                }
            }
        }
    }
}
