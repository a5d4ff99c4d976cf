package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.BbStoreManagerServer;
import com.melnofen.webcas.server.BbStoreManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;

import java.rmi.Naming;
import java.rmi.RemoteException;

public class BbStoreManager {
    private static BbStoreManagerServer bbsmgr = null;

    static {
        String status = null;
        // rmi.status must be "on" in any letter case to use the remote server. If the lookup or
        // construction fails, the error is logged and the class fails to load with it as cause.
        try {
            if ((status = PropertiesManager.getInstance().getProperty("rmi.status")) != null && status.equalsIgnoreCase("on")){
                bbsmgr = (BbStoreManagerServer)Naming.lookup("rmi://" + PropertiesManager.getInstance().getProperty("rmi.server") + "/BbStoreManager");
            } else {
                bbsmgr = new BbStoreManagerServerImpl();
            }
        } catch (Exception e){
            LogWriter.logError("Error : can not start the bbstore manager : " + e);
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Each call returns a new object, but every instance shares the one static bbsmgr.
     */
    public static BbStoreManager getInstance(){
        return new BbStoreManager();
    }

    public BbStoreManager(){
    }
    
    public BbStore getBbStore(){
        BbStore bbstore = null;
        try {
            bbstore = bbsmgr.getBbStore();
        } catch (RemoteException e){
            LogWriter.logError("Error: BbStoreManager.getBbStore: " + e);
        }
        return bbstore;
    }
	
}
