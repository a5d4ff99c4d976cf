package blackboard.ecomm.accounts.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blackboard.data.user.User;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;

import com.melnofen.ecomm.optim.OptimStandIn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import optim.standin.OptimServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cardholder S1001 of the stand-in's seed data: Campus Cash (1) 125.50, Dining Dollars (2) 400.00,
 * Laundry (3) 7.25, with transactions 0-40 days back.
 */
class UserAccountManagerOptimTest {

    /**
     * Shared by every test; the cardholder's seed data is not changed by any test, though one test
     * changes and then restores a system account permission.
     */
    private static OptimServer server;
    private static User ada;

    @BeforeAll
    static void start() throws Exception {
        server = OptimStandIn.start();
        ada = OptimStandIn.user("S1001", "Ada", "Lovelace");
    }

    @AfterAll
    static void stop() throws Exception {
        server.close();
    }

    @Test
    void userAccountsWithBalances() throws Exception {
        UserAccountManager manager = UserAccountManager.getInstance(ada);
        List<String> balances = new ArrayList<String>();
        for (UserAccount account : manager.getUserAccounts(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE)) {
            balances.add(account.getId() + " " + account.getFormattedBalance());
        }
        Collections.sort(balances);
        assertEquals(List.of("1 125.50", "2 400.00", "3 7.25"), balances);
        // With no operation type, ids come back in seed order 1, 2, 3 and the labels follow the
        // same order.
        assertEquals(List.of("1", "2", "3"), manager.getUserAccountIds());
        assertEquals(List.of("Campus Cash", "Dining Dollars", "Laundry"), manager.getUserAccountLabels());
    }

    @Test
    void accountsAreFilteredByTheSystemAccountPermissions() throws Exception {
        // In the seed permissions only Campus Cash allows deposits, while Campus Cash and Dining
        // Dollars allow history.
        assertEquals(List.of("1"), ids(UserAccountManager.DEPOSIT_QUERY_TYPE));
        assertEquals(List.of("1", "2"), ids(UserAccountManager.TRANSACTION_HISTORY_QUERY_TYPE));

        SystemAccountManager systemAccounts = SystemAccountManager.getInstance();
        // Laundry is fund 3. Turning its deposit permission on adds it to the deposit list on the
        // next lookup, and turning it off removes it again, which also leaves the seed permission
        // as it was for the other tests.
        SystemAccountBean laundry = systemAccounts.loadHeavySystemAccount("Laundry", "3");
        laundry.setDepositFunds(true);
        systemAccounts.saveSystemAccount(laundry);
        assertEquals(List.of("1", "3"), ids(UserAccountManager.DEPOSIT_QUERY_TYPE));
        laundry.setDepositFunds(false);
        systemAccounts.saveSystemAccount(laundry);
        assertEquals(List.of("1"), ids(UserAccountManager.DEPOSIT_QUERY_TYPE));
    }

    @Test
    void oneManagerGivesTheAccountsOfEachOperationItIsAskedFor() throws Exception {
        UserAccountManager manager = UserAccountManager.getInstance(ada);
        assertEquals(List.of("1", "2", "3"), manager.getUserAccountIds(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE));
        assertEquals(List.of("1"), manager.getUserAccountIds(UserAccountManager.DEPOSIT_QUERY_TYPE));
        assertEquals(List.of("Campus Cash", "Dining Dollars"),
                manager.getUserAccountLabels(UserAccountManager.TRANSACTION_HISTORY_QUERY_TYPE));
    }

    @Test
    void transactionHistoryOfEachAccountWithHistoryPermission() throws Exception {
        List<String> histories = new ArrayList<String>();
        // A seven-day window holds four Campus Cash records, one of them the 50.0 deposit, and two
        // Dining Dollars records; Laundry has no history permission and is left out.
        for (TransactionHistory history : UserAccountManager.getInstance(ada).getTransactionHistory(7)) {
            histories.add(history.getAccountName() + " " + amounts(history.getRecordList()));
        }
        Collections.sort(histories);
        assertEquals(List.of("Campus Cash [-12.75, -8.5, -3.25, 50.0]", "Dining Dollars [-11.0, -9.5]"), histories);
    }

    @Test
    void historyCoversEachDayOnceAcrossItsThreeDaySteps() throws Exception {
        // Two days back gives two records. Eight days back adds -12.75, -4.0 and the deposit, and
        // no record is repeated even though the window is fetched three days at a time.
        assertEquals("[-8.5, -3.25]", amounts(new TransactionHistory(ada, "1", "Campus Cash", 2).getRecordList()));
        assertEquals("[-12.75, -8.5, -4.0, -3.25, 50.0]",
                amounts(new TransactionHistory(ada, "1", "Campus Cash", 8).getRecordList()));
    }

    @Test
    void monthlyStatementWithOpeningAndClosingBalancesAndRecords() throws Exception {
        // The statement covers the last ten days up to now.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -10);
        RegEStatement statement = UserAccountManager.getInstance(ada).getRegEStatement(start.getTime(), new Date(), ada);

        List<String> lines = new ArrayList<String>();
        for (UserAccount account : statement.getUserAccounts()) {
            List<String> types = new ArrayList<String>();
            for (TransactionRecord record : account.getRegETransactionRecords()) {
                types.add(record.getTransType() + " " + record.getTransAmount());
            }
            lines.add(account.getName() + " " + account.getFormattedStartBalance() + " -> "
                    + account.getFormattedEndBalance() + " " + types);
        }
        Collections.sort(lines);
        // The end balances follow from the start balances and the records, in statement order:
        // 104.00 - 4.0 - 12.75 + 50.0 - 8.5 - 3.25 = 125.50, and 420.50 - 11.0 - 9.5 = 400.00.
        assertEquals(List.of(
                "Campus Cash 104.00 -> 125.50 [Charge -4.0, Charge -12.75, Deposit 50.0, Charge -8.5, Charge -3.25]",
                "Dining Dollars 420.50 -> 400.00 [Charge -11.0, Charge -9.5]"), lines);
    }

    private static List<String> ids(String opType) throws Exception {
        // The manager's list is copied before sorting so the list it returned is not reordered.
        List<String> ids = new ArrayList<String>(UserAccountManager.getInstance(ada).getUserAccountIds(opType));
        Collections.sort(ids);
        return ids;
    }

    /**
     * Amounts are sorted so the result does not depend on record order; Float.toString prints
     * -8.5, not -8.50.
     */
    private static String amounts(List<TransactionRecord> records) {
        List<Float> amounts = new ArrayList<Float>();
        for (TransactionRecord record : records) {
            amounts.add(record.getTransAmount());
        }
        Collections.sort(amounts);
        return amounts.toString();
    }
}
