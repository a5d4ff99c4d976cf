/*
 * Gives static and instance entry points to user, domain and registry operations, each delegating
 * to one shared UserManagerServer chosen once when the class loads. Each delegating method wraps
 * its server call in a catch-all that logs the error and falls back: null for lookups and tables,
 * a blank BTSUser for getAdminBTSUser, and "1.x" for getVersion. Several methods build on others:
 * getAdminBTSUserById picks from getAdminBTSUserTable, the three-argument addRegistryEntry calls
 * the four-argument form, and getVersion reads through getRegistryEntry.
 */
package com.melnofen.webcas.user;

import com.melnofen.webcas.Domain;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.Registry;
import com.melnofen.webcas.server.UserManagerServer;
import com.melnofen.webcas.server.UserManagerServerImpl;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Naming;
import java.util.Enumeration;

public class UserManager {
    /**
     * Assigned only in the static initializer. If that initializer fails, this stays null, and
     * each later call throws inside its try block, where the exception is logged like any other
     * failure.
     */
    private static UserManagerServer usermgr = null;

    /**
     * Returns a new manager; all state is shared statically.
     */
    public static UserManager getInstance() {
        return new UserManager();
    }


    // Uses the remote server when RMI is on, the local implementation otherwise.
    static {
        String status = null;
        try {
            // Chooses the local implementation when rmi.status is missing or is anything but "on"
            // ignoring case; for example, "ON" selects RMI, while "off" or an absent property
            // selects the local server.
            if( (status =
                   PropertiesManager.getInstance().getProperty( "rmi.status" ) )==null ||
                                   !status.equalsIgnoreCase("on")) {
                usermgr = UserManagerServerImpl.getInstance();
            }
            else {
                // Looks up the name UserManager on the host given by rmi.server; a failed lookup
                // is only logged and leaves usermgr null.
                usermgr = (UserManagerServer)
                    Naming.lookup( "rmi://" +
                                   PropertiesManager.getInstance().getProperty("rmi.server") +
                                   "/UserManager" );
            }
        }
        catch(Exception e) { 
            LogWriter.logError("Error : can not load the user table : " + e); 
        }
    }


    /** Get the BTS user specified by Primary ID and domain id */
    public static BTSUser getAdminBTSUser( Integer uid, Integer domain ) {
        BTSUser usr = null;
        try {
            usr = usermgr.getAdminBTSUser(uid, domain);
        }
        catch(Exception e){
            LogWriter.logError("Error UserManager.getAdminBTSUser" + e);
        }
        // Callers always get a non-null BTSUser: on failure or no match they get an empty one
        // whose status is FALSE, so all its role checks return false.
        if (usr == null) return new BTSUser();
        else return usr;
    }



    /** Remove the specified user */
    public static void removeBTSUser(Integer bbuid, Integer domain) {
        try {
            usermgr.removeBTSUser(bbuid,domain);
        }
        catch(Exception e){
            LogWriter.logError("Error UserManager.removeBTSUser " + e);
        }
    }


    /** List the ids of all BTS users */
    public static Enumeration<Integer> listBTSUsers(Integer domain) {
        OrderedHashtable<Integer, BTSUser> users = null;
        try {
            users = usermgr.getAdminBTSUserTable(domain);
        }
        catch(Exception e){
            LogWriter.logError("Error UserManager.listBTSUser " + e);
        }

        // Returns the keys of the domain's user table, or null when the server call fails or
        // returns no table.
        if( users != null ) return users.keys();
        else return null;
    }

    /** Get BTS user table */
    public static OrderedHashtable<Integer, BTSUser> getAdminBTSUserTable(Integer domain) {
        OrderedHashtable<Integer, BTSUser> users = null;

        try {
            users = usermgr.getAdminBTSUserTable(domain);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getBTSUserTable() " + e);
        }
        return users;
    }

    /** get the specified BTS user by the unique id */
    public static BTSUser getAdminBTSUserById(Integer id, Integer domain) {        
        // Fetches the whole domain table and then picks one entry, so each lookup reads the full
        // table; null comes back when the table itself is unavailable.
        OrderedHashtable<Integer, BTSUser> users = getAdminBTSUserTable(domain);

        if( users == null ) return null;
        else return users.getValue(id);
    }

