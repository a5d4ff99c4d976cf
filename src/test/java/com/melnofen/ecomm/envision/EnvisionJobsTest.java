/*
 * Runs the card-account jobs against the server that EnvisionServers starts, and checks the
 * results straight from its tables with EnvisionServers.funds and query. The jobs are balances,
 * system accounts, history, statements, deposits, payments, cardholder actions, debits and the two
 * test programs. They go through UserAccountManager, SystemAccountManager, Deposit,
 * OLCODataManager, ClientDataManager and DataManager. Card payments go through
 * CcApiDocument.gateway. Tests that swap in an approving gateway always set it back to DECLINE in
 * finally, so a deposit is declined unless a test says otherwise. The funds values are in
 * thousandths of a dollar, so a 12.34 deposit adds 12340.
 */
package com.melnofen.ecomm.envision;

import static com.melnofen.ecomm.envision.EnvisionServers.account;
import static com.melnofen.ecomm.envision.EnvisionServers.funds;
import static com.melnofen.ecomm.envision.EnvisionServers.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.RegEStatement;
import blackboard.ecomm.accounts.user.TransactionHistory;
import blackboard.ecomm.accounts.user.TransactionRecord;
import blackboard.ecomm.accounts.user.UserAccount;
import blackboard.ecomm.accounts.user.UserAccountManager;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.HostRegistry;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;
import blackboard.ecomm.transaction.ClearCommerceException;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.PkId;
import blackboard.platform.db.JdbcServiceFactory;

import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiRecord;
import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.common.ICardholderInfo;
import com.melnofen.ecomm.common.OLCODataManager;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.FundBalance;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.ecomm.envision.test.TestEnvisionOLCOClient;
import com.melnofen.ecomm.envision.test.TestStoredProc;
import com.melnofen.webcas.util.RepositoryManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Envision jobs through the plug-in's classes, against the Envision server on a free port over
 * the card database's stand-in. Seed customers (campus id, cust id): 518 (1: Campus Cash, Dining
 * Dollars, Laundry inactive), 1002 (2), 1003 (3, frozen), 1004 (4); card 6006490000000517 of 518
 * is retired.
 */
class EnvisionJobsTest {

    /**
     * Goes into every user name and into the transaction and auth ids the approving gateway
     * returns. The auth number read back from the database is therefore this run's own.
     */
    private static final int RUN = new Random().nextInt(1000000);

    /** Before each test: the registry and the metastore are shared, so other runs may change them. */
    @BeforeEach
    void start() throws Exception {
        EnvisionServers.start();
        // The first flag decides whether an account's balance is listed: account 2, set false, is
        // missing from the balance query below. The second flag decides whether deposits are
        // offered: account 3, set false, is missing from the deposit ids.
        account("1", true, true, true);
        account("2", false, true, true);
        account("3", true, false, false);
        account("4", true, true, true);
        // The gateway bean is saved with fixed values each time, so a change made by another run
        // is overwritten.
        ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
        gateway.setHostName("localhost");
        gateway.setPort("12000");
        gateway.setUserName("store");
        gateway.setPassword("secret");
        gateway.setClientID(1);
        gateway.setMode("P");
        gateway.setPipeline("Payment");
        OLCOMetaStoreManager.getInstance().setClearCommerce44Bean(gateway);
    }

    /**
     * The user name joins the student id and RUN, so no two runs share a user name. The card
     * lookups match on the student id and the given and family names.
     */
    private static User student(String studentId, String first, String last) {
        User user = new User();
        user.setUserName("envision-" + studentId + "-" + RUN);
        user.setStudentId(studentId);
        user.setGivenName(first);
        user.setFamilyName(last);
        return user;
    }

    /**
     * Keys the accounts by id. A repeated id keeps the last account.
     */
    private static Map<String, UserAccount> byId(List<UserAccount> accounts) {
        Map<String, UserAccount> map = new HashMap<String, UserAccount>();
        for (UserAccount account : accounts) {
            map.put(account.getId(), account);
        }
        return map;
    }

