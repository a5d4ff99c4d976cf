/*
 * Checks the stored card payment methods and their fees. With nothing stored, the manager returns
 * four defaults carrying bundle labels and reports them as not configured. Storing them makes them
 * configured and keeps each method's availability and fee settings. The second test sets each fee
 * type on one method and checks the fee it computes.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.base.Money;

import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.util.RepositoryManager;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OLCOPaymentMethodsManagerTest {

    @BeforeAll
    static void startServer() throws Exception {
        // The middleware server holds the repository the methods are stored in, so it is started
        // once before the tests.
        MiddlewareServer.start();
    }

    @Test
    void defaultsCarryBundleLabelsUntilMethodsAreStored() throws Exception {
        // Removing the stored property makes the manager return defaults.
        if (RepositoryManager.getPropertyByName("/admin/config/OLCOPaymentMethods") != null) {
            RepositoryManager.removePropertyByName("/admin/config/OLCOPaymentMethods");
        }
        OLCOPaymentMethods defaults = OLCOPaymentMethodsManager.getOLCOPaymentMethods();
        assertEquals("Visa", defaults.getPaymentMethod("visa").getName());
        assertEquals("American Express", defaults.getPaymentMethod("amex").getName());
        assertEquals(4, defaults.getPaymentMethods().size());
        assertFalse(OLCOPaymentMethodsManager.getPaymentMethodsAreConfigured());

        OLCOPaymentMethodBean mastercard = defaults.getPaymentMethod("mastercard");
        mastercard.setIsAvailable(true);
        mastercard.setFeeType(OLCOPaymentMethodBean.RATE_FLAT);
        mastercard.setFlatRate(1.25f);
        // Storing the methods is what marks them configured.
        OLCOPaymentMethodsManager.setOLCOPaymentMethods(defaults);

        assertTrue(OLCOPaymentMethodsManager.getPaymentMethodsAreConfigured());
        List<String> keys = OLCOPaymentMethodsManager.getOLCOPaymentMethods().getAvailablePaymentMethodKeys();
        assertEquals(List.of("mastercard"), keys);
        // A flat rate of 1.25 gives Money(125) whatever the 5000 charge.
        assertEquals(new Money(125L),
                OLCOPaymentMethodsManager.getOLCOPaymentMethods().getPaymentMethod("mastercard").calculateFee(new Money(5000L)));
    }

    @Test
    void feeFollowsTheMethodsRateType() throws Exception {
        // These changes are never stored; only this instance's fee is computed.
        OLCOPaymentMethodBean visa = OLCOPaymentMethodsManager.getOLCOPaymentMethods().getPaymentMethod("visa");
        visa.setFlatRate(1.5f);
        visa.setPercentageRate(2.456f);
        Money charge = new Money(2000L);

        visa.setFeeType(OLCOPaymentMethodBean.RATE_NONE);
        assertEquals(Money.ZERO, visa.calculateFee(charge));
        visa.setFeeType(OLCOPaymentMethodBean.RATE_FLAT);
        assertEquals(new Money(150L), visa.calculateFee(charge));
        visa.setFeeType(OLCOPaymentMethodBean.RATE_PERCENT);
        // 2.456 percent of 2000 is 49.12, giving Money(49).
        assertEquals(new Money(49L), visa.calculateFee(charge));
        // The shown rate is rounded to two decimals, 2.456 to 2.46.
        assertEquals("2.46%", visa.getFormattedRate());
        // With no fee type the fee is zero.
        visa.setFeeType(null);
        assertEquals(Money.ZERO, visa.calculateFee(charge));
    }
}
