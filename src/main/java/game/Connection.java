/*
 * Opens a plain TCP stream through the MIDP Connector for one host and port, then hands it to the
 * socket session base.
 */
package game;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// The socket session ConnectTask opens: a "socket://host:port" stream.
public final class Connection extends game.com.silvershield.onepiece.SocketSession {
    public Connection(String host, int port) throws IOException {
        // Open failures propagate as IOException, so no half-built session remains.
        super((StreamConnection) Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString()));
    }
}
