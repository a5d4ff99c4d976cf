/*
 * Checks how the card system setting is read from and stored under the card_system registry key:
 * Optim or Envision, flipping between them, equality, and the rules for the UNSET value. An absent
 * key reads as an empty, unconfigured setting that may be set to UNSET. Once Optim or Envision is
 * configured, UNSET is refused and the value is kept.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CardSystemSettingTest {

    @Test
    void setToOptimFlipAndPersistAreReadBack() throws Exception {
        CardSystemSetting setting = CardSystemSetting.loadCurrentSetting();
        setting.setValue(CardSystemSetting.getOptimValue());
        setting.persist();
        assertTrue(CardSystemSetting.loadCurrentSetting().getIsOptim());
        // Optim is stored as the text OPTIM.
        assertEquals("OPTIM", HostRegistry.get("card_system"));

        // Flipping a loaded Optim setting makes it Envision.
        setting.flip();
        setting.persist();
        CardSystemSetting loaded = CardSystemSetting.loadCurrentSetting();
        assertTrue(loaded.getIsEnvision());
        assertFalse(loaded.getIsOptim());
        assertTrue(loaded.getIsConfigured());
        // After the refusal the setting still reads as Envision.
        assertThrows(CannotUnsetConfiguredCardSystemException.class, () -> loaded.setValue("UNSET"));
        assertTrue(loaded.getIsEnvision());
    }

    @Test
    void factoriesGiveSettingsThatReadAsTheirSystemAndPersist() throws Exception {
        // This test changes the stored system, so the finally block puts the original value back.
        String stored = HostRegistry.get("card_system");
        try {
            CardSystemSetting optim = CardSystemSetting.createOptimSetting();
            assertTrue(optim.getIsOptim());
            // Two separately created Optim settings are equal.
            assertEquals(CardSystemSetting.createOptimSetting(), optim);
            CardSystemSetting envision = CardSystemSetting.createEnvisionSetting();
            assertTrue(envision.getIsEnvision());
            envision.persist();
            assertTrue(CardSystemSetting.loadCurrentSetting().getIsEnvision());
            optim.persist();
            assertEquals("OPTIM", HostRegistry.get("card_system"));
        } finally {
            HostRegistry.set("card_system", stored);
        }
    }

    @Test
    void aSettingEqualsNeitherNullNorAnotherKindOfObject() {
        CardSystemSetting optim = CardSystemSetting.createOptimSetting();
        assertFalse(optim.equals(null));
        // A setting does not equal its own value string.
        assertFalse(optim.equals(CardSystemSetting.getOptimValue()));
        assertFalse(optim.equals(CardSystemSetting.createEnvisionSetting()));
    }

    @Test
    void missingKeyReadsAsUnsetWhichMayBeSetAgainButNotFlipped() throws Exception {
        String stored = HostRegistry.get("card_system");
        // A null value deletes the key.
        HostRegistry.set("card_system", null);
        try {
            CardSystemSetting setting = CardSystemSetting.loadCurrentSetting();
            assertEquals("", setting.getValue());
            assertFalse(setting.getIsConfigured());
            // An unconfigured setting takes UNSET; only flipping it fails, since there is no
            // system to flip from.
            setting.setValue("UNSET");
            assertEquals("UNSET", setting.getValue());
            assertThrows(CardSystemSettingNotLoadedException.class, setting::flip);
            setting.persist();
            assertEquals("UNSET", HostRegistry.get("card_system"));
        } finally {
            HostRegistry.set("card_system", stored);
        }
    }
}
