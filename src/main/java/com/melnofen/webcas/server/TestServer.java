/*
 * Remote interface with one call that returns a table of strings whose size the caller chooses.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TestServer extends Remote {

	public OrderedHashtable<Integer, String> getDataTable(Integer size) throws RemoteException;
	
	
}
