package com.melnofen.webcas.bean.defs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.ecomm.BbStore;
import com.melnofen.webcas.ecomm.BbStoreManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BeanDefinitionManagerTest {

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void pageletsByNameAndType() {
        BeanDefinitionManager bdm = BeanDefinitionManager.getInstance();
        assertEquals(3, bdm.getPageletList().size());
        assertEquals(1, bdm.getPageletByName("balance").getId());
        assertEquals(3, bdm.getPageletByNameAndType("balance", "admin").getId());
        assertNull(bdm.getPageletByNameAndType("history", "admin"));
    }

    @Test
    void storeListFromItsXml() {
        BbStore store = BbStoreManager.getInstance().getBbStore();
        assertEquals("Campus Store", store.getName());
        assertEquals(2, store.getList().size());
    }
}
