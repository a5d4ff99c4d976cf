/*
 * Serializable RMI server socket factory that gives each exported object a CipheredServerSocket on
 * the requested port, whose accepted connections are CipheredSocket instances.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;

public final class CipheredServerSocketFactory
    implements RMIServerSocketFactory, Serializable
{
	private static final long serialVersionUID = -3902511845856769939L;

	public CipheredServerSocketFactory()
    {
		LogWriter.logDebug("Instanciate a CipheredServerSocketFactory");
    }

    public ServerSocket createServerSocket(int port) throws IOException
    {
    	LogWriter.logError("Creating a ciphered server socket");
        // A port of 0 lets the system pick a free port, as with any ServerSocket.
        return new CipheredServerSocket(port);
    }
}