    // A user's accounts and balances, filtered by the system accounts' flags

    @Test
    void userAccountsAreTheCustomersFundsTheSystemAccountsAllow() throws Exception {
        UserAccountManager manager = UserAccountManager.getInstance(student("518", "Ada", "Lovelace"));
        Map<String, UserAccount> accounts = byId(manager.getUserAccounts(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE));
        // Customer 518 has funds 1, 2 and 3, but account 2 hides its balance, which leaves 1 and
        // 3.
        assertEquals(Set.of("1", "3"), accounts.keySet());
        assertEquals("Campus Cash", accounts.get("1").getName());
        // funds returns thousandths of a dollar, so dividing by 1000 gives the float balance the
        // account reports.
        assertEquals(funds(1, 1) / 1000f, accounts.get("1").getFloatBalance(), 0.001);
        assertEquals("2.00", accounts.get("3").getFormattedBalance());
        List<String> deposits = UserAccountManager.getInstance(student("518", "Ada", "Lovelace"))
                .getUserAccountIds(UserAccountManager.DEPOSIT_QUERY_TYPE);
        // The deposit query leaves out fund 3 because of its flag. The list is turned into a set
        // so the comparison ignores order.
        assertEquals(Set.of("1", "2"), new TreeSet<String>(deposits));
    }

    // System accounts

    @Test
    void systemAccountsAreTheFundsWithTheirSavedSettings() throws Exception {
        SystemAccountManager manager = SystemAccountManager.getInstance();
        // Loads account 4 by name and id, changes two settings and saves it. A new manager must
        // then see the change.
        SystemAccountBean bookstore = manager.loadHeavySystemAccount("Bookstore Credit", "4");
        bookstore.setMaxDollarValue("250");
        bookstore.setViewBalance(false);
        manager.saveSystemAccount(bookstore);

        Map<Object, SystemAccountBean> accounts = SystemAccountManager.getInstance().getSystemAccountsMap();
        // This map is keyed by Integer, so entries are looked up with 2 and 4 rather than strings.
        assertEquals(Set.of(1, 2, 3, 4), accounts.keySet());
        assertEquals("Dining Dollars", accounts.get(2).getAccountName());
        assertEquals("250", accounts.get(4).getMaxDollarValue());
        assertFalse(accounts.get(4).getViewBalance());
        // The deposit flag was not touched here, so it keeps the true that start() saved.
        assertTrue(accounts.get(4).getDepositFunds());
    }

    // Transaction history

    @Test
    void historyListsTheFundsRecordsOfTheLastDays() throws Exception {
        UserAccountManager manager = UserAccountManager.getInstance(student("518", "Ada", "Lovelace"));
        TransactionHistory dining = null;
        // Keeps the last history for account 2. If there is none, dining stays null and the next
        // line fails.
        for (TransactionHistory history : manager.getTransactionHistory(30)) {
            if (history.getAccountId().equals("2")) {
                dining = history;
            }
        }
        List<TransactionRecord> records = dining.getRecordList();
        assertEquals(1, records.size());
        assertEquals("Tender/Purchase", records.get(0).getTransType());
        // A purchase appears as a negative amount.
        assertEquals(-9.5f, records.get(0).getTransAmount());
        assertEquals("Main Dining Hall", records.get(0).getTransLocation());
        assertEquals("Dining Dollars", records.get(0).getTransFund());
        new ClientDataManager(null, -1, null); // as in a new JVM, where no Envision call has set the server yet
        // A 40-day window finds two records where 30 days found one, so the seed has a second
        // purchase between 30 and 40 days old.
        assertEquals(2, new TransactionHistory("518", "CampusID", "2", "Dining Dollars", 40, -1).getRecordList().size());
    }

