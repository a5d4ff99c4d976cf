package blackboard.ecomm.accounts.user;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blackboard.data.user.User;

import com.melnofen.ecomm.envision.EnvisionServers;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Envision seed customer 518 (Ada Lovelace): funds 1 Campus Cash, 2 Dining Dollars, 3 Laundry.
 */
class UserAccountManagerEnvisionTest {

    @BeforeEach
    void start() throws Exception {
        EnvisionServers.start();
        // The assertions show what the first two flags do: fund 1 (true, true) is in both lists,
        // fund 2 (false, true) only among deposits and fund 3 (true, false) only among balances.
        // So the first flag allows balance queries and the second allows deposits.
        EnvisionServers.account("1", true, true, false);
        EnvisionServers.account("2", false, true, false);
        EnvisionServers.account("3", true, false, false);
    }

    @Test
    void oneManagerGivesTheAccountsOfEachOperationItIsAskedFor() throws Exception {
        User ada = new User();
        // The nanoTime suffix gives each run a user name that has not been used before.
        ada.setUserName("envision-518-" + System.nanoTime());
        ada.setStudentId("518");
        UserAccountManager manager = UserAccountManager.getInstance(ada);
        assertEquals(Set.of("1", "3"), ids(manager.getUserAccountIds(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE)));
        assertEquals(Set.of("1", "2"), ids(manager.getUserAccountIds(UserAccountManager.DEPOSIT_QUERY_TYPE)));
    }

    /**
     * A TreeSet ignores the order the server returns accounts in and collapses any repeats.
     */
    private static Set<String> ids(List<String> ids) {
        return new TreeSet<String>(ids);
    }
}
