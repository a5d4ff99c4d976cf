/*
 * Global RMI socket factory that makes client connections as CipheredSocket instances and
 * listening sockets as CipheredServerSocket instances, so both ends of RMI traffic use the same
 * socket type.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public final class CipheredRMISocketFactory extends RMISocketFactory
{
    public CipheredRMISocketFactory() {
    	LogWriter.logDebug("Instanciate a CipheredRMISocketFactory");
    }
    public Socket createSocket(String host, int port) throws IOException
    {
        CipheredSocket socket = new CipheredSocket(host, port);
        return socket;
    }
    
    public ServerSocket createServerSocket(int port) throws IOException
    {
     	LogWriter.logError("Creating a ciphered server socket");
        return new CipheredServerSocket(port);
    }
}
