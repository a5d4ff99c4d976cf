/*
 * Declares the remote operations for admin users, domains and registry entries, which
 * UserManagerServerImpl in this package implements. As a java.rmi.Remote interface, each method
 * must declare RemoteException or a supertype of it. addNewBTSUser and updateBTSUser declare
 * Exception, which covers it.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.user.BTSUser;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UserManagerServer extends Remote {

	public OrderedHashtable<Integer, BTSUser> getAdminBTSUserTable(
			Integer domain) throws RemoteException;

	public void addNewBTSUser(BTSUser o) throws Exception;

	public void updateBTSUser(BTSUser o) throws Exception;
	
	public BTSUser getAdminBTSUser(Integer btsuser, Integer domain ) throws RemoteException;

	public void removeBTSUser(Integer btsuser, Integer domain) throws RemoteException;

	public OrderedHashtable<Integer, BTSUser> getCertainAdminTable(
			Integer domain, Integer role) throws RemoteException ;
	
	public Domain addDomain(String hostname, String bbuid) throws RemoteException;
	
	public Domain getDomain(String hostname, String bbuid) throws RemoteException;
	
	public Registry getRegistryEntry(String rkey, Integer domainId) throws RemoteException;

	public Registry addRegistryEntry(String rkey, String rvalue, String desc, Integer domainId) throws RemoteException;
	
	/**
	 * The domain argument is a domain id. getSystemType returns the whole Domain rather than only
	 * the type string.
	 */
	public void setSystemType(Integer domain, String systype) throws RemoteException;
	
	public Domain getSystemType(Integer domain) throws RemoteException;

}
