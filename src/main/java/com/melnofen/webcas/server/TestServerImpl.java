/*
 * Serves TestServer by extending UnicastRemoteObject, which exports the object when it is
 * constructed.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestServerImpl extends UnicastRemoteObject implements TestServer,  Serializable{



	private static final long serialVersionUID = 7431164935106537028L;

	
	public TestServerImpl() throws RemoteException {
		super();
	}

	public OrderedHashtable<Integer, String> getDataTable(Integer size) {
		
		LogWriter.logDebug("In ServerImpl " + size);
		OrderedHashtable<Integer, String> data = new OrderedHashtable<Integer, String>();
		
		// Size 3 gives keys 0, 1 and 2 mapped to " Value 0" to " Value 2"; zero or a negative size
		// gives an empty table, and a null size throws NullPointerException.
		for( int i = 0; i< size.intValue();i++) {
		
			data.put(i, " Value " + i);
		}
		return data;
	}

	

}
