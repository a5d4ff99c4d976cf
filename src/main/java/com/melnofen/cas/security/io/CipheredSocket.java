/*
 * Socket subclass that wraps its streams in buffered streams, each created on the first request
 * and reused by later calls. The no-argument constructor leaves the socket unconnected for
 * CipheredServerSocket.accept, while the host and port constructor connects at once for the client
 * factories. Closing flushes and closes the buffered output first, then the socket itself.
 */
package com.melnofen.cas.security.io;

import com.melnofen.webcas.util.LogWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CipheredSocket extends Socket {

	private InputStream in = null;
	private OutputStream out = null;
	
	public CipheredSocket() {
        LogWriter.logDebug("Instanciate a CipheredSocket");
	}
	
	/* Instantiates a CipheredSocket
	 */
	public CipheredSocket(String host, int port) throws IOException {
		super(host, port);
		LogWriter.logDebug("Instanciate a CipheredSocket with host " + host + " and port "+ port);
	}
	
	/* getInputStream
	 * Overrides the getInputStream
	 */
	public InputStream getInputStream() throws IOException {
		
		// Creating the wrapper once keeps a single buffer per socket; a second wrapper would split
		// the buffered bytes between two readers.
		if(in == null) {
			LogWriter.logDebug("***************** get input stream");
			in = new BufferedInputStream(super.getInputStream());			
		}
		return in;
	}
	
	/* getOutputStream
	 * Overrides the getOutputStream
	 */
	public OutputStream getOutputStream() throws IOException {
		if(out == null) {
			LogWriter.logDebug("***************** get output stream");
			out = new BufferedOutputStream(super.getOutputStream());
		}
		return out;
	}
	
	public synchronized void close() throws IOException {
		LogWriter.logDebug(" Closing the client socket ");
		OutputStream aout = getOutputStream();
		if(aout != null) {
			aout.close();
		}
		super.close();
	}
}
