package com.melnofen.ecomm.envision;

import blackboard.base.Money;
import blackboard.data.user.User;
import blackboard.ecomm.config.HostRegistry;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.ecomm.transaction.DepositInfo;

import com.melnofen.ecomm.envision.server.EnvisionServer;
import com.melnofen.ecomm.util.DbConnectionManager;
import com.melnofen.webcas.MiddlewareServer;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Test helper: the middleware server (MiddlewareServer), the Envision server in this JVM on a free
 * port over the card database's stand-in (pool envisionpool), and the host registry set to
 * Envision with the ts_* keys pointing at that server.
 */
public final class EnvisionServers {

    /** ts_key: also the card-number cipher's key, so 16 characters. */
    public static final String KEY = "test-envision-16";

    private static int port = -1;

    private EnvisionServers() {}

    public static synchronized void start() throws Exception {
        MiddlewareServer.start();
        if (port < 0) {
            ServerSocket socket = new ServerSocket(0);
            port = socket.getLocalPort();
            Thread server = new Thread(new EnvisionServer(socket, KEY), "EnvisionServer");
            server.setDaemon(true);
            server.start();
        }
        String[][] entries = {
            { "card_system", "ENVISION" }, { "ts_server_hostname", "localhost" },
            { "ts_server_port", String.valueOf(port) }, { "ts_key", KEY }, { "ts_card_identifier", "StudentID" },
            { "ts_card_description", "Campus card" }, { "ts_sid_first_name_match", "N" },
            { "ts_sid_last_name_match", "Y" }, { "ts_cn_first_name_match", "N" }, { "ts_cn_last_name_match", "N" },
            { "ts_student_id_match", "N" }, { "ts_num_retries", "2" }, { "ts_retry_timeout", "30" },
            { "ts_offline_msg", "The card office is offline" }, { "ts_school_name", "Example University" },
            { "ts_smtp_server", "localhost" }, { "ts_guest_identifier", "StudentID" } };
        for (String[] entry : entries) {
            HostRegistry.set(entry[0], entry[1]);
        }
    }

    /** The first column of the first row of a query on the card database, or null without rows. */
    public static Object query(String sql, Object... values) throws Exception {
        DbConnectionManager pool = new DbConnectionManager("envisionpool");
        Connection conn = pool.getConnection();
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            try (ResultSet rs = st.executeQuery()) {
                return rs.next() ? rs.getObject(1) : null;
            }
        } finally {
            pool.close(conn);
        }
    }

    /** Available funds (thousandths of a dollar) of a customer's fund. */
    public static int funds(int custId, int fund) throws Exception {
        return ((Number) query("select AVAILABLEFUNDS from ENVISION.OLCO_CUSTOMERFUNDS where CUST_ID = ? and FUNDNUMBER = ?",
                custId, fund)).intValue();
    }

    /** Stores the system account of a fund with what a user may do with it. */
    public static void account(String id, boolean balance, boolean deposit, boolean history) throws Exception {
        SystemAccountBean bean = new SystemAccountBean();
        bean.setAccountId(id);
        bean.setViewBalance(balance);
        bean.setDepositFunds(deposit);
        bean.setQueryHistory(history);
        SystemAccountManager.getInstance().saveSystemAccount(bean);
    }

    /** A deposit for the user into the account, paid by a test credit card. */
    public static DepositInfo depositInfo(User user, String accountId, String dollars, String cents) {
        CreditCardInfo card = new CreditCardInfo();
        card.setCreditCardNumber("4111111111111111");
        card.setExpirationMonth("12");
        card.setExpirationYear("29");
        card.setChargeAmount(new Money(dollars + "." + cents));
        card.setFee(Money.ZERO);
        card.setFullName(user.getGivenName() + " " + user.getFamilyName());
        card.setEmailAddress(user.getUserName() + "@example.edu");
        card.setStreet1("1 College Road");
        card.setCity("Springfield");
        card.setState("IL");
        card.setZipCode("62701");
        card.setCountry("US");
        DepositInfo info = new DepositInfo();
        info.setRecipient(user);
        info.setAccountId(accountId);
        info.setDollars(dollars);
        info.setCents(cents);
        info.setCreditCardInfo(card);
        return info;
    }
}
