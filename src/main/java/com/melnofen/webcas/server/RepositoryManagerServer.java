/*
 * RMI remote interface to the metastore; every method can throw RemoteException, which callers
 * must handle. Custom properties are addressed by a name plus four scope ids, while named
 * properties are plain Objects stored under a name alone.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.util.CustomProperties;
import com.melnofen.webcas.util.XPProperties;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface for the metastore: custom properties by scope and named properties.
 */
public interface RepositoryManagerServer extends Remote {

	public CustomProperties getCustomProperty(String name, Integer userId, Integer beanId,
			Integer groupId, Integer proleId) throws RemoteException;

	public void setCustomProperty(String name, Integer userId, Integer beanId,
			Integer groupId, Integer proleId, XPProperties props) throws RemoteException;

	/**
	 * Under RMI, arguments and results are marshalled, so any value passed here or returned must
	 * be serializable or itself remote.
	 */
	public Object getPropertyByName(String name) throws RemoteException;

	public void setPropertyByName(String name, Object props) throws RemoteException;

	public void removePropertyByName(String name) throws RemoteException;
}
