package com.melnofen.ecomm.envision.server;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The Envision server: each connection carries one EnvisionData sealed under the key, which is
 * served (service() works on the card database through DataManager) and sent back. When service()
 * throws, the error is logged and no answer is sent, so the client reads none and fails.
 */
public class EnvisionServer implements Runnable {

    private final ServerSocket _serverSocket;
    private final String _key;

    public EnvisionServer(ServerSocket serverSocket, String key) {
        _serverSocket = serverSocket;
        _key = key;
    }

    /**
     * Listens on envision.server.port with the key envision.server.key (config/webcas.properties);
     * the card database is the pool envisionpool.
     */
    public static void main(String[] args) throws Exception {
        PropertiesManager props = PropertiesManager.getInstance();
        int port = Integer.parseInt(props.getProperty("envision.server.port"));
        new EnvisionServer(new ServerSocket(port), props.getProperty("envision.server.key")).run();
    }

    /** Serves connections, each in its own thread, until the server socket is closed. */
    public void run() {
        try {
            awaitDataManagerTables();
        } catch (InterruptedException e) {
            return;
        }
        LogWriter.logInfo("Envision server listening on port " + _serverSocket.getLocalPort());
        while (!_serverSocket.isClosed()) {
            try {
                final Socket socket = _serverSocket.accept();
                new Thread(() -> serve(socket), "Envision " + socket.getRemoteSocketAddress()).start();
            } catch (IOException e) {
                if (!_serverSocket.isClosed()) {
                    LogWriter.logError("Error accepting an Envision connection", e);
                }
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            SealedObjectInputStream in = new SealedObjectInputStream(s.getInputStream(), _key);
            EnvisionData data = (EnvisionData) in.readObject();
            try {
                data.service();
            } catch (Exception e) {
                LogWriter.logError("Error serving " + data.getClass().getName(), e);
                return;
            }
            new SealedObjectOutputStream(s.getOutputStream(), _key).writeObject(data);
        } catch (Exception e) {
            LogWriter.logError("Error on an Envision connection: " + e);
        }
    }

    /**
     * DataManager's own thread loads the tables that requests read (points of sale, transaction
     * types, fund names) and then sleeps for an hour: wait until it first sleeps.
     */
    private static void awaitDataManagerTables() throws InterruptedException {
        DataManager.getInstance();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            while (t.getName().equals("DataManager") && t.isAlive() && !isSleeping(t)) {
                Thread.sleep(20);
            }
        }
    }

    /** True when the thread is in Thread.sleep called from DataManager.run. */
    private static boolean isSleeping(Thread t) {
        StackTraceElement[] stack = t.getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            if (!stack[i].getClassName().equals(Thread.class.getName())) {
                return i > 0 && stack[i].getClassName().equals(DataManager.class.getName());
            }
        }
        return false;
    }
}
