package com.melnofen.webcas.user;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.ecomm.FulfillmentCenter;
import com.melnofen.webcas.ecomm.Vendor;
import com.melnofen.webcas.server.UserGroupManagerServer;
import com.melnofen.webcas.server.UserGroupManagerServerImpl;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.rmi.Naming;
import java.util.Enumeration;

/**
 * Each instance is a thin wrapper. The server handle and both role tables are static and loaded
 * once when the class is first used.
 */
public class UserGroupManager {
    private static UserGroupManagerServer ugmgr = null;
    private static OrderedHashtable<Integer, AdminRole> aroleTable = null;
    private static OrderedHashtable<Integer, PrimaryRole> proleTable = null;

    /**
     * Returns a new manager; all state is shared statically.
     */
    public static UserGroupManager getInstance() {
        return new UserGroupManager();
    }

    // Uses the remote server when RMI is on, the local implementation otherwise.
    static {
        String status = null;

        try {
            // A missing rmi.status property, or any value other than "on" in any case, selects the
            // local implementation.
            if( (status =
                  PropertiesManager.getInstance().getProperty( "rmi.status" ))==null ||
                                 !status.equalsIgnoreCase("on") ) {
                ugmgr = new UserGroupManagerServerImpl();
            }
            else {
                ugmgr = (UserGroupManagerServer)
                    Naming.lookup( "rmi://" +
                               PropertiesManager.getInstance().getProperty("rmi.server") +
                               "/UserGroupManager" );
            }
            // The role tables are read only here. If startup fails, the handle and both tables
            // stay null and the failure is only logged.
            proleTable = ugmgr.getUserRoleTable();
            aroleTable = ugmgr.getAdminRoleTable();
        }
        catch (Exception e) { 
            LogWriter.logError("Error : can not start the user group manager : " + e); 
        }
    }


    /**
     * Get the user group info based on the user id.
     * @param user_id
     * @return the corresponding user group information
     */
    public String getUserGroupInfo( Integer user_id ) {
        // Any failure, including a null server handle, is logged and turns into a null return.
        try {
            return ugmgr.getUserGroupInfo( user_id );
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.getUserGroupInfo " + e );
            return null;
        }
    }


    /**
     * @param user_id
     * @return Return the user's group list
     */
    public Enumeration<String> getUserGroups( Integer user_id ) {
        String groups = null;

        try {
            // On failure the error is logged and groups stays null, so the caller gets null rather
            // than an empty list.
            groups = ugmgr.getUserGroupInfo( user_id );
        }
        catch( Exception e )  {
            LogWriter.logError( "Error UserGroupManager.getUserGroups" + e );
        }

        if (groups == null) return null;
        else return Converter.split(groups, ",");
    }



    /**
     * To update or insert the user's groups delimited by ,
     * @param uid : user id
     * @param groups : the new user groups to be updated or inserted.
     */
    public void updateUserGroups(Integer uid, String groups) {
        // Failures are only logged, so the caller cannot tell whether the update happened.
        try {
            ugmgr.updateUserGroups(uid, groups);
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.updateUserGroups" + e );
        }
    }


    /**
     * Get the user group table.
     * @return the <UserGroup> table.
     */
    public OrderedHashtable<Integer, UserGroup> getUserGroupTable() {
        try {
            return ugmgr.getUserGroupTable();
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.getUserGroupTable" + e );
            return null;
        }
    }

    /**
     * Get the user role table.
     * @return the UserRole table
     */
    public OrderedHashtable<Integer, PrimaryRole> getUserRoleTable() {
        // Returns the table cached at class load, so it is never refreshed. This is the same table
        // that getPrimaryRoleTable returns.
        return proleTable;
    }


    /**
     * Get the admin role table.
     * @return a <AdminRole> table
     */
    public OrderedHashtable<Integer, AdminRole> getAdminRoleTable() {
        return aroleTable;
    }


    /**
     * @param id
     * @return the UserGroup
     */
    public UserGroup getGroupById( Integer id ) {
        try {
            return ugmgr.getGroupById( id );
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.getGropProperties" + e );
            return null;
        }
    }

    /**
     * @return primary role table
     */
    public OrderedHashtable<Integer, PrimaryRole> getPrimaryRoleTable() {
        return proleTable;
    }

    /**
     * @param v : the primary role name
     * @return the <PrimaryRole>
     */
    public PrimaryRole getPrimaryRoleByName( String v ) {
        if( v == null ) return null;
        PrimaryRole tmp_prole = null;
        // Linear scan in table order with a case-insensitive match, so the first matching entry
        // wins. Null entries are skipped.
        for( int i=0; i<proleTable.size(); i++ ) {
            tmp_prole = proleTable.getValueAt( i );
            if( tmp_prole == null ) continue;
            if( v.equalsIgnoreCase( tmp_prole.getName() )) return tmp_prole;
        }
        return null;
    }

    /**
     * @param id : the id of the PrimaryRole
     * @return the corresponding PrimaryRole instance
     */
    public PrimaryRole getPrimaryRoleById( Integer id ) {
        return proleTable.getValue( id );
    }

    /**
     * @param v
     */
    public AdminRole getAdminRoleByName( String v ) {
        if( v == null ) return null;
        AdminRole tmp_arole = null;
        // Same scan as getPrimaryRoleByName: case-insensitive, first match in table order, null
        // entries skipped.
        for( int i=0; i<aroleTable.size(); i++ ) {
            tmp_arole = aroleTable.getValueAt( i );
            if( tmp_arole == null ) continue;
            if( v.equalsIgnoreCase( tmp_arole.getName() )) return tmp_arole;
        }
        return null;
    }

    /**
     * @param id
     * @return the admin role
     */
    public AdminRole getAdminRoleById( Integer id ) {
        // Looks up the cached table directly. An unknown id gives whatever getValue returns for a
        // missing key.
        return aroleTable.getValue( id );
    }

    /**
     * @param btsid
     */
    public OrderedHashtable<Integer, Vendor> getVendorListByUserId(Integer btsid) {
        try {
            return ugmgr.getVendorListByUserId(btsid);
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.getVendorListByUserId" + e );
            return null;
        }
    }

    /*
     * @param user_name
     * @param domain_id
     * @return the fulfillment centers assigned to the user
     */
    public OrderedHashtable<Integer, FulfillmentCenter> getFfcenterListByUserName(String user_name, Integer domain_id) {
        try {
            return ugmgr.getFfcenterListByUserName(user_name,domain_id);
        }
        catch( Exception e ) {
            LogWriter.logError( "Error UserGroupManager.getFfcenterListByUserName" + e );
            return null;
        }
    }
}
