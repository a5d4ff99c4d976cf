package com.melnofen.webcas.util;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.RepositoryManagerServer;
import com.melnofen.webcas.server.RepositoryManagerServerImpl;

import java.rmi.Naming;

/**
 * Static facade that routes every call to a single RepositoryManagerServer, either a remote RMI
 * one or the local implementation.
 */
public final class RepositoryManager {
    private static RepositoryManagerServer _repmgr = null;
    
    private RepositoryManager() {
    }
    
    /**
     * Returns a new object on each call. All methods are static, so the instance holds no state.
     */
    public static RepositoryManager getInstance() {
        return new RepositoryManager();
    }
    
    /**
     * Return the singleton instance of a RepositoryManagerServer.
     */
    private static RepositoryManagerServer getRepositoryManagerServer() {
        // The server is chosen on first use and cached in _repmgr for later calls.
        if(null == _repmgr) {
            boolean useRMI = false;

            try {
                String status = PropertiesManager.getInstance().getProperty("rmi.status");
                // Only "on" (any case) enables RMI. A missing property selects the local
                // implementation.
                useRMI = "on".equalsIgnoreCase(status);

                if(useRMI) {
                    _repmgr = (RepositoryManagerServer)Naming.lookup("rmi://" + 
                            PropertiesManager.getInstance().getProperty("rmi.server") + 
                            "/RepositoryManager");
                }
            }
            catch(Exception e) {
                // If the RMI lookup fails, useRMI is already true, so there is no local fallback.
                // null is returned, the callers' catch blocks log the failure, and the next call
                // tries the lookup again. If reading the properties fails first, useRMI stays
                // false and the local implementation is used.
                LogWriter.logError("Error : can not start the repository manager : ", e);
            }

            // We didn't specify to use RMI, so use the local implementation
            if(!useRMI) {
                _repmgr = new RepositoryManagerServerImpl();
            }
        }

        return(_repmgr);   
    }
    
