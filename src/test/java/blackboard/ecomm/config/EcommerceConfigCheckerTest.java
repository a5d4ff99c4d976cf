/*
 * Checks the three configured flags kept in the registry. Each one reads as not configured when it
 * is absent or set to N or n, and becomes Y when its setter is called. The combined check is true
 * only once all three are set.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EcommerceConfigCheckerTest {

    @Test
    void eachFlagGoesFromUnsetOrNoToYes() throws Exception {
        // Each flag starts from a different non-yes form: absent, upper-case N and lower-case n.
        HostRegistry.set("ecommerce_settings_configured", null);
        HostRegistry.set("report_settings_configured", "N");
        HostRegistry.set("payment_gateway_settings_configured", "n");
        assertFalse(EcommerceConfigChecker.getECommerceSettingsAreConfigured());
        assertFalse(EcommerceConfigChecker.getReportSettingsAreConfigured());
        assertFalse(EcommerceConfigChecker.getPaymentGatewaySettingsAreConfigured());

        EcommerceConfigChecker.setECommerceSettingsAreConfigured();
        EcommerceConfigChecker.setReportSettingsAreConfigured();
        // With the payment gateway flag still unset, the combined check is false.
        assertFalse(EcommerceConfigChecker.getAllSettingsAreConfigured());
        EcommerceConfigChecker.setPaymentGatewaySettingsAreConfigured();

        assertTrue(EcommerceConfigChecker.getAllSettingsAreConfigured());
        assertEquals("Y", HostRegistry.get("ecommerce_settings_configured"));
        assertEquals("Y", HostRegistry.get("payment_gateway_settings_configured"));
    }
}
