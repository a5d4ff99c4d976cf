/*
 * Checks that a fractional day count formats as MM/dd/yyyy hh:mm a, with the fraction as the time
 * of day: 1.25 is 06:00 on 31 December 1899, so day 0 is 30 December 1899.
 */
package blackboard.ecomm.accounts.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TransactionRecordTest {

    @Test
    void dayNumberCountsFromEighteenNinetyNineDecemberThirty() {
        TransactionRecord record = new TransactionRecord();
        record.setTransDate(45292.5);
        assertEquals("01/01/2024 12:00 PM", record.getTransDate());
        record.setTransDate(1.25);
        assertEquals("12/31/1899 06:00 AM", record.getTransDate());
    }
}