    /**
     * Get the entire custom properties object based on user, bean, group, and/or project role.
     * 
     * @param user_id
     * @param bean_id
     * @param group_id
     * @param prole_id
     */
    public static CustomProperties getCustomProperty(Integer user_id, Integer bean_id, 
            Integer group_id, Integer prole_id) {
        try {
            // The null ids choose the scope; for example, user only or bean plus group. Null means
            // no properties; an error is logged and thrown, so the set*Property helpers do not
            // write a new set over the stored one.
            return getRepositoryManagerServer().getCustomProperty(null, user_id, bean_id, group_id, prole_id);
        }
        catch (Exception e) {
            LogWriter.logError("Error in Repository.getCustomProperty : ", e);
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Set the entire custom properties object based on user, bean, group, and/or project role.
     * 
     * @param user_id
     * @param bean_id
     * @param group_id
     * @param prole_id
     * @param props
     */
    public static void setCustomProperty(Integer user_id, Integer bean_id, 
            Integer group_id, Integer prole_id, XPProperties props) {
        try {
            // Errors are logged and not passed to the caller.
            getRepositoryManagerServer().setCustomProperty(null, user_id, bean_id, group_id, prole_id, props);
        }
        catch(Exception e) {
            LogWriter.logError("Error in Repository.setCustomProperty : ", e);
        }
    }
    
    /**
     * Get user properties.
     * 
     * @param user_id
     */
    public static XPProperties getUserProperties(Integer user_id) {
        CustomProperties cprops = getCustomProperty(user_id, null, null, null);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Get a specific user property.
     * 
     * @param user_id
     * @param key
     */
    public static Object getUserProperty(Integer user_id, Object key) {
        XPProperties props = getUserProperties(user_id);
        
        if(props == null) {
            return(null);
        } else {
            return(props.getProperty(key));
        }
    }
    
    /**
     * Set an entire set of user properties.
     * 
     * @param user_id
     * @param props
     */
    public static void setUserProperties(Integer user_id, XPProperties props) {
        setCustomProperty(user_id, null, null, null, props);
    }
    
    /**
     * Set an individual property for a user. Using the same key again
     * overwrites its value with the current one.
     * 
     * @param user_id
     * @param key
     * @param value
     */
    public static void setUserProperty(Integer user_id, Object key, Object value) {
        // This is a read-modify-write of the whole set, not atomic. A failed read throws, and
        // nothing is written.
        XPProperties props = getUserProperties(user_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setUserProperties(user_id, props);
    }
    
    /**
     * Get the current properties for a module bean
     * 
     * @param bean_id
     */
    public static XPProperties getBeanProperties(Integer bean_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, null, null);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Get a specific property for a bean.
     * 
     * @param bean_id
     * @param key
     */
    public static Object getBeanProperty(Integer bean_id, Object key) {
        XPProperties props = getBeanProperties(bean_id);
        
        if(props == null) {
            return(null);
        } else {
            return(props.getProperty(key));
        }
    }
    
    /**
     * Set all properties for a bean. Assumes that you have fully loaded (via getBeanProperties)
     * before setting.
     * 
     * @param bean_id
     * @param props
     */
    public static void setBeanProperties(Integer bean_id, XPProperties props) {
        // This replaces the stored set, so props must already hold every key to keep.
        setCustomProperty(null, bean_id, null, null, props);
    }
    
    /**
     * Set an individual property for a bean. Using the same key again
     * overwrites its value with the current one.
     * 
     * @param bean_id
     * @param key
     * @param value
     */
    public static void setBeanProperty(Integer bean_id, Object key, Object value) {
        XPProperties props = getBeanProperties(bean_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setBeanProperties(bean_id, props);
    }
    
    /**
     * Get a group's overall properties.
     * 
     * @param group_id
     */
    public static XPProperties getGroupProperties(Integer group_id) {
        CustomProperties cprops = getCustomProperty(null, null, group_id, null);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Get a specific group property.
     * 
     * @param group_id
     * @param key
     */
    public static Object getGroupProperty(Integer group_id, Object key) {
        XPProperties props = getGroupProperties(group_id);
        
        if(props == null) {
            return(null);
        } else {
            return(props.getProperty(key));
        }
    }
    
    /**
     * Set an entire set of group properties. Assumes that you have already loaded
     * the set with getGroupProperties before saving with setGroupProperties.
     * 
     * @param group_id
     * @param props
     */
    public static void setGroupProperties(Integer group_id, XPProperties props) {
        setCustomProperty(null, null, group_id, null, props);
    }
    
    /**
     * Set an individual property for a group. Using the same key again
     * overwrites its value with the current one.
     * 
     * @param group_id
     * @param key
     * @param value
     */
    public static void setGroupProperty(Integer group_id, Object key, Object value) {
        XPProperties props = getGroupProperties(group_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setGroupProperties(group_id, props);
    }
    
    /**
     * Get a full set of properties for a user/bean combination.
     * 
     * @param user_id
     * @param bean_id
     */
    public static XPProperties getUserBeanProperties(Integer user_id, Integer bean_id) {
        CustomProperties cprops = getCustomProperty(user_id, bean_id, null, null);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Get a property for a user/bean pair.
     * 
     * @param user_id
     * @param bean_id
     * @param key
     */
    public static Object getUserBeanProperty(Integer user_id, Integer bean_id, Object key) {
        XPProperties props = getUserBeanProperties(user_id, bean_id);
        
        if(props == null) {
            return(null);
        } else {
            return(props.getProperty(key));
        }
    }
    
    /**
     * Set an entire set of user/bean properties. Assumes that you have already loaded
     * the set with getUserBeanProperties before saving with setUserBeanProperties.
     * 
     * @param user_id
     * @param bean_id
     * @param props
     */
    public static void setUserBeanProperties(Integer user_id, Integer bean_id, XPProperties props) {
        setCustomProperty(user_id, bean_id, null, null, props);
    }
    
    /**
     * Set an individual property for a user/bean combination. Using the same key again
     * overwrites its value with the current one.
     * 
     * @param user_id
     * @param bean_id
     * @param key
     * @param value
     */
    public static void setUserBeanProperty(Integer user_id, Integer bean_id, Object key, Object value) {
        XPProperties props = getUserBeanProperties(user_id, bean_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setUserBeanProperties(user_id, bean_id, props);
    }
    
    /**
     * Get the cross bean properties for a full group.
     * 
     * @param bean_id
     * @param group_id
     */
    public static XPProperties getBeanGroupProperties(Integer bean_id, Integer group_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, group_id, null);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Set the properties for a bean and a specific group.
     * 
     * @param bean_id
     * @param group_id
     * @param props
     */
    public static void setBeanGroupProperties(Integer bean_id, Integer group_id, XPProperties props) {
        setCustomProperty(null, bean_id, group_id, null, props);
    }
    
    /**
     * Set the group property for a bean and group
     * 
     * @param bean_id
     * @param group_id
     * @param key
     * @param value
     */
    public static void setBeanGroupProperty(Integer bean_id, Integer group_id, Object key, Object value) {
        XPProperties props = getBeanGroupProperties(bean_id, group_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setBeanGroupProperties(bean_id, group_id, props);
    }
    
    /**
     * Get the cross bean properties for a full role.
     *
     * @param bean_id
     * @param prole_id
     */
    public static XPProperties getBeanRoleProperties(Integer bean_id, Integer prole_id) {
        CustomProperties cprops = getCustomProperty(null, bean_id, null, prole_id);
        
        if(cprops != null) {
            return(cprops.getProperties());
        } else {
            return(null);
        }
    }
    
    /**
     * Set the properties for a bean and a specific role.
     * 
     * @param bean_id
     * @param prole_id
     * @param props
     */
    public static void setBeanRoleProperties(Integer bean_id, Integer prole_id, XPProperties props) {
        setCustomProperty(null, bean_id, null, prole_id, props);
    }
 
    /**
     * Set the role property for a bean and role
     * 
     * @param bean_id
     * @param prole_id
     * @param key
     * @param value
     */
    public static void setBeanRoleProperty(Integer bean_id, Integer prole_id, Object key, Object value) {
        XPProperties props = getBeanRoleProperties(bean_id, prole_id);
        
        if(props == null) props = new XPProperties();
        
        props.setProperty(key, value);
        setBeanRoleProperties(bean_id, prole_id, props);
    }
    
    /**
     * Errors are logged and null is returned.
     */
    public static Object getPropertyByName(String name) {
        try {
            return(getRepositoryManagerServer().getPropertyByName(name));
        }
        catch(Exception e) {
            LogWriter.logError("Error in Repository.getPropertyByName : ", e);
            return(null);
        }
    }
    
    /**
     * Unlike the scoped setters, exceptions here propagate to the caller.
     */
    public static void setPropertyByName(String name, Object props) throws Exception {
        LogWriter.logDebug("Setting the property by name " + name + ":" + props);
        getRepositoryManagerServer().setPropertyByName(name, props);
    }
    
    /**
     * Exceptions propagate to the caller.
     */
    public static void removePropertyByName(String name) throws Exception {
        getRepositoryManagerServer().removePropertyByName(name);
    }
    
}
