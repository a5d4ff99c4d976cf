/*
 * Stores and reads properties in three ways: through RepositoryManager, directly through a Castor
 * JDO database from JDOUtil, and through a new RepositoryManagerServerImpl. ID is chosen at random
 * per run so rows from earlier runs do not match. Each direct database use runs begin, work,
 * commit, close in that order.
 */
package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.server.RepositoryManagerServerImpl;

import org.exolab.castor.jdo.Database;

import java.util.HashMap;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RepositoryManagerTest {

    private static final int ID = 100000 + new Random().nextInt(800000);

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void propertySetsByScopeStayApart() {
        // One id and one key are used in six scopes; each scope is expected to keep its own value,
        // and the second colour set for the user replaces the first.
        RepositoryManager.setUserProperty(ID, "colour", "blue");
        RepositoryManager.setUserProperty(ID, "size", 3);
        RepositoryManager.setUserProperty(ID, "colour", "green");
        RepositoryManager.setBeanProperty(ID, "colour", "bean");
        RepositoryManager.setGroupProperty(ID, "colour", "group");
        RepositoryManager.setUserBeanProperty(ID, ID, "colour", "user+bean");
        RepositoryManager.setBeanGroupProperty(ID, ID, "colour", "bean+group");
        RepositoryManager.setBeanRoleProperty(ID, ID, "colour", "bean+role");

        assertEquals("green", RepositoryManager.getUserProperty(ID, "colour"));
        // The value comes back as the Integer 3, not as a string.
        assertEquals(3, RepositoryManager.getUserProperties(ID).getProperty("size"));
        assertEquals("bean", RepositoryManager.getBeanProperty(ID, "colour"));
        assertEquals("group", RepositoryManager.getGroupProperty(ID, "colour"));
        assertEquals("user+bean", RepositoryManager.getUserBeanProperty(ID, ID, "colour"));
        assertEquals("bean+group", RepositoryManager.getBeanGroupProperties(ID, ID).getProperty("colour"));
        assertEquals("bean+role", RepositoryManager.getBeanRoleProperties(ID, ID).getProperty("colour"));
        // A user with no stored properties gives null for the key.
        assertNull(RepositoryManager.getUserProperty(ID + 1, "colour"));
    }

    @Test
    void aStoredSetKeepsItsEntriesWhenOneIsAddedOrSetAfterLoading() throws Exception {
        XPProperties props = new XPProperties();
        props.setProperty("colour", "blue");
        Database db = JDOUtil.getDefaultDB();
        db.begin();
        db.create(props);
        db.commit();
        db.close();
        // The id read after create is used to load the set in two new transactions; each change
        // made there is expected to be written on commit, with the first entry kept.
        loadAndChange(props.getId(), true);
        loadAndChange(props.getId(), false);

        db = JDOUtil.getDefaultDB();
        db.begin();
        XPProperties stored = (XPProperties) db.load(XPProperties.class, props.getId());
        db.commit();
        db.close();
        assertEquals("blue", stored.getProperty("colour"));
        assertEquals(3, stored.getProperty("size"));
        assertEquals("round", stored.getProperty("shape"));
    }

    /**
     * With add true the call uses addProperty, otherwise setProperty, so both ways of changing a
     * loaded set are covered.
     */
    private static void loadAndChange(Integer id, boolean add) throws Exception {
        Database db = JDOUtil.getDefaultDB();
        db.begin();
        XPProperties loaded = (XPProperties) db.load(XPProperties.class, id);
        if (add) {
            loaded.addProperty("size", 3);
        } else {
            loaded.setProperty("shape", "round");
        }
        db.commit();
        db.close();
    }

    @Test
    void propertyByNameOutlivesTheServerInstanceAndCanBeRemoved() throws Exception {
        String name = "/admin/config/test" + ID;
        HashMap<String, String> bean = new HashMap<String, String>();
        bean.put("host", "mail.example.edu");
        RepositoryManager.setPropertyByName(name, bean);
        bean.put("host", "smtp.example.edu");
        // Storing under the same name again replaces the map, so the later read expects the smtp
        // host.
        RepositoryManager.setPropertyByName(name, bean);

        // A separate server instance reads the value, so it has to come from storage rather than
        // from the instance that wrote it.
        assertEquals(bean, new RepositoryManagerServerImpl().getPropertyByName(name));
        RepositoryManager.removePropertyByName(name);
        assertNull(RepositoryManager.getPropertyByName(name));
    }
}
