/*
 * Serializable RMI client socket factory that opens each outgoing connection as a CipheredSocket,
 * so remote stubs carry this connection setup to clients.
 */
package com.melnofen.cas.security.io;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

public final class CipheredClientSocketFactory
    implements RMIClientSocketFactory, Serializable
{
	private static final long serialVersionUID = 1347560098108722986L;

	public Socket createSocket(String host, int port) throws IOException
    {
        return new CipheredSocket(host, port);
    }
}
