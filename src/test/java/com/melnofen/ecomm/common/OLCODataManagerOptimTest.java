/*
 * Drives OLCODataManager against an OptimServer that is started once for the class. The tests
 * cover validating cardholders, looking them up, updating campus id and card as one unit,
 * suspending a card, turning fund rules into account permissions, and debiting through the TIA
 * link. Some tests change the registry keys ts_card_identifier or ts_server_port through
 * OptimStandIn.setRegistry. Each puts the key back in finally, because every test in the class
 * relies on the same registry and server. The debit test writes the system setup bean into
 * OLCOMetaStoreManager before it reads the TIA sequence number, so the debits use that terminal
 * and tender.
 */
package com.melnofen.ecomm.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.data.user.User;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;
import blackboard.ecomm.config.TiaSettings;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.optim.OptimStandIn;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import optim.standin.OptimServer;
import optim.standin.OptimStore;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cardholder actions on the stand-in's seed data: S1002 "O'Neil, Brian" with card
 * 6001000000000002, S1003 "Hopper, Grace" with card 6001000000000003.
 */
class OLCODataManagerOptimTest {

    /**
     * Opened before any test and closed after all of them. Its port is what the port test points
     * the registry back to.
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
    void validatesAndLooksUpACardholder() throws Exception {
        OLCODataManager manager = OLCODataManager.getInstance();
        assertTrue(manager.validateCardholder(OptimStandIn.user("S1002", "Brian", "O'Neil")));
        // Only the spelling of the first name differs here, so validation compares the first name
        // exactly.
        assertFalse(OLCODataManager.getInstance().validateCardholder(OptimStandIn.user("S1002", "Bryan", "O'Neil")));

        ICardholderInfo info = manager.getCardholderInfo("S1002");
        assertEquals("S1002", info.getCardholderCampusID());
        assertEquals("6001000000000002", info.getCardholderCard());
        assertEquals("Brian", info.getCardholderFirstName());
        assertEquals("O'Neil", info.getCardholderLastName());
        assertFalse(manager.isCardRetired("6001000000000002"));
    }

    @Test
    void validatesByTheDecryptedCardNumberWhenCardsIdentifyCardholders() throws Exception {
        User brian = OptimStandIn.user("S1002", "Brian", "O'Neil");
        // When ts_card_identifier is CardNumber, the user's card number field holds the encrypted
        // card. Validation is expected to decrypt it before matching it to the stored card.
        brian.setCardNumber(CardNumberCipher.getDefaultInstance().getEncryptedKey("6001000000000002"));
        OptimStandIn.setRegistry("ts_card_identifier", "CardNumber");
        try {
            assertTrue(OLCODataManager.getInstance().validateCardholder(brian));
        } finally {
            // StudentID is the value the other tests depend on, so it is restored even when the
            // assertion fails.
            OptimStandIn.setRegistry("ts_card_identifier", "StudentID");
        }
    }

    @Test
    void looksUpCardholdersWhoseNameIsOneWordOrEndsInAComma() throws Exception {
        // Starts a second server on a free port, with two pipe-separated cardholder rows. One has
        // a single-word name and the other a name ending in a comma. The lookups below expect the
        // single word as the last name and the comma dropped.
        OptimServer names = OptimServer.start(0, OptimStandIn.KEY, OptimStore.load(new StringReader(
                "cardholder|1008|S1008|6001000000000008|Hypatia|20240101\ncardholder|1009|S1009|6001000000000009|Curie,|20240101\n")));
        // Lookups after this go to the second server. Finally points the key back at the class
        // server's port before closing the second server.
        OptimStandIn.setRegistry("ts_server_port", String.valueOf(names.getPort()));
        try {
            OLCODataManager manager = OLCODataManager.getInstance();
            assertEquals("Hypatia", manager.getCardholderInfo("S1008").getCardholderLastName());
            assertEquals("Curie", manager.getCardholderInfo("S1009").getCardholderLastName());
        } finally {
            OptimStandIn.setRegistry("ts_server_port", String.valueOf(server.getPort()));
            names.close();
        }
    }

    @Test
    void unknownCardholderIsAnError() throws Exception {
        Exception e = assertThrows(Exception.class, () -> OLCODataManager.getInstance().getCardholderInfo("S9999"));
        // Only the end of the message is checked, so any prefix the manager adds is allowed.
        assertTrue(e.getMessage().endsWith("Unknown cardholder S9999"), e.getMessage());
    }

    @Test
    void changesCampusIdAndCardAsOneUnitOfWork() throws Exception {
        OLCODataManager manager = OLCODataManager.getInstance();
        // Changes both the campus id and the card of S1003 in one call. S1003B must then be found
        // with the new card.
        manager.updateCardholderInfo(change("S1003", "S1003B", "6001000000000003", "6001000000000033"));
        ICardholderInfo changed = manager.getCardholderInfo("S1003B");
        assertEquals("6001000000000033", changed.getCardholderCard());

        // The new card belongs to another cardholder: the campus id change made before it is undone.
        Exception e = assertThrows(Exception.class,
                () -> manager.updateCardholderInfo(change("S1003B", "S1003C", "6001000000000033", "6001000000000001")));
        assertTrue(e.getMessage().endsWith("6001000000000001 belongs to another cardholder"), e.getMessage());
        // The failed update must leave S1003B with its card, and S1003C must not exist. Together
        // these show the campus id change was rolled back along with the failed card change.
        assertEquals("6001000000000033", manager.getCardholderInfo("S1003B").getCardholderCard());
        assertThrows(Exception.class, () -> manager.getCardholderInfo("S1003C"));
    }

    @Test
    void suspendsACardAndThenRefusesToReportItLost() throws Exception {
        User ada = OptimStandIn.user("S1001", "Ada", "Lovelace");
        OLCODataManager manager = OLCODataManager.getInstance();
        manager.suspendActivity(ada);
        Exception e = assertThrows(Exception.class, () -> manager.reportLost(ada));
        // Once the card is suspended, reportLost is refused. The message names the cardholder by
        // number, without the S.
        assertEquals("The card of 1001 is already suspended.", e.getMessage());
    }

    @Test
    void fundRulesBecomeTheAccountPermissions() throws Exception {
        // Each rule key is a permission name followed by an account id, and "on" grants it. An
        // account with no entries, such as 1 here, gets all three flags false.
        Map<String, String> rules = new HashMap<String, String>();
        rules.put("CardholderAccountBalance2", "on");
        rules.put("CardholderAccountDeposit2", "on");
        rules.put("CardholderAccountTransactionHistory3", "on");
        // The array lists the account ids the rules apply to. Only these accounts are expected to
        // be rewritten.
        OLCODataManager.getInstance().setFundRules(rules, new String[] { "1", "2", "3" });

        Map<Object, SystemAccountBean> accounts = SystemAccountManager.getInstance().getSystemAccountsMap();
        assertEquals("false false false", permissions(accounts.get("1")));
        // Account 2 has Balance and Deposit entries but no TransactionHistory entry, which gives
        // true, true, false.
        assertEquals("true true false", permissions(accounts.get("2")));
        assertEquals("false false true", permissions(accounts.get("3")));
    }

    @Test
    void debitsACardThroughTheTiaLinkAndPersistsTheSequenceNumber() throws Exception {
        OLCOMetaStoreManager store = OLCOMetaStoreManager.getInstance();
        // Reuses the stored setup bean when there is one, so only the server, terminal and tender
        // are changed.
        OLCOSystemSetupBean setup = store.getSystemSetupBean() == null ? new OLCOSystemSetupBean() : store.getSystemSetupBean();
        setup.setMwareServer("localhost");
        setup.setTiaTerminal("12");
        setup.setTiaTender("3");
        store.setSystemSetupBean(setup);
        // The sequence number is read before any debit so the count at the end is relative to it.
        long sequence = TiaSettings.loadCurrentSettings().getTiaSequenceNumber();

        OLCODataManager manager = OLCODataManager.getInstance();
        OLCODebit debit = new OLCODebit("6001000000000002", "12.50");
        // makeDebit hands back the same debit object it was given.
        assertSame(debit, manager.makeDebit(debit));
        assertEquals("3.05", manager.makeDebitWithCampusId("S1002", "6001000000000002", "3.05").getAmount());
        assertEquals("10", manager.makeDebitWithCardNum("6001000000000002", "10").getAmount());
        // A zero amount is refused, with a message that starts with the invalid-amount text.
        Exception e = assertThrows(Exception.class, () -> manager.makeDebitWithCardNum("6001000000000002", "0.00"));
        assertTrue(e.getMessage().startsWith("Invalid amount Debit unsuccessful"), e.getMessage());

        // Three debits succeed and one is refused, and the number rises by four. So the refused
        // debit also uses up a sequence number.
        assertEquals(sequence + 4, TiaSettings.loadCurrentSettings().getTiaSequenceNumber());
    }

    /**
     * Builds the Properties that updateCardholderInfo reads. The current campus id goes under both
     * Cardholder and CardholderCampusID, and the new values go under the keys ending in New. The
     * names are fixed to those of S1003.
     */
    private static Properties change(String campusId, String newCampusId, String card, String newCard) {
        Properties in = new Properties();
        in.setProperty("Cardholder", campusId);
        in.setProperty("CardholderCampusID", campusId);
        in.setProperty("CardholderCampusIDNew", newCampusId);
        in.setProperty("CardholderCard", card);
        in.setProperty("CardholderCardNew", newCard);
        in.setProperty("CardholderFirstName", "Grace");
        in.setProperty("CardholderLastName", "Hopper");
        return in;
    }

    /**
     * Joins the balance, deposit and history flags in the same order as the strings asserted
     * above.
     */
    private static String permissions(SystemAccountBean account) {
        return account.getViewBalance() + " " + account.getDepositFunds() + " " + account.getQueryHistory();
    }
}
