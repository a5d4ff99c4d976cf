/*
 * Checks that TIA server settings persist into the system setup bean and load back unchanged. The
 * stored key must not equal its plain text, yet it must decrypt with the default card number
 * cipher to the value that was set.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.webcas.MiddlewareServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TiaSettingsTest {

    /**
     * The middleware server is started once, before any test in the class.
     */
    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void settingsAreStoredInTheSetupBeanWithTheKeyEncrypted() throws Exception {
        // The registry's key entry is replaced for the duration of the test and put back in the
        // finally block, whatever the check does.
        String storedKey = HostRegistry.get("ts_key");
        HostRegistry.set("ts_key", "tia-test-key-16b");
        try {
            checkStoredAndReadBack();
        } finally {
            HostRegistry.set("ts_key", storedKey);
        }
    }

    private static void checkStoredAndReadBack() throws Exception {
        // Taken from the clock so that each run stores a different terminal number and the
        // read-back cannot match a value left by an earlier run.
        long terminal = System.nanoTime() % 100000;
        TiaSettings settings = TiaSettings.loadCurrentSettings();
        settings.setServerName("localhost");
        settings.setPort(7001);
        settings.setKey("tia-secret");
        settings.setTiaTerminal(terminal);
        settings.setTiaTender(3);
        settings.setTiaSequenceNumber(41);
        settings.persist();

        // A fresh load, so every value below comes from storage and not from the settings object
        // that was persisted.
        TiaSettings loaded = TiaSettings.loadCurrentSettings();
        assertEquals("localhost", loaded.getServerName());
        assertEquals(7001, loaded.getPort());
        assertEquals(terminal, loaded.getTiaTerminal());
        assertEquals(3, loaded.getTiaTender());
        assertEquals(41, loaded.getTiaSequenceNumber());
        assertEquals("tia-secret", loaded.getKey());

        // The raw key as it sits in the setup bean, read without going through the settings'
        // getter.
        String stored = OLCOMetaStoreManager.getInstance().getSystemSetupBean().getMwareKey();
        assertNotEquals("tia-secret", stored);
        // Decrypting the stored form must give back the plain key, so the getter above and the
        // setup bean agree.
        assertEquals("tia-secret", CardNumberCipher.getDefaultInstance().getDecryptedKey(stored));
    }
}
