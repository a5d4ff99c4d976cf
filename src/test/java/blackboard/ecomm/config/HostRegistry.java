package blackboard.ecomm.config;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.db.JdbcServiceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Test helper: the host's system registry and users, as an administrator of the host sets them up
 * (rows of the host stand-in's tables).
 */
public final class HostRegistry {

    private HostRegistry() {}

    /** The stored value of key, or null when there is no such key. */
    public static String get(String key) throws Exception {
        try {
            return SystemRegistryEntryDbLoader.Default.getInstance().loadByKey(key).getValue();
        } catch (KeyNotFoundException e) {
            return null;
        }
    }

    /** Stores value under key; a null value removes the key. */
    public static void set(String key, String value) throws Exception {
        if (value == null) {
            update("DELETE FROM system_registry WHERE registry_key = ?", key);
            return;
        }
        SystemRegistryEntry entry = new SystemRegistryEntry();
        entry.setKey(key);
        entry.setValue(value);
        SystemRegistryEntryDbPersister.Default.getInstance().persist(entry);
    }

    /** Adds a row to users with these values of user_id, student_id, batch_uid and card_number. */
    public static void addUser(String userName, String studentId, String batchUid, String cardNumber) throws Exception {
        update("INSERT INTO users (user_id, firstname, lastname, student_id, batch_uid, card_number) VALUES (?, 'Test', 'User', ?, ?, ?)",
                userName, studentId, batchUid, cardNumber);
    }

    private static void update(String sql, String... params) throws Exception {
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement stmt = con.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            stmt.executeUpdate();
        } finally {
            con.close();
        }
    }
}
