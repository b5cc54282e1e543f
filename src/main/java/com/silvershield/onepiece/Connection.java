/*
 * Wraps one socket stream connection to host and port and opens it lazily. openInput and
 * openOutput each call open first, so whichever stream is asked for first creates the connection.
 * Each data stream is made once and then returned again on later calls.
 */
package com.silvershield.onepiece;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// The socket ConnectTask opens: a "socket://host:port" stream connection
// with its data streams.
public class Connection
{
    private final String host;
    private final int port;
    private StreamConnection stream;
    private DataInputStream input;
    private DataOutputStream output;

    public Connection(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public Connection open() throws IOException
    {
        // Only the first call connects. Later calls return this same object, which lets callers
        // chain, as openInput does with open().stream.
        if(stream == null)
            stream = (StreamConnection)Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
        return this;
    }

    public DataInputStream openInput() throws IOException
    {
        if(input == null)
            input = open().stream.openDataInputStream();
        return input;
    }

    public DataOutputStream openOutput() throws IOException
    {
        if(output == null)
            output = open().stream.openDataOutputStream();
        return output;
    }

    public void close() throws IOException
    {
        if(stream != null)
        {
            stream.close();
            // Clearing the field lets a later open connect again.
            stream = null;
        }
    }
}