    @Test
    void historyOfAnUnknownCustomerIsEmptyAfterOneRequest() throws Exception {
        TransactionHistory history = new TransactionHistory("999999", "CampusID", "1", "Campus Cash", 30, -1);
        // The preemptive timeout fails the test if getRecordList keeps waiting or retrying for
        // more than 20 seconds instead of returning an empty list.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertTrue(history.getRecordList().isEmpty()));
    }

    // Monthly statement

    @Test
    void statementHasTheBalancesAtThePeriodsEndsAndItsRecords() throws Exception {
        User ada = student("518", "Ada", "Lovelace");
        // The period runs from 30 days ago to yesterday.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -30);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -1);
        RegEStatement statement = UserAccountManager.getInstance(ada).getRegEStatement(start.getTime(), end.getTime(), ada);
        Map<String, UserAccount> accounts = byId(statement.getUserAccounts());
        assertEquals(Set.of("1", "2"), accounts.keySet());
        UserAccount dining = accounts.get("2");
        // The start balance of 50.00, less the single 9.50 purchase, gives the end balance of
        // 40.50.
        assertEquals("50.00", dining.getFormattedStartBalance());
        assertEquals("40.50", dining.getFormattedEndBalance());
        assertEquals(1, dining.getRegETransactionRecords().size());
        assertEquals(-9.5f, dining.getRegETransactionRecords().get(0).getTransAmount());
        // Campus Cash goes from 100.00 to 125.00 over the same period.
        assertEquals("100.00", accounts.get("1").getFormattedStartBalance());
        assertEquals("125.00", accounts.get("1").getFormattedEndBalance());
    }

    // Deposits

