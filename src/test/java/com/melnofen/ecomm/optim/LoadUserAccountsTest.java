/*
 * Checks how LoadUserAccounts turns a reply string into either an account or an error. A
 * ReturnValue of 0 gives one sub-account per Data entry, in order. A nonzero ReturnValue keeps the
 * ReasonText as the error and leaves the account null.
 */
package com.melnofen.ecomm.optim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melnofen.ecomm.common.IFund;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class LoadUserAccountsTest {

    @Test
    void successReplyGivesOneSubAccountPerDataEntry() {
        LoadUserAccounts cmd = new LoadUserAccounts("1234", "Balance", "StudentId");
        // The doubled backslashes become single ones in the reply, so the name holds escaped
        // quotes that the parser must unescape to give Campus Cash 'Plus'.
        cmd.setResponseString("{ReturnValue => '0', Data => {7 => 'Dining Dollars', 12 => 'Campus Cash \\'Plus\\''}}");

        assertNull(cmd.getError());
        Vector<IFund> subs = cmd.getAccount().getSubAccounts();
        assertEquals(2, subs.size());
        SubAccount first = (SubAccount) subs.get(0);
        SubAccount second = (SubAccount) subs.get(1);
        assertEquals("7", first.getAcctId());
        assertEquals("Dining Dollars", first.getName());
        assertEquals("12", second.getAcctId());
        assertEquals("Campus Cash 'Plus'", second.getName());
    }

    @Test
    void errorReplyKeepsReasonTextAndNoAccount() {
        LoadUserAccounts cmd = new LoadUserAccounts("9999", "Balance", "StudentId");
        cmd.setResponseString("{ReturnValue => '3', ReasonText => 'Unknown cardholder 9999'}");

        assertEquals("Unknown cardholder 9999", cmd.getError());
        assertNull(cmd.getAccount());
    }
}
