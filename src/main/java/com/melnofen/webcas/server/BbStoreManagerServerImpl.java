/*
 * Loads the store's vendor list into a static BbStore that every instance shares. The XML comes
 * from the url in the datasource.bbstore property and is read through a Castor mapping file. The
 * static initializer runs the first load when the class loads, update reloads it, and getBbStore
 * reads whatever the last load left.
 */
package com.melnofen.webcas.server;

import blackboard.platform.config.ConfigurationServiceFactory;

import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.ecomm.BbStore;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * BbStoreManager class 
 */
public class BbStoreManagerServerImpl extends UnicastRemoteObject implements BbStoreManagerServer, Serializable {

	private static final long serialVersionUID = 1L;
	private static BbStore bbstore = null;
	static {
		try {
			// getInstance builds a fresh object only to run the load; the result is kept in the
			// static field.
			BbStoreManagerServerImpl.getInstance().update();
		} catch (RemoteException e) {
			LogWriter.logError("Error initializing BbStore: " + e);
		}
	}

	public void update() {
		try {
			loadBbStore();
		} catch (Exception e) {
			LogWriter.logError("Error in BbStoreManager: can't load BbStore table " + e);
		}

	}
	
	public BbStoreManagerServerImpl() throws RemoteException {}
	
	public static BbStoreManagerServerImpl getInstance() throws RemoteException {
			return new BbStoreManagerServerImpl();
	}
	
	private void loadBbStore() {

		Mapping mapping = new Mapping();
		// Cleared before loading, so a reload that fails before unmarshalling finishes leaves
		// getBbStore returning null rather than the earlier store.
		bbstore = null;
		LogWriter.logInfo(" ** loading BBStore ** ");
		
		URLConnection  conn = null;
		InputStream ins = null;
		try  {

			File mappingFile = ConfigurationServiceFactory.getInstance().resolveFile("webapps/portal/webcas/WEB-INF/config/bbstore_mapping.xml");
			mapping.loadMapping(mappingFile.getAbsolutePath());
			Unmarshaller unmar = new Unmarshaller(mapping);

			InputSource is = null;
			URL bbstore_url = new URL(PropertiesManager.getInstance().getProperty("datasource.bbstore"));
			conn = bbstore_url.openConnection();
			ins = conn.getInputStream();
			is = new InputSource(ins);
			bbstore = (BbStore)unmar.unmarshal(is);
			Vector<BasicEntity> list = bbstore.getList();
			for(int i = 0; i < list.size(); i++) {
				// Every entry must be a Vendor; a different entry type throws here and is logged
				// below, though bbstore is already set.
				Vendor vendor = (Vendor)list.elementAt(i);
				LogWriter.logDebug("BBstore\t" + vendor.getName() + ":" + vendor.getUrl());
			}
		} catch (Exception e) {
			LogWriter.logError("Error unmarshaling the BbStore: " + e);
		} finally {
			// A failure while closing the stream is ignored.
			try { if (ins != null) ins.close(); } catch (Exception e) {}
		}
	
	}
	
	@Override
	public BbStore getBbStore() {
		return bbstore;
	}
}