    /** Status and stage of the deposit's row in ecomm_transaction. */
    private static String logged(Deposit deposit) throws Exception {
        Connection conn = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement st = conn.prepareStatement("select status, stage, amount from ecomm_transaction where pk1 = ?")) {
            st.setInt(1, ((PkId) deposit.getId()).getPk1());
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getString(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3);
            }
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(conn);
        }
    }

    /** A gateway that approves every request except the types named. */
    private static CcApiDocument.Gateway approving(String... declined) {
        return request -> {
            CcApiRecord requestOrder = request.getFirstRecord("EngineDoc").getFirstRecord("OrderFormDoc");
            for (String type : declined) {
                if (type.equals(requestOrder.getFirstRecord("Transaction").getFieldString("Type"))) {
                    return CcApiDocument.DECLINE.process(request);
                }
            }
            CcApiDocument result = new CcApiDocument();
            CcApiRecord order = result.addRecord("EngineDoc").addRecord("OrderFormDoc");
            // The reply repeats the request's order Id. Its transaction Id and AuthCode carry RUN,
            // so the stored auth number can be traced back to this run.
            order.setFieldString("Id", requestOrder.getFieldString("Id"));
            CcApiRecord transaction = order.addRecord("Transaction");
            transaction.setFieldString("Id", "T" + RUN);
            transaction.setFieldString("AuthCode", "A" + RUN);
            transaction.addRecord("CardProcResp").setFieldS32("CcErrCode", 1);
            return result;
        };
    }

    @Test
    void declinedDepositIsRecordedAsFailureAndLeavesTheFund() throws Exception {
        int before = funds(2, 1);
        Deposit deposit = Deposit.getDeposit(EnvisionServers.depositInfo(student("1002", "Alan", "Turing"), "1", "12", "34"));
        // The default DECLINE gateway refuses the charge. The logged row must stay at
        // BEGAN_DEPOSIT with FAILURE, and fund 1 of customer 2 must not change.
        assertThrows(ClearCommerceException.class, deposit::process);
        assertEquals("FAILURE BEGAN_DEPOSIT 12.34", logged(deposit));
        assertEquals(before, funds(2, 1));
    }

    @Test
    void paidDepositRaisesTheFundByTheAmountAndRecordsTheAuthNumber() throws Exception {
        int before = funds(2, 1);
        Deposit deposit = Deposit.getDeposit(EnvisionServers.depositInfo(student("1002", "Alan", "Turing"), "1", "12", "34"));
        // Installs the approving gateway. Finally restores DECLINE even if the deposit throws.
        CcApiDocument.gateway = approving();
        try {
            deposit.process();
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }
        assertEquals("SUCCESS COMMITTED_DEPOSIT 12.34", logged(deposit));
        // A deposit of 12.34 dollars is 12340 thousandths.
        assertEquals(before + 12340, funds(2, 1));
        // Reads the auth number stored for the newest statement row of customer 2 with TRANTYPE 3.
        // It must be the one the approving gateway issued.
        assertEquals("A" + RUN, query("select AUTHNUMBER from ENVISION.OLCO_SVCREDITCARDINFO where SVTRAN_ID ="
                + " (select max(SVTRAN_ID) from ENVISION.OLCO_STATEMENTREPORT where CUST_ID = 2 and TRANTYPE = 3)"));
    }

    @Test
    void depositWhoseChargeIsNotSettledIsVoidedInTheCardSystem() throws Exception {
        int before = funds(2, 2);
        Deposit deposit = Deposit.getDeposit(EnvisionServers.depositInfo(student("1002", "Alan", "Turing"), "2", "40", "00"));
        // Only PostAuth is declined, so the charge is authorised but not settled. The deposit must
        // then roll back.
        CcApiDocument.gateway = approving("PostAuth");
        try {
            assertThrows(ClearCommerceException.class, deposit::process);
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }
        // Stage ROLLED_BACK_DEPOSIT and an unchanged fund show that the credit was reversed.
        assertEquals("FAILURE ROLLED_BACK_DEPOSIT 40.00", logged(deposit));
        assertEquals(before, funds(2, 2));
        // The newest TRANTYPE 4 row of customer 2 must carry the full 40.00, which is 40000
        // thousandths.
        assertEquals(40000, query("select AMOUNT from ENVISION.OLCO_STATEMENTREPORT where SVTRAN_ID ="
                + " (select max(SVTRAN_ID) from ENVISION.OLCO_STATEMENTREPORT where CUST_ID = 2 and TRANTYPE = 4)"));
    }

    @Test
    void paymentWithoutAnIdentifierTypeIsProcessed() throws Exception {
        int before = funds(2, 1);
        // The payment sets a customer number but no identifier type. It must still succeed and add
        // 5000, which is 5.00, to fund 1.
        WebPayment payment = new WebPayment();
        payment.setCustNumber("1002");
        payment.setFundNumber(1);
        payment.setActualDate(0F);
        payment.setAmount(5000);
        payment.setCcardNumber("4111111111111111");
        payment.setCcardExp("1229");
        assertEquals(0, ClientDataManager.getInstance().processWebPayment(payment).getError());
        assertEquals(before + 5000, funds(2, 1));
    }

    // Cardholder actions

    @Test
    void cardholderIsValidatedFoundAndReportedLost() throws Exception {
        User dijkstra = student("1004", "Edsger", "Dijkstra");
        OLCODataManager olco = OLCODataManager.getInstance();
        assertTrue(olco.validateCardholder(dijkstra));
        assertFalse(OLCODataManager.getInstance().validateCardholder(student("1004", "Edsger", "Wybe")));
        ICardholderInfo info = olco.getCardholderInfo("1004");
        assertEquals("Dijkstra, Edsger", info.getCardholderName());
        // The card is reported padded with zeros to 22 characters. isCardRetired below takes the
        // 16-digit form.
        assertEquals("0000006006490000001004", info.getCardholderCard());
        assertTrue(info.isCardholderStatusValid());

        // After the card is reported lost, FROZEN is T, the status is no longer valid, and
        // validation fails for the same user.
        olco.reportLost(dijkstra);
        assertEquals("T", query("select FROZEN from ENVISION.OLCO_CUSTOMERS where CUST_ID = 4"));
        assertFalse(olco.getCardholderInfo("1004").isCardholderStatusValid());
        assertFalse(OLCODataManager.getInstance().validateCardholder(dijkstra));
        assertFalse(olco.isCardRetired("6006490000001004"));
        // This is the seed card that is retired, as opposed to the card that was only frozen
        // above.
        assertTrue(olco.isCardRetired("6006490000000517"));

        Map<String, String> rules = new HashMap<String, String>();
        rules.put("CardholderAccountBalance1", "on");
        olco.setFundRules(rules, new String[] { "1" });
        // setFundRules must store the rules under fund_rules in the OLCOSystemAccounts repository
        // property.
        assertEquals(rules, ((Map<?, ?>) RepositoryManager.getPropertyByName("/admin/config/OLCOSystemAccounts")).get("fund_rules"));
    }

    @Test
    void cardholderIsValidatedByTheDecryptedCardNumber() throws Exception {
        User turing = student("1002", "Alan", "Turing");
        // With ts_card_identifier set to CardNumber, validation uses the decrypted card. Finally
        // puts StudentID back.
        turing.setCardNumber(CardNumberCipher.getDefaultInstance().getEncryptedKey("6006490000001002"));
        HostRegistry.set("ts_card_identifier", "CardNumber");
        try {
            assertTrue(OLCODataManager.getInstance().validateCardholder(turing));
        } finally {
            HostRegistry.set("ts_card_identifier", "StudentID");
        }
    }

    @Test
    void lookupsByAnUnpaddedCardNumberFindTheirCustomer() throws Exception {
        ClientDataManager client = ClientDataManager.getInstance();
        // The 16-digit card number, without the zero padding, must still find customer 2.
        CardCustomer turing = client.getCardCustomerByCardNumber("6006490000001002");
        assertEquals(2, turing.getId());
        assertEquals("Alan Turing", turing.getFullName());
        FundBalance balances = client.getFundBalances("6006490000001002", "Card", 100, 70);
        // Both funds returned must belong to that customer and no other.
        assertEquals(2, balances.getFunds().size());
        for (FundInfo fund : balances.getFunds()) {
            assertEquals(2, fund.getCustomerId());
        }
        CardCustomer hopper = client.getCardCustomer("6006490000001003");
        // A frozen customer is not reported as a retired card. The two states are kept apart.
        assertTrue(hopper.getIsCustomerFrozen());
        assertFalse(hopper.getIsCardRetired());
    }

    @Test
    void customerLookedUpByCustomerNumberIsFrozenNotRetired() throws Exception {
        CardCustomer hopper = ClientDataManager.getInstance().getCardCustomerByCustNumber("1003");
        assertTrue(hopper.getIsCustomerFrozen());
        assertFalse(hopper.getIsCardRetired());
    }

    @Test
    void reportingLostWhenTheServerDropsTheConnectionIsOffline() throws Exception {
        // Port 0 lets the system choose a free port. The thread accepts each connection and closes
        // it at once, and it ends when closing the socket makes accept throw.
        try (ServerSocket dropping = new ServerSocket(0)) {
            Thread server = new Thread(() -> {
                while (true) {
                    try {
                        dropping.accept().close();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            // A daemon thread does not keep the JVM running if the thread is still waiting.
            server.setDaemon(true);
            server.start();
            HostRegistry.set("ts_server_port", String.valueOf(dropping.getLocalPort()));
            // With the registry pointing at the socket that drops connections, reportLost must
            // report the server as offline.
            assertThrows(CASOfflineException.class, () -> OLCODataManager.getInstance().reportLost(student("1002", "Alan", "Turing")));
        } finally {
            // Runs EnvisionServers.start again, as the setup does before each test.
            EnvisionServers.start();
        }
    }

    // Debits from the card

    @Test
    void debitsTakeTheExactAmountAndAreRefusedBeyondTheBalance() throws Exception {
        OLCODataManager olco = OLCODataManager.getInstance();
        int before = funds(1, 1);
        // A debit of 8.03 takes exactly 8030 thousandths. A further 2.50 brings the total to
        // 10530.
        olco.makeDebitWithCardNum("518", "8.03");
        assertEquals(before - 8030, funds(1, 1));
        olco.makeDebitWithCampusId("518", null, "2.50");
        assertEquals(before - 10530, funds(1, 1));
        // A debit above the balance is refused with the insufficient-funds text, and the balance
        // stays where it was.
        Exception refused = assertThrows(Exception.class, () -> olco.makeDebitWithCardNum("518", "99999.99"));
        assertEquals("Debit unsuccessful.  Your card was not charged.  Error Text: Insufficient funds:"
                + " the purchase of 99999.99 is more than the card holds", refused.getMessage());
        assertEquals(before - 10530, funds(1, 1));
        // An unknown campus id gives the offline message rather than a not-found error, and
        // getFundBalances returns null for it.
        assertEquals("The My Accounts Module is currently offline",
                assertThrows(Exception.class, () -> olco.makeDebitWithCampusId("9999", null, "1.00")).getMessage());
        assertNull(ClientDataManager.getInstance().getFundBalances("9999", "CampusID", 30, 0));
    }

    @Test
    void purchaseWithoutCardOrCustomerNumberReleasesItsConnection() throws Exception {
        // Counting sessions before and after shows that a purchase with neither a card nor a
        // customer number releases its connection when it throws.
        Object sessions = query("select count(*) from INFORMATION_SCHEMA.SESSIONS");
        assertThrows(Exception.class, () -> DataManager.getInstance().processPurchase(new WebPurchase()));
        assertEquals(sessions, query("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
    }

    // The two test programs

    @Test
    void testStoredProcReadsTheCustomers() {
        // Keyed by customer id. The customer number comes back padded with zeros to 22 characters.
        Map<Integer, CardCustomer> customers = new TestStoredProc().getCustomerTable();
        assertEquals(4, customers.size());
        assertEquals("0000000000000000001003", customers.get(3).getCustNumber());
        assertEquals("Grace Hopper", customers.get(3).getFullName());
    }

    @Test
    void testEnvisionClientGetsItsAnswersFromTheServer() throws Exception {
        // Copies the configuration named by ecomm_config_file into a temporary file with DEBUG
        // logging sent to the console. The child process then prints the lines checked below.
        java.io.File config = java.io.File.createTempFile("envision-client", ".properties");
        config.deleteOnExit();
        java.util.Properties props = new java.util.Properties();
        try (java.io.Reader in = new java.io.FileReader(System.getProperty("ecomm_config_file"))) {
            props.load(in);
        }
        props.setProperty("log.level", "DEBUG");
        props.setProperty("log.to.file", "false");
        try (java.io.Writer out = new java.io.FileWriter(config)) {
            props.store(out, "TestEnvisionOLCOClient");
        }
        // Starts a separate JVM with this Java and classpath, pointing it at the copied
        // configuration. bbhost.uid defaults to webcas_host. Error output is merged so all the
        // lines come through one stream.
        Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Decomm_config_file=" + config.getPath(), "-Dbbhost.uid=" + System.getProperty("bbhost.uid", "webcas_host"),
                TestEnvisionOLCOClient.class.getName())
                .redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(client.getInputStream()))) {
            // Reads until all three lines have been seen or the output ends. The preemptive
            // timeout stops a readLine that is waiting on a child which never finishes.
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                boolean customer = false;
                boolean funds = false;
                boolean payment = false;
                for (String line = out.readLine(); line != null && !(customer && funds && payment); line = out.readLine()) {
                    customer |= line.endsWith("Customer full name :Ada Lovelace");
                    funds |= line.endsWith("Fund Name   :Dining Dollars");
                    payment |= line.contains("Response from server  : " + WebPayment.class.getName());
                }
                assertTrue(customer && funds && payment);
            });
        } finally {
            // The child is destroyed even when the assertions fail, so it cannot outlive the test.
            client.destroy();
        }
    }
}
