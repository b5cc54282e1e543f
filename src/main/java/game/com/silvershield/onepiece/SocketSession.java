/*
 * The input and output streams are each opened at most once, when first asked for, and then
 * reused; close releases the connection.
 */
package game.com.silvershield.onepiece;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

// An open stream connection with its data streams.
public class SocketSession {
    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;

    public SocketSession(StreamConnection connection) {
        this.connection = connection;
    }

    public final DataInputStream getInputStream() throws IOException {
        // Repeated calls return the same DataInputStream rather than opening another stream on the
        // connection.
        if (this.input == null) {
            this.input = this.connection.openDataInputStream();
        }
        return this.input;
    }

    public final DataOutputStream getOutputStream() throws IOException {
        if (this.output == null) {
            this.output = this.connection.openDataOutputStream();
        }
        return this.output;
    }

    public final void close() throws IOException {
        // Setting the connection to null makes a second close do nothing; the cached streams are
        // left as they are.
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
    }
}
