package com.melnofen.webcas.server;

import com.melnofen.webcas.ecomm.BbStore;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for the store description loaded from the bbstore XML.
 */
public interface BbStoreManagerServer extends Remote {

	public BbStore getBbStore() throws RemoteException;
}
