package com.melnofen.webcas;

import com.melnofen.webcas.server.BbStoreManagerServerImpl;
import com.melnofen.webcas.server.BeanDefinitionManagerServerImpl;
import com.melnofen.webcas.server.ProductManagerServerImpl;
import com.melnofen.webcas.server.RepositoryManagerServerImpl;
import com.melnofen.webcas.server.UserGroupManagerServerImpl;
import com.melnofen.webcas.server.UserManagerServerImpl;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * Test helper: the middleware server as StartServer binds it, on a registry at a free port in this
 * JVM, with config/webcas.properties pointing the facades at it (rmi.status=on).
 */
public final class MiddlewareServer {

    private static Registry registry;

    /** The exported servers, held so that they are not collected while the registry names them. */
    private static final java.util.List<java.rmi.Remote> SERVERS = new java.util.ArrayList<java.rmi.Remote>();

    private MiddlewareServer() {}

    public static synchronized Registry start() throws Exception {
        if (registry != null) {
            return registry;
        }
        int port = freePort();
        System.setProperty("ecomm_config_file", configAt(port).getPath());

        registry = LocateRegistry.createRegistry(port);
        registry.rebind("UserGroupManager", export(new UserGroupManagerServerImpl()));
        registry.rebind("UserManager", export(new UserManagerServerImpl()));
        registry.rebind("BeanDefinitionManager", export(new BeanDefinitionManagerServerImpl()));
        registry.rebind("ProductManager", export(new ProductManagerServerImpl()));
        registry.rebind("RepositoryManager", export(new RepositoryManagerServerImpl()));
        registry.rebind("BbStoreManager", export(new BbStoreManagerServerImpl()));
        return registry;
    }

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A copy of config/webcas.properties whose facades look for the registry on the given port. */
    public static File configAt(int port) throws Exception {
        Properties props = new Properties();
        try (Reader in = new FileReader("config/webcas.properties")) {
            props.load(in);
        }
        props.setProperty("rmi.status", "on");
        props.setProperty("rmi.server", "localhost:" + port);
        File file = File.createTempFile("webcas", ".properties");
        file.deleteOnExit();
        try (Writer out = new FileWriter(file)) {
            props.store(out, "test");
        }
        return file;
    }

    private static java.rmi.Remote export(java.rmi.Remote server) throws Exception {
        SERVERS.add(server);
        return server instanceof UnicastRemoteObject ? server : UnicastRemoteObject.exportObject(server, 0);
    }
}
