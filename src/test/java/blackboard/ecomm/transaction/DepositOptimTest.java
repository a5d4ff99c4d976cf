package blackboard.ecomm.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.base.Money;
import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.UserAccount;
import blackboard.ecomm.accounts.user.UserAccountManager;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.persist.PkId;
import blackboard.platform.db.JdbcServiceFactory;
import blackboard.platform.filesystem.FileSystemServiceFactory;

import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiRecord;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.optim.OptimStandIn;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import optim.standin.OptimServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deposits for cardholder S1001 of the stand-in's seed data. Account 1 allows deposits, account 2
 * does not.
 */
class DepositOptimTest {

    /** A gateway that approves every charge: the request's order id, an auth code, CcErrCode 1. */
    private static final CcApiDocument.Gateway APPROVE = request -> {
        // The reply echoes the order id from the request, so the deposit can match it to its own
        // order.
        CcApiDocument result = new CcApiDocument();
        CcApiRecord order = result.addRecord("EngineDoc").addRecord("OrderFormDoc");
        order.setFieldString("Id", request.getFirstRecord("EngineDoc").getFirstRecord("OrderFormDoc").getFieldString("Id"));
        CcApiRecord transaction = order.addRecord("Transaction");
        transaction.setFieldString("Id", "T" + System.nanoTime());
        transaction.setFieldString("AuthCode", "AUTH42");
        transaction.addRecord("CardProcResp").setFieldS32("CcErrCode", 1);
        return result;
    };

    /**
     * The transaction log that every deposit appends to. Tests record its length first and read
     * only the bytes added after that.
     */
    private static final File LOG =
            new File(FileSystemServiceFactory.getInstance().getLogsDirectory(), LogWriter.TXN_LOG_NAME);

    private static OptimServer server;
    private static User ada;

