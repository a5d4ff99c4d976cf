/*
 * Checks that a TaxRate built from a float percent and one built from an integer in hundredths of
 * a percent are equal, compare, print and compute tax the same way.
 */
package blackboard.ecomm.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.base.Money;

import org.junit.jupiter.api.Test;

class TaxRateTest {

    @Test
    void percentAndCentiPercentGiveTheSameRate() {
        TaxRate fromPercent = new TaxRate(8.25f);
        TaxRate fromCentiPercent = new TaxRate(825);
        assertEquals(fromCentiPercent, fromPercent);
        assertEquals(825, fromPercent.getValue());
        assertEquals(0, fromPercent.compareTo(fromCentiPercent));
        // 15.156f rounds to 1516 hundredths, which is above 825, so compareTo must be negative.
        assertTrue(fromPercent.compareTo(new TaxRate(15.156f)) < 0);
        assertEquals(1516, new TaxRate(15.156f).getValue());
        assertEquals("8.25%", fromPercent.toString());
        assertEquals("8.25", fromPercent.getRate());
    }

    @Test
    void taxIsComputedOnAmountsWithCents() {
        // Money is given in cents and computeTax answers in dollars: 7.5% of 19.99 is 1.49925, and
        // 8.25% of 10.00 is 0.825.
        assertEquals(1.49925, new TaxRate(750).computeTax(new Money(1999L)), 1e-9);
        assertEquals(0.825, new TaxRate(8.25f).computeTax(new Money(1000L)), 1e-9);
        assertEquals(0.0, new TaxRate(0).computeTax(new Money(1999L)), 1e-9);
    }
}
