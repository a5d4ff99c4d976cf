/*
 * Remote interface for user groups, roles, and per-user vendor and fulfillment-center lists;
 * StartServer binds a UserGroupManagerServerImpl under UserGroupManager to serve it, and each
 * method declares RemoteException.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.user.AdminRole;
import com.melnofen.webcas.user.PrimaryRole;
import com.melnofen.webcas.user.UserGroup;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface UserGroupManagerServer extends Remote{
	public OrderedHashtable<Integer,UserGroup> getUserGroupTable() throws RemoteException;
	
	
	public OrderedHashtable<Integer,PrimaryRole> getUserRoleTable() throws RemoteException;
	
	
	public OrderedHashtable<Integer,AdminRole> getAdminRoleTable() throws RemoteException;
	
	
	/**
	 * Group information comes back as a String, and updateUserGroups takes its groups as a String
	 * as well.
	 */
	public String getUserGroupInfo(Integer user_id) throws RemoteException;
	
	
	public UserGroup getGroupById(Integer id)throws RemoteException;
	
	/**
	 * user_id selects the same user that getUserGroupInfo reads.
	 */
	public void updateUserGroups(Integer user_id,String groups)throws RemoteException;

	public PrimaryRole getPrimaryRoleByName(String role_name) throws RemoteException;
	
	public OrderedHashtable<Integer,Vendor> getVendorListByUserId(Integer id)throws RemoteException;
	
	/**
	 * Fulfillment centers are found by user name plus domain_id, while getVendorListByUserId takes
	 * an Integer id instead.
	 */
	public OrderedHashtable<Integer, FulfillmentCenter>getFfcenterListByUserName(String user_name, Integer domain_id) throws RemoteException;
	
}