    @BeforeAll
    static void start() throws Exception {
        // The server and the seeded cardholder are shared by all tests and created once.
        server = OptimStandIn.start();
        ada = OptimStandIn.user("S1001", "Ada", "Lovelace");
        ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
        gateway.setClientID(4242);
        // Only the client id is set on the gateway configuration before it is stored in the meta
        // store.
        OLCOMetaStoreManager.getInstance().setClearCommerce44Bean(gateway);
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void declinedDepositRecordsItsStagesAndDepositsNothing() throws Exception {
        long before = balance("1");
        long logged = LOG.length();
        // No gateway is installed here, so the charge meets the declining gateway and the deposit
        // fails.
        Deposit deposit = Deposit.getDeposit(depositInfo("25", "00", "1"));

        assertThrows(ClearCommerceException.class, deposit::process);

        // A declined charge leaves the row rolled back and failed, with the placeholder auth code,
        // yet still marked completed.
        assertEquals("25.00 ROLLED_BACK_DEPOSIT FAILURE NOT YET AUTHORIZED completed", row(deposit));
        // The log ends after the rollback with no PREAUTHED stage, since the charge never got
        // through.
        assertEquals(List.of("DEPOSIT_TXN_STARTED:PENDING", "BEGAN_DEPOSIT:PENDING", "ROLLED_BACK_DEPOSIT:FAILURE"),
                logged(deposit, logged));
        assertEquals(before, balance("1"));
    }

    @Test
    void paidDepositIsCommittedAndRaisesTheBalance() throws Exception {
        long before = balance("1");
        long logged = LOG.length();
        // The amount is 25 dollars and 5 cents, which is 2505 cents in the balance check below.
        Deposit deposit = Deposit.getDeposit(depositInfo("25", "05", "1"));
        CcApiDocument.gateway = APPROVE;
        try {
            deposit.process();
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }

        assertEquals("25.05 COMMITTED_DEPOSIT SUCCESS AUTH42 completed", row(deposit));
        // The six stages of a successful deposit, in the order they are logged, ending with the
        // commit as SUCCESS.
        assertEquals(List.of("DEPOSIT_TXN_STARTED:PENDING", "BEGAN_DEPOSIT:PENDING", "PREAUTHED:PENDING",
                "SENT_DEPOSIT:PENDING", "POSTAUTHED:PENDING", "COMMITTED_DEPOSIT:SUCCESS"), logged(deposit, logged));
        assertEquals(before + 2505, balance("1"));
    }

    @Test
    void depositRefusedByTheCardSystemIsRolledBack() throws Exception {
        long before = balance("2");
        // Account 2 does not allow deposits, so the charge is approved but the card system then
        // refuses the deposit.
        Deposit deposit = Deposit.getDeposit(depositInfo("30", "00", "2"));
        CcApiDocument.gateway = APPROVE;
        TSCommunicationException e;
        try {
            e = assertThrows(TSCommunicationException.class, deposit::process);
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }

        assertTrue(e.getMessage().contains("Deposits are not allowed to account 2"), e.getMessage());
        // The row keeps the gateway's auth code even though the deposit was rolled back.
        assertEquals("30.00 ROLLED_BACK_DEPOSIT FAILURE AUTH42 completed", row(deposit));
        assertEquals(before, balance("2"));
    }

    /**
     * The charge amount is built as dollars "." cents: for example "25" and "05" give 25.05. The
     * fee is zero, and the address fields are copied from the seeded cardholder.
     */
    private static DepositInfo depositInfo(String dollars, String cents, String accountId) {
        CreditCardInfo card = new CreditCardInfo();
        card.setCreditCardNumber("4111111111111111");
        card.setExpirationMonth("12");
        card.setExpirationYear("30");
        card.setFullName("Ada Lovelace");
        card.setEmailAddress(ada.getEmailAddress());
        card.setStreet1(ada.getStreet1());
        card.setCity(ada.getCity());
        card.setState(ada.getState());
        card.setZipCode(ada.getZipCode());
        card.setCountry(ada.getCountry());
        card.setChargeAmount(new Money(dollars + "." + cents));
        card.setFee(Money.ZERO);
        card.setInvoiceId(Integer.valueOf(1));
        DepositInfo info = new DepositInfo();
        info.setCreditCardInfo(card);
        info.setRecipient(ada);
        info.setDollars(dollars);
        info.setCents(cents);
        info.setAccountId(accountId);
        info.setAccountName("Account " + accountId);
        info.setSchool("Example University");
        return info;
    }

    /** The cardholder's balance of the account in cents, as the card system holds it. */
    private static long balance(String accountId) throws Exception {
        // Looks up the account by its id string among the balance query results. The balance
        // string is parsed as whole cents, and a missing account fails the test.
        for (UserAccount account : UserAccountManager.getInstance(ada).getUserAccounts(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE)) {
            if (account.getId().equals(accountId)) {
                return Long.parseLong(account.getBalance());
            }
        }
        throw new AssertionError("no account " + accountId);
    }

    /** The deposit's ecomm_transaction row: amount, stage, status, auth code, whether completed. */
    private static String row(Deposit deposit) throws Exception {
        // The connection comes from the platform's pool and is released in the finally block. The
        // statement is closed by the try itself.
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        // The query matches the deposit's pk, the cardholder and the DEPOSIT type, so a row
        // written for anyone else fails the next assertion.
        try (PreparedStatement stmt = con.prepareStatement("SELECT amount, stage, status, auth_code, date_completed "
                + "FROM ecomm_transaction WHERE pk1 = ? AND users_pk1 = ? AND type = 'DEPOSIT'")) {
            stmt.setInt(1, ((PkId) deposit.getId()).getPk1());
            stmt.setInt(2, ((PkId) ada.getId()).getPk1());
            ResultSet rs = stmt.executeQuery();
            assertTrue(rs.next());
            // The completion suffix is added only when date_completed is set, so an unfinished row
            // shows no "completed".
            return rs.getBigDecimal(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4)
                    + (rs.getTimestamp(5) == null ? "" : " completed");
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
    }

    /** stage:status of each line the deposit wrote to the transaction log after its first from bytes. */
    private static List<String> logged(Deposit deposit, long from) throws Exception {
        // Log lines take the form DEPOSIT:<external id>:<amount>:<stage>:<status>:..., so after
        // splitting on ":" the stage is field 3 and the status is field 4. For example
        // "DEPOSIT:x:25.05:PREAUTHED:PENDING" yields PREAUTHED:PENDING.
        String prefix = "DEPOSIT:" + deposit.getId().toExternalString() + ":";
        List<String> stages = new ArrayList<String>();
        byte[] log = Files.readAllBytes(LOG.toPath());
        // Only the bytes after the recorded length are decoded, so lines written before the test
        // began are skipped.
        for (String line : new String(log, (int) from, log.length - (int) from).split("\n")) {
            int at = line.indexOf(prefix);
            if (at >= 0) {
                String[] fields = line.substring(at).split(":");
                stages.add(fields[3] + ":" + fields[4]);
            }
        }
        return stages;
    }
}
