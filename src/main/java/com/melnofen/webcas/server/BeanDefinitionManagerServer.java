/*
 * Remote interface for reading pagelet definitions as a full list, by name, or by name and type
 * id; each method can throw RemoteException, as RMI requires.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.bean.Pagelet;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 *  RMI bean definition manager 
 */
public interface BeanDefinitionManagerServer extends Remote {

	public Vector<BasicEntity> getPageletList() throws RemoteException;
	public Pagelet getPageletByName(String name) throws RemoteException;
	public Pagelet getPageletByNameAndType(String name,String typeid) throws RemoteException;

}
