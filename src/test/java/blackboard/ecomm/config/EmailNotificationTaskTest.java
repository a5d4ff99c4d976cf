/*
 * Runs the notification task the way the host's scheduler does, against three Optim cardholders.
 * Mail goes to a temporary folder named by the bbhost.mail.dir property, and mails() reads it and
 * empties it after each run. Per-user registry entries set up the cases: a low-balance threshold,
 * whether a low-balance mail was requested or already sent, and whether the user wants a statement
 * mail. ReportSettings gives the sender, the names and the statement start day.
 */
package blackboard.ecomm.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.PkId;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.platform.db.JdbcServiceFactory;
import blackboard.platform.impl.services.task.TaskDescriptor;

import com.melnofen.ecomm.optim.OptimStandIn;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import optim.standin.OptimServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The task as the host's scheduler runs it, with cardholders of the Optim stand-in's seed data:
 * S1001 (Campus Cash 125.50, Dining Dollars 400.00, Laundry 7.25) and S1002.
 */
class EmailNotificationTaskTest {

    /**
     * Shared by both tests; their users rows are deleted after all tests.
     */
    private static OptimServer server;
    private static User ada;
    private static User brian;
    private static User grace;

    /**
     * One folder for the whole class, because the mail property is set once before all tests.
     */
    @TempDir
    static Path mailDir;

    @BeforeAll
    static void start() throws Exception {
        server = OptimStandIn.start();
        ada = OptimStandIn.user("S1001", "Ada", "Lovelace");
        brian = OptimStandIn.user("S1002", "Brian", "Oneil");
        grace = OptimStandIn.user("S1003", "Grace", "Hopper");
        set(ada, "olco.email_statement_availibility", "Y");
        set(brian, "olco.email_statement_availibility", "N");
        System.setProperty("bbhost.mail.dir", mailDir.toString());
    }

    @AfterAll
    static void stop() throws Exception {
        System.clearProperty("bbhost.mail.dir");
        server.close();
        // The three users are removed by primary key, and the connection is released even if the
        // delete fails.
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement stmt = con.prepareStatement("DELETE FROM users WHERE pk1 IN (?, ?, ?)")) {
            stmt.setInt(1, ((PkId) ada.getId()).getPk1());
            stmt.setInt(2, ((PkId) brian.getId()).getPk1());
            stmt.setInt(3, ((PkId) grace.getId()).getPk1());
            stmt.executeUpdate();
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
    }

    @Test
    void lowBalanceMailIsSentOnceWithFormattedBalancesAndTheSentFlagFollowsTheBalance() throws Exception {
        set(ada, "olco.email_balance_low", "500");
        set(ada, "olco.email_balance_requested", "Y");
        set(ada, "olco.email_balance_sent", "N");
        set(brian, "olco.email_balance_low", "1");
        set(brian, "olco.email_balance_requested", "Y");
        set(brian, "olco.email_balance_sent", "Y");
        set(grace, "olco.email_balance_low", "plenty");
        set(grace, "olco.email_balance_requested", "Y");
        set(grace, "olco.email_balance_sent", "N");
        // Any day but today, so no statement mail goes out in this test.
        settings(otherDay());

        run();
        // Running twice yields one mail. After the first run ada's sent flag is Y, so she is not
        // mailed again.
        run();

        assertEquals(List.of("From: cardoffice@example.edu\nTo: " + ada.getEmailAddress()
                + "\nSubject: Example University: low Campus Card balance in Campus Cash, Dining Dollars, Laundry\n\n"
                + "The balance of Campus Cash, Dining Dollars, Laundry is below 500: 125.50, 400.00, 7.25."), mails());
        // Ada's balances are all below her threshold of 500, so her flag becomes Y. Brian's flag
        // drops to N with his threshold at 1. Grace's threshold is not a number, so she gets no
        // mail and her flag stays N.
        assertEquals("Y", get(ada, "olco.email_balance_sent"));
        assertEquals("N", get(brian, "olco.email_balance_sent"));
        assertEquals("N", get(grace, "olco.email_balance_sent"));
        set(ada, "olco.email_balance_low", "");
    }

    @Test
    void statementMailGoesOutOnlyOnTheStartDayToUsersWhoAskedForIt() throws Exception {
        // Off the start day, no statement mail goes out.
        settings(otherDay());
        run();
        assertEquals(List.of(), mails());

        // Today becomes the start day. Only ada is mailed: brian's statement entry is N and grace
        // has none.
        settings(Calendar.getInstance().get(Calendar.DATE));
        run();
        assertEquals(List.of("From: cardoffice@example.edu\nTo: " + ada.getEmailAddress()
                + "\nSubject: Example University: your Campus Card statement is available\n\n"
                + "Your Campus Card statement for last month is ready. Sign in and open the OLCO module to read it."),
                mails());
    }

    private static int otherDay() {
        // Yesterday's day of the month, or the 2nd when today is the 1st, so it is never today.
        int today = Calendar.getInstance().get(Calendar.DATE);
        return today == 1 ? 2 : today - 1;
    }

    private static void settings(int startDay) throws Exception {
        ReportSettings settings = ReportSettings.loadCurrentSettings();
        settings.setStartDay(startDay);
        settings.setEmail("cardoffice@example.edu");
        settings.setSchoolName("Example University");
        settings.setOlcoName("Campus Card");
        settings.persist();
    }

    private static void run() throws Exception {
        EmailNotificationTask task = new EmailNotificationTask();
        // A fresh task is initialised with an empty descriptor and then run, once per call.
        task.init(new TaskDescriptor());
        task.run();
    }

    /** The mails written since the last call, to this test's users, oldest first; the folder is emptied. */
    private static List<String> mails() throws Exception {
        // File names are sorted so the mails come back in a fixed order.
        List<String> names = new ArrayList<String>();
        File[] files = mailDir.toFile().listFiles();
        for (File file : files) {
            names.add(file.getName());
        }
        Collections.sort(names);
        List<String> mails = new ArrayList<String>();
        for (String name : names) {
            Path file = mailDir.resolve(name);
            String text = Files.readString(file);
            // Mails to anyone but these three users are dropped, but every file is deleted so the
            // next call sees only new mail.
            if (text.contains(ada.getEmailAddress()) || text.contains(brian.getEmailAddress())
                    || text.contains(grace.getEmailAddress())) {
                mails.add(text);
            }
            Files.delete(file);
        }
        return mails;
    }

    /**
     * Stores value under key for this user's registry, the entries the task reads.
     */
    private static void set(User user, String key, String value) throws Exception {
        UserRegistryEntry entry = new UserRegistryEntry();
        entry.setUserId(user.getId());
        entry.setKey(key);
        entry.setValue(value);
        UserRegistryEntryDbPersister.Default.getInstance().persist(entry);
    }

    private static String get(User user, String key) throws Exception {
        return UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndUserId(key, user.getId()).getValue();
    }
}
