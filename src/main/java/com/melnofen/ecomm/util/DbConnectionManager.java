package com.melnofen.ecomm.util;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.util.LogWriter;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Hands out JDBC connections for a named pool configured in config/webcas.properties:
 * &lt;pool&gt;.driver, &lt;pool&gt;.url, &lt;pool&gt;.user and &lt;pool&gt;.password. Each
 * getConnection opens a new connection, which close(Connection) closes again.
 */
public class DbConnectionManager {

    private final String _poolName;

    public DbConnectionManager(String poolName) {
        _poolName = poolName;
    }

    /**
     * Opens a new connection, or returns null (the error is logged) when that fails.
     */
    public Connection getConnection() {
        try {
            PropertiesManager props = PropertiesManager.getInstance();
            String driver = props.getProperty(_poolName + ".driver");
            if (driver != null && driver.trim().length() > 0) {
                Class.forName(driver.trim());
            }
            return DriverManager.getConnection(props.getProperty(_poolName + ".url"),
                    props.getProperty(_poolName + ".user"),
                    props.getProperty(_poolName + ".password"));
        } catch (Exception e) {
            LogWriter.logError("Error: cannot open a connection of pool " + _poolName, e);
            return null;
        }
    }

    /**
     * Closes the connection; null is ignored and an error on closing is logged.
     */
    public void close(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (Exception e) {
            LogWriter.logError("Error closing a connection of pool " + _poolName, e);
        }
    }
}
