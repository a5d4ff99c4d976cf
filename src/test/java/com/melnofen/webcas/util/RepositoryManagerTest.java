package com.melnofen.webcas.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.server.RepositoryManagerServerImpl;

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
        RepositoryManager.setUserProperty(ID, "colour", "blue");
        RepositoryManager.setUserProperty(ID, "size", 3);
        RepositoryManager.setUserProperty(ID, "colour", "green");
        RepositoryManager.setBeanProperty(ID, "colour", "bean");
        RepositoryManager.setGroupProperty(ID, "colour", "group");
        RepositoryManager.setUserBeanProperty(ID, ID, "colour", "user+bean");
        RepositoryManager.setBeanGroupProperty(ID, ID, "colour", "bean+group");
        RepositoryManager.setBeanRoleProperty(ID, ID, "colour", "bean+role");

        assertEquals("green", RepositoryManager.getUserProperty(ID, "colour"));
        assertEquals(3, RepositoryManager.getUserProperties(ID).getProperty("size"));
        assertEquals("bean", RepositoryManager.getBeanProperty(ID, "colour"));
        assertEquals("group", RepositoryManager.getGroupProperty(ID, "colour"));
        assertEquals("user+bean", RepositoryManager.getUserBeanProperty(ID, ID, "colour"));
        assertEquals("bean+group", RepositoryManager.getBeanGroupProperties(ID, ID).getProperty("colour"));
        assertEquals("bean+role", RepositoryManager.getBeanRoleProperties(ID, ID).getProperty("colour"));
        assertNull(RepositoryManager.getUserProperty(ID + 1, "colour"));
    }

    @Test
    void propertyByNameOutlivesTheServerInstanceAndCanBeRemoved() throws Exception {
        String name = "/admin/config/test" + ID;
        HashMap<String, String> bean = new HashMap<String, String>();
        bean.put("host", "mail.example.edu");
        RepositoryManager.setPropertyByName(name, bean);
        bean.put("host", "smtp.example.edu");
        RepositoryManager.setPropertyByName(name, bean);

        assertEquals(bean, new RepositoryManagerServerImpl().getPropertyByName(name));
        RepositoryManager.removePropertyByName(name);
        assertNull(RepositoryManager.getPropertyByName(name));
    }
}
