/*
 * Listening socket whose accept places each incoming connection in a CipheredSocket instead of a
 * plain Socket, so accepted connections get the same buffered stream handling as client ones.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CipheredServerSocket extends ServerSocket
{

    public CipheredServerSocket(int port) throws IOException
    {
        super(port);
        LogWriter.logDebug("Instanciate a CipheredServerSocket " + port);
    }

    public CipheredServerSocket(int port, int backlog) throws IOException
    {
        super(port, backlog);
    }

    public CipheredServerSocket(int port, int backlog, InetAddress bindAddress)
        throws IOException
    {
        super(port, backlog, bindAddress);
    }

    public Socket accept() throws IOException
    {
        // implAccept needs an unconnected socket, which the no-argument constructor supplies.
        Socket socket = new CipheredSocket();
        implAccept(socket);
        return socket;
    }
}
