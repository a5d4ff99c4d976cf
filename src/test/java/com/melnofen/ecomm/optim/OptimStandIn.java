package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.config.HostRegistry;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.db.JdbcServiceFactory;

import com.melnofen.webcas.MiddlewareServer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.UUID;

import optim.standin.OptimServer;

/**
 * Test helper: the Optim stand-in with its seed data on a free port in this JVM, the middleware
 * server (metastore), and the host registry set to the Optim card system pointing at the stand-in.
 */
public final class OptimStandIn {

    /** 16 characters: ts_key is also the card number cipher's Rijndael key. */
    public static final String KEY = "optim-test-key16";

    private OptimStandIn() {}

    /** A new stand-in (fresh seed data); the caller closes it. */
    public static OptimServer start() throws Exception {
        MiddlewareServer.start();
        OptimServer server = OptimServer.start(0, KEY, OptimServer.seedStore());
        setRegistry("card_system", "OPTIM", "ts_server_hostname", "localhost",
                "ts_server_port", String.valueOf(server.getPort()), "ts_key", KEY,
                "ts_card_description", "Campus card", "ts_card_identifier", "StudentID",
                "ts_sid_first_name_match", "Y", "ts_sid_last_name_match", "Y",
                "ts_cn_first_name_match", "N", "ts_cn_last_name_match", "N", "ts_student_id_match", "Y",
                "ts_num_retries", "2", "ts_offline_msg", "The card system is offline", "ts_retry_timeout", "10",
                "ts_school_name", "Example University", "ts_smtp_server", "localhost",
                "ts_guest_identifier", "StudentID");
        return server;
    }

    /** Sets host registry entries: key, value, key, value, ... */
    public static void setRegistry(String... keysAndValues) throws Exception {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            HostRegistry.set(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /** A new host user (a row of users, random user name) with this student id and name. */
    public static User user(String studentId, String givenName, String familyName) throws Exception {
        String name = "optim" + UUID.randomUUID();
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement stmt = con.prepareStatement("INSERT INTO users (user_id, firstname, lastname, email, "
                + "student_id, street_1, city, state, zip_code, country) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            stmt.setString(1, name);
            stmt.setString(2, givenName);
            stmt.setString(3, familyName);
            stmt.setString(4, name + "@example.edu");
            stmt.setString(5, studentId);
            stmt.setString(6, "1 College Road");
            stmt.setString(7, "Springfield");
            stmt.setString(8, "IL");
            stmt.setString(9, "62701");
            stmt.setString(10, "US");
            stmt.executeUpdate();
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
        return UserDbLoader.Default.getInstance().loadByUserName(name);
    }
}
