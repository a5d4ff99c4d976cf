/*
 * Starts the server side: loads the JDBC driver named by the db.driver property, then creates each
 * manager implementation and binds it in the RMI registry under a fixed name for clients to look
 * up. A missing driver is only logged, so registration still goes ahead.
 */
package com.melnofen.webcas.server;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;

public class StartServer {
	/**
	 * Constructor for StartServer.
	 */
	public StartServer() {
		super();
	}

	public static void main (String[]_args) {
		LogWriter.setLogToFile(false); 
		
		
		try {
			LogWriter.logInfo("loading driver " + PropertiesManager.getInstance().getProperty("db.driver"));
			
			// Class.forName loads and initialises the driver class, which lets it register itself
			// with DriverManager before any database access.
			Class.forName(PropertiesManager.getInstance().getProperty("db.driver")); 
		}catch (Exception e) {
			LogWriter.logError("Error can't find db driver");
		}
		LogWriter.logDebug("Now to register");
		
		
		try
		{
		    UserGroupManagerServerImpl UGMI = new UserGroupManagerServerImpl(); 
			// exportObject with port 0 exports the object on an anonymous port and returns the
			// stub that gets bound; rebind replaces any earlier binding of the same name.
			Naming.rebind("UserGroupManager",UnicastRemoteObject.exportObject(UGMI, 0));
			LogWriter.logDebug("Registered UserGroupManager with registry");
			
			UserManagerServerImpl UMI = new UserManagerServerImpl(); 
			LogWriter.logInfo("Binding UserManager");
			Naming.rebind("UserManager",UnicastRemoteObject.exportObject(UMI, 0));
			LogWriter.logDebug("Registered UserManager with registry");
			
			BeanDefinitionManagerServerImpl BDMI = new BeanDefinitionManagerServerImpl(); 
			Naming.rebind("BeanDefinitionManager",UnicastRemoteObject.exportObject(BDMI, 0));
			LogWriter.logDebug("Registered BeanDefinitionManager with registry");
			
			ProductManagerServerImpl PRODMI = new ProductManagerServerImpl();
			Naming.rebind("ProductManager",UnicastRemoteObject.exportObject(PRODMI, 0));
			LogWriter.logDebug("Registered ProductManager with registry");
			
			RepositoryManagerServerImpl REPMI = new RepositoryManagerServerImpl();
			Naming.rebind("RepositoryManager",UnicastRemoteObject.exportObject(REPMI, 0));
			LogWriter.logDebug("Registered RepositoryManager with registry");

			// BbStoreManagerServerImpl is bound as constructed, without an exportObject call.
			Naming.rebind("BbStoreManager",new BbStoreManagerServerImpl());
			LogWriter.logDebug("Registered BbStoreManager with registry");
		   
		}
		catch(Exception e)
		{
			// A failure stops the remaining registrations, while managers bound before it stay
			// bound.
			LogWriter.logDebug("Error registering Manager " + e);
		}


	}
}
