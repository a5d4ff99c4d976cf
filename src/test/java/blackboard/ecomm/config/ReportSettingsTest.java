/*
 * Checks report settings: with no contact info stored, they start from the host's registration
 * keys in the registry. Once persisted, the stored values win, even after the registration
 * changes.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.util.RepositoryManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ReportSettingsTest {

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
    }

    @Test
    void contactInfoStartsFromTheHostRegistrationAndIsStored() throws Exception {
        // A city unique to this run proves the value came from this run's registration.
        String city = "Town" + System.nanoTime();
        HostRegistry.set("register_city", city);
        HostRegistry.set("register_state", "OR");
        HostRegistry.set("register_zip", "97401");
        HostRegistry.set("register_country", "US");
        HostRegistry.set("register_name", "Example College");
        // Removing the stored contact info makes loadCurrentSettings fall back to the registration
        // keys.
        if (RepositoryManager.getPropertyByName("/admin/config/OLCOContactInfoBean") != null) {
            RepositoryManager.removePropertyByName("/admin/config/OLCOContactInfoBean");
        }

        ReportSettings settings = ReportSettings.loadCurrentSettings();
        assertEquals(city, settings.getCity());
        assertEquals("97401", settings.getZipCode());
        assertEquals("Example College", settings.getSchoolName());

        settings.setPhone("555-0100");
        settings.setStartDay(15);
        settings.setNumMonths(3);
        settings.persist();
        // The registration is changed after persisting so the next load can show the stored city
        // is used.
        HostRegistry.set("register_city", "Elsewhere");

        ReportSettings loaded = ReportSettings.loadCurrentSettings();
        assertEquals(city, loaded.getCity());
        assertEquals("555-0100", loaded.getPhone());
        assertEquals(15, loaded.getStartDay());
        assertEquals(3, loaded.getNumMonths());
    }
}
