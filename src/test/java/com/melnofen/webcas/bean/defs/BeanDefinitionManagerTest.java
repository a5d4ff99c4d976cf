/*
 * Checks the bean definition and store managers against the seed data served by the in-JVM
 * middleware server. It also checks that a store manager loaded under a config pointing at a port
 * with no registry fails to initialise, with the connection error as the cause.
 */
package com.melnofen.webcas.bean.defs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.ecomm.BbStore;
import com.melnofen.webcas.ecomm.BbStoreManager;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.ConnectException;
import java.util.Vector;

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
        // The seed data holds three pagelets. By name alone, balance gives id 1, the admin type
        // picks another balance pagelet with id 3, and history has no admin pagelet.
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

    /** The store manager loaded afresh, with the facades pointed at a port where no registry listens. */
    @Test
    void storeManagerThatCannotReachItsServerFailsWithTheCause() throws Exception {
        // The temp config names a port that was freed just before, so nothing listens there. The
        // current config path is kept so it can be restored afterwards.
        File file = MiddlewareServer.configAt(MiddlewareServer.freePort());
        String config = System.getProperty("ecomm_config_file");
        Vector<URL> urls = new Vector<URL>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        System.setProperty("ecomm_config_file", file.getPath());
        // The fresh loader's parent is the platform loader, not the application loader, so it
        // defines BbStoreManager again and runs its static initialiser under the new config. That
        // is why the class is reached by reflection.
        try (URLClassLoader fresh = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            Throwable e = assertThrows(Throwable.class, () -> {
                Class<?> manager = Class.forName(BbStoreManager.class.getName(), true, fresh);
                manager.getMethod("getBbStore").invoke(manager.getMethod("getInstance").invoke(null));
            });
            assertInstanceOf(ExceptionInInitializerError.class, e);
            assertInstanceOf(ConnectException.class, e.getCause());
        } finally {
            System.setProperty("ecomm_config_file", config);
        }
    }
}