    /** add a new BTS user */
    public static void addNewBTSUser(BTSUser u) {
        try {
            usermgr.addNewBTSUser(u);
        }
        catch(Exception e){
            LogWriter.logError("Error UserManager.addNewBTSUser " + e);
        }
    }

    /** update a existing BTS user */
    public static void updateBTSUser(BTSUser u) {
        try {
            usermgr.updateBTSUser(u);
        }
        catch(Exception e){
            LogWriter.logError("Error UserManager.updateBTSUser " + e);
        }
    }
    
    /** Get vendor user table here */
    public static OrderedHashtable<Integer, BTSUser> getVendorUserTable(Integer domain) {
        OrderedHashtable<Integer, BTSUser> users = null;
        try {
            // Passes 9, the role code that BTSUser.isVendorAdmin tests for.
            users = usermgr.getCertainAdminTable(domain, 9);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getVendorUserTable() " + e);
        }
        return users;
    }

    /** Get fulfillment administrator table here */
    public static OrderedHashtable<Integer, BTSUser> getFfUserTable(Integer domain) {
        OrderedHashtable<Integer, BTSUser> users = null;
        try {
            // Passes 7, the code BTSUser.isFulfillmentAdmin tests; the error log line carries the
            // getVendorUserTable label.
            users = usermgr.getCertainAdminTable(domain, 7);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getVendorUserTable() " + e);
        }
        return users;
    }
    
    /** get store admin table */ 
    public static OrderedHashtable<Integer, BTSUser> getStoreAdminTable(Integer domain) {
        OrderedHashtable<Integer, BTSUser> users = null;
        try {
            // Passes 6, the code BTSUser.isOnlineStoreAdmin tests.
            users = usermgr.getCertainAdminTable(domain,6);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getStoreAdminTable() " + e);
        }
        return users;
    }

    
    public Domain addDomain(String hostname, String bbuid) {
        Domain d = null;
        try {
            d=usermgr.addDomain(hostname,bbuid);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.addDomain" + e);
        }
        return d;
    }

    public Domain getDomain(String hostname, String bbuid) {
        Domain d = null;
        try {
            d=usermgr.getDomain(hostname,bbuid);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getDomain" + e);
        }
        return d;
    }

    
    public Registry addRegistryEntry(String key, String value, Integer domain) {
        Registry r=null;
        try {
            // Delegates to the four-argument form with an empty string as the description.
            r=addRegistryEntry(key,value,"",domain);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.addRegistryEntry" + e);
        }        
        return r;
    }
    
    public Registry addRegistryEntry(String key, String value, String description, Integer domain) {
        Registry r=null;
        try {
            r=usermgr.addRegistryEntry(key,value,description,domain);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.addRegistryEntry" + e);
        }        
        return r;
    }

    public String getVersion() {
        Registry r=null;
        try {
            // Reads key "version" from domain 1, whatever domain the caller works in.
            r=getRegistryEntry("version",1);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getVersion" + e);
        }        
        // Falls back to "1.x" when no entry exists or the lookup failed; otherwise returns the
        // stored value as is.
        if (r==null) return "1.x";
        else return r.getRegistryValue();
    }

    public Registry getRegistryEntry(String key, Integer domain) {
        Registry r=null;
        try {
            r=usermgr.getRegistryEntry(key,domain);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getRegistryEntry" + e);
        }        
        return r;
    }

    /**
     * Static, unlike getSystemType; failures are only logged, so callers cannot tell whether the
     * type was stored.
     */
    public static void setSystemType(Integer domain, String systype) {
        try {
            usermgr.setSystemType(domain,systype);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.setSystemType:  " + e);
        }        
    }

    /**
     * The system type comes back as a Domain object, or null on failure.
     */
    public Domain getSystemType(Integer domain) {
        Domain d = null;
        try {
            d = usermgr.getSystemType(domain);
        }
        catch(Exception e) {
            LogWriter.logError("Error UserManager.getSystemType:  " + e);
        }
        return d;
    }
    
}
