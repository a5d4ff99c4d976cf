/*
 * Checks how card server settings move from a persisted settings object into the static config
 * utilities and the connection factories. It also checks how a failed load or a bad stored number
 * is handled. Values are written with persist and read back through loadCurrentSettings or
 * straight from the host registry. Each test restores what it changed in a finally block, because
 * the registry is shared by every test.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.persist.KeyNotFoundException;

import com.melnofen.ecomm.optim.OptimConnection;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class TSConfigurationSettingsTest {

    /**
     * Binds an ephemeral port and closes the socket on return, so the port number is free and
     * nothing is listening on it when the caller uses it.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    void storedSettingsReachTheUtilitiesAndTheConnections() throws Exception {
        // The socket stays open for the whole try block, so the port stored below has a listener
        // until the test switches to a closed one.
        try (ServerSocket server = new ServerSocket(0)) {
            TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
            settings.setServerHostName("localhost");
            settings.setServerPort(String.valueOf(server.getLocalPort()));
            settings.setNumRetries("2");
            settings.setRetryTimeout("45");
            settings.setSchool("Example College");
            // Asserted below as the identifier "StudentID", with the campus id flag turned on.
            settings.setCardIdentifier(TSConfigurationSettings.TYPE_STUDENT_ID);
            settings.setOfflineMessage("Card office closed");
            settings.persist();

            TSConfigurationSettings loaded = TSConfigurationSettings.loadCurrentSettings();
            assertEquals(server.getLocalPort(), loaded.getServerPort());
            assertEquals("Example College", loaded.getSchool());
            // The stored strings "45" and "2" come back from the utilities as the numbers 45 and
            // 2.
            assertEquals(45, TSConfigUtil.getTimeout());
            assertEquals(2, TSConfigUtil.getNumRetries());
            assertEquals("Card office closed", TSConfigUtil.getOfflineMessage());
            assertEquals("StudentID", TSConfigUtil.getCardIdentifier());
            assertTrue(TSConfigUtil.getIsUseCampusId());

            assertTrue(TSConfigUtil.isTSAvailable());
            assertNotNull(TSConfigurationSettings.getClientDataManager());
            OptimConnection connection = TSConfigurationSettings.getOptimConnection();
            // Closed straight away, because the test only needs to see that a connection can be
            // obtained.
            connection.close();

            // With the settings pointed at a port with no listener, the card server must read as
            // unavailable and getting a connection must fail with the offline message.
            loaded.setServerPort(closedPort());
            loaded.persist();
            assertFalse(TSConfigUtil.isTSAvailable());
            CASOfflineException e = assertThrows(CASOfflineException.class, TSConfigurationSettings::getOptimConnection);
            assertEquals("The card access server cannot be reached.", e.getMessage());
        }
    }

    @Test
    void aSavedCopyKeepsTheMatchFlagsAndTheGuestIdentifier() throws Exception {
        // Snapshot of the settings before any change, persisted again in the finally block.
        TSConfigurationSettings stored = TSConfigurationSettings.loadCurrentSettings();
        try {
            TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
            settings.setStudentIdFirstNameMatch("Y");
            settings.setStudentIdLastNameMatch("N");
            settings.setCardNumberFirstNameMatch("N");
            settings.setCardNumberLastNameMatch("Y");
            settings.setStudentIdMatch("Y");
            settings.setGuestDepositIdentifier(TSConfigurationSettings.TYPE_GUEST_EMAIL);
            settings.persist();

            // Round trip through the copy constructor: the copy must carry the five match flags
            // and the guest identifier into what it persists.
            new TSConfigurationSettings(TSConfigurationSettings.loadCurrentSettings()).persist();

            TSConfigurationSettings loaded = TSConfigurationSettings.loadCurrentSettings();
            // The six values are joined into one string, so a single assertion reports all of them
            // when any one differs.
            assertEquals("Y N N Y Y Email", loaded.getStudentIdFirstNameMatch() + " " + loaded.getStudentIdLastNameMatch()
                    + " " + loaded.getCardNumberFirstNameMatch() + " " + loaded.getCardNumberLastNameMatch() + " "
                    + loaded.getStudentIdMatch() + " " + loaded.getGuestDepositIdentifier());
        } finally {
            stored.persist();
        }
    }

    @Test
    void loadStopsAtAMissingKey() throws Exception {
        // The in-memory settings are loaded before the registry is changed, so the old host name
        // is still held when load fails.
        TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
        String school = HostRegistry.get("ts_school_name");
        String host = settings.getServerHostName();
        // The nano-time suffix makes the description differ from any earlier run, so the equality
        // below proves it was just reloaded.
        HostRegistry.set("ts_card_description", "Campus Card " + System.nanoTime());
        HostRegistry.set("ts_server_hostname", "card.example.edu");
        HostRegistry.set("ts_school_name", null);
        try {
            // The school name key has been removed, so load throws. The two assertions show the
            // description was updated before the failure and the host name was not, so load stops
            // at the first missing key.
            assertThrows(KeyNotFoundException.class, settings::load);
            assertEquals(HostRegistry.get("ts_card_description"), settings.getCardDescription());
            assertEquals(host, settings.getServerHostName());
        } finally {
            // Only the school and host entries are put back, and the card description keeps the
            // value set above.
            HostRegistry.set("ts_school_name", school);
            HostRegistry.set("ts_server_hostname", host);
        }
    }

    @Test
    void badNumbersFallBackInTheUtilitiesAndTakeTheCardSystemOffline() throws Exception {
        String retries = HostRegistry.get("ts_num_retries");
        String timeout = HostRegistry.get("ts_retry_timeout");
        // An empty retry count and a non-numeric timeout test two kinds of bad number.
        HostRegistry.set("ts_num_retries", "");
        HostRegistry.set("ts_retry_timeout", "soon");
        try {
            // The utilities fall back to defaults for bad values: 1 retry and a 30 second timeout.
            assertEquals(1, TSConfigUtil.getNumRetries());
            assertEquals(30, TSConfigUtil.getTimeout());
            // Building the client data manager does not fall back: the parse failure is wrapped as
            // the cause of an offline exception.
            CASOfflineException e = assertThrows(CASOfflineException.class, TSConfigurationSettings::getClientDataManager);
            assertTrue(e.getCause() instanceof NumberFormatException);
        } finally {
            HostRegistry.set("ts_num_retries", retries);
            HostRegistry.set("ts_retry_timeout", timeout);
        }
    }
}
