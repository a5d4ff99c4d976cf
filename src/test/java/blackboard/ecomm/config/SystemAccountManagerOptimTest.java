package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.optim.OptimStandIn;

import java.util.Map;

import optim.standin.OptimServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SystemAccountManagerOptimTest {

    /**
     * Shared by every test in the class: started before any test runs and closed after all have
     * finished.
     */
    private static OptimServer server;

    @BeforeAll
    static void start() throws Exception {
        server = OptimStandIn.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void listsTheCardSystemAccountsWithTheirRulesAndSavesOne() throws Exception {
        Map<Object, SystemAccountBean> accounts = SystemAccountManager.getInstance().getSystemAccountsMap();
        assertEquals(3, accounts.size());
        // The map is keyed by account id strings, so the lookup uses "2" rather than a number.
        SystemAccountBean dining = accounts.get("2");
        assertEquals("Dining Dollars", dining.getAccountName());
        assertTrue(dining.getViewBalance());
        assertFalse(dining.getDepositFunds());
        assertTrue(dining.getQueryHistory());

        // Each of these changes flips a value asserted just above, so the read-back below can only
        // pass if the save stored them.
        dining.setDepositFunds(true);
        dining.setQueryHistory(false);
        dining.setMaxDollarValue("250");
        SystemAccountManager.getInstance().saveSystemAccount(dining);

        // A heavy load takes both the name and the id and reads the account anew rather than
        // reusing the bean that was saved.
        SystemAccountBean saved = SystemAccountManager.getInstance().loadHeavySystemAccount("Dining Dollars", "2");
        assertTrue(saved.getViewBalance());
        assertTrue(saved.getDepositFunds());
        assertFalse(saved.getQueryHistory());
        assertEquals("250", saved.getMaxDollarValue());
        // The meta store's bean for account 2 must carry the same maximum, so one save has to
        // reach both places.
        assertEquals("250", OLCOMetaStoreManager.getInstance().getAccountBean("2").getMaxDollarValue());
    }
}
