/* Stand-in for the Envision card database's stored procedures (PL/SQL in the field): Java functions that
   envision-db.sql binds with CREATE ALIAS, doing their work on the stand-in's tables. */
package envision.db;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.h2.tools.SimpleResultSet;

/**
 * How the callers' OUT parameters are answered: H2's CallableStatement reads a registered OUT
 * parameter i of <code>{call ...}</code> from column i of the first row that the called function
 * returns. So each procedure returns one row with one column per parameter of its call: the OUT
 * parameters carry the answer, columns of parameters that only go in stay null. When the call is
 * prepared H2 also calls the function with a "jdbc:columnlist:connection" connection, to learn the
 * columns only; then nothing is done.
 * ERROR is 0 on success; otherwise it is a code with its ERROR_TEXT and nothing has changed.
 * Amounts are thousandths of a dollar; statement rows keep them with the sign inverted.
 */
public final class StoredProcedures {

    private static final String[] FREEZE = { "CUST_ID", "ERROR", "ERROR_TEXT" };

    private static final String[] PAYMENT = { "CARDNUM", "FUNDNUMBER", "ACTUALDATE", "AMOUNT", "TRANTYPE",
            "CCARDNUM", "CCARDEXP", "AUTHNUMBER", "CUST_ID", "TRANNUM",
            "ENRICHFUND1", "ENRICHAMOUNT1", "ENRICHFUND2", "ENRICHAMOUNT2", "ENRICHFUND3", "ENRICHAMOUNT3",
            "ENRICHFUND4", "ENRICHAMOUNT4", "ENRICHFUND5", "ENRICHAMOUNT5",
            "ISBIRTHDAY", "SHOWBIRTHDAY", "SHOWLASTNAME", "SHOWSVFUNDS", "ERROR", "ERROR_TEXT" };

    private static final String[] PURCHASE = { "CARDNUM", "TRANTYPE", "ACTUALDATE", "TOTAL", "TRANNUM",
            "ISBIRTHDAY", "SHOWBIRTHDAY", "SHOWLASTNAME", "SHOWSVFUNDS", "ERROR", "ERROR_TEXT" };

    private static final String[] CREDIT_CARD_INFO = { "TRANNUM", "AUTHNUMBER", "ERROR", "ERROR_TEXT" };

    /** Transaction types (OLCO_SVTRANTYPES) and the places (OLCO_POSPOA) that web transactions post. */
    private static final int PURCHASE_TYPE = 1;
    private static final int PAYMENT_TYPE = 3;
    private static final int VOID_TYPE = 4;
    private static final int WEB_DEPOSIT = 10;
    private static final int WEB_PURCHASE = 11;

    private static final LocalDateTime DAY_ZERO = LocalDateTime.of(1899, 12, 30, 0, 0);

    private StoredProcedures() {
    }

    /** A request the card system turns down. */
    private static final class Refused extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** OLCO_FREEZECUSTOMER(cust_id IN, error OUT, error_text OUT): marks the customer frozen. */
    public static ResultSet freezeCustomer(Connection conn, Integer custId, Object... out) throws SQLException {
        SimpleResultSet result = columns(FREEZE);
        if (isColumnList(conn)) {
            return result;
        }
        Object[] row = new Object[FREEZE.length];
        try {
            if (update(conn, "update ENVISION.OLCO_CUSTOMERS set FROZEN = 'T' where CUST_ID = ?", custId) == 0) {
                throw new Refused(1, "Customer " + custId + " is not known");
            }
            answer(row, null);
        } catch (Refused r) {
            answer(row, r);
        }
        result.addRow(row);
        return result;
    }

    /**
     * DOWEBPAYMENT(cardnum, fundnumber, actualdate IN OUT, amount IN OUT, trantype, ccardnum,
     * ccardexp, authnumber, cust_id OUT, trannum OUT, five pairs of enrichment fund and amount OUT,
     * isbirthday, showbirthday, showlastname, showsvfunds OUT, error OUT, error_text OUT).
     * Type 3 adds the amount to the card customer's fund, type 4 (void) takes it back; either
     * posts a statement row at Web Deposit and keeps the credit card's last four digits, its
     * expiry and the auth number. No enrichment plans and no birthdays are kept here: the pairs
     * are 0 and isbirthday/showbirthday 'F'; last name and funds are shown ('T').
     */
    public static ResultSet doWebPayment(Connection conn, String cardNum, Integer fundNumber, Double actualDate,
            Integer amount, Integer transType, String ccardNumber, String ccardExp, String authNumber,
            Object... out) throws SQLException {
        SimpleResultSet result = columns(PAYMENT);
        if (isColumnList(conn)) {
            return result;
        }
        Object[] row = new Object[PAYMENT.length];
        try {
            int custId = customerOfCard(conn, cardNum);
            if (amount == null || amount <= 0) {
                throw new Refused(4, "The amount must be above zero");
            }
            if (transType == null || (transType != PAYMENT_TYPE && transType != VOID_TYPE)) {
                throw new Refused(5, "Transaction type " + transType + " is neither a web payment nor its void");
            }
            int change = transType == PAYMENT_TYPE ? amount : -amount;
            if (update(conn, "update ENVISION.OLCO_CUSTOMERFUNDS set AVAILABLEFUNDS = AVAILABLEFUNDS + ?"
                    + " where CUST_ID = ? and FUNDNUMBER = ? and ACTIVEFUND = 'T'", change, custId, fundNumber) == 0) {
                throw new Refused(6, "Fund " + fundNumber + " of customer " + custId + " takes no payments");
            }
            double now = now();
            int tranNum = post(conn, custId, cardNum, fundNumber, now, transType, WEB_DEPOSIT, -change);
            String last4 = ccardNumber == null ? null
                    : ccardNumber.substring(Math.max(0, ccardNumber.length() - 4));
            update(conn, "insert into ENVISION.OLCO_SVCREDITCARDINFO (SVTRAN_ID, CCARDLAST4, CCARDEXP, AUTHNUMBER)"
                    + " values (?, ?, ?, ?)", tranNum, last4, ccardExp, authNumber);
            row[2] = now;
            row[3] = amount;
            row[8] = custId;
            row[9] = tranNum;
            for (int i = 10; i < 20; i++) {
                row[i] = 0;
            }
            flags(row, 20);
            answer(row, null);
        } catch (Refused r) {
            answer(row, r);
        }
        result.addRow(row);
        return result;
    }

    /**
     * DOWEBPURCHASE(cardnum, trantype, actualdate IN OUT, total IN OUT, trannum OUT, isbirthday,
     * showbirthday, showlastname, showsvfunds OUT, error OUT, error_text OUT). Type 1 takes the
     * total from the first active fund (lowest fund number) of the card's customer that holds it
     * all, and posts a statement row at Web Purchase; beyond every fund's balance it is refused.
     */
    public static ResultSet doWebPurchase(Connection conn, String cardNum, Integer transType, Double actualDate,
            Integer total, Object... out) throws SQLException {
        SimpleResultSet result = columns(PURCHASE);
        if (isColumnList(conn)) {
            return result;
        }
        Object[] row = new Object[PURCHASE.length];
        try {
            int custId = customerOfCard(conn, cardNum);
            if (total == null || total <= 0) {
                throw new Refused(4, "The total must be above zero");
            }
            if (transType == null || transType != PURCHASE_TYPE) {
                throw new Refused(5, "Transaction type " + transType + " is not a web purchase");
            }
            Integer fund = null;
            try (PreparedStatement st = conn.prepareStatement("select FUNDNUMBER from ENVISION.OLCO_CUSTOMERFUNDS"
                    + " where CUST_ID = ? and ACTIVEFUND = 'T' and AVAILABLEFUNDS >= ? order by FUNDNUMBER")) {
                st.setInt(1, custId);
                st.setInt(2, total);
                try (ResultSet rs = st.executeQuery()) {
                    fund = rs.next() ? rs.getInt(1) : null;
                }
            }
            if (fund == null || update(conn, "update ENVISION.OLCO_CUSTOMERFUNDS set AVAILABLEFUNDS = AVAILABLEFUNDS - ?"
                    + " where CUST_ID = ? and FUNDNUMBER = ? and AVAILABLEFUNDS >= ?", total, custId, fund, total) == 0) {
                throw new Refused(7, "Insufficient funds: the purchase of "
                        + BigDecimal.valueOf(total, 3).setScale(2, RoundingMode.HALF_UP) + " is more than the card holds");
            }
            double now = now();
            row[2] = now;
            row[3] = total;
            row[4] = post(conn, custId, cardNum, fund, now, transType, WEB_PURCHASE, total);
            flags(row, 5);
            answer(row, null);
        } catch (Refused r) {
            answer(row, r);
        }
        result.addRow(row);
        return result;
    }

    /**
     * OLCO_UPDATESVCREDITCARDINFO(trannum, authnumber, error OUT, error_text OUT): records the
     * gateway's auth number on the web payment with that transaction number.
     */
    public static ResultSet updateSvCreditCardInfo(Connection conn, Integer tranNum, String authNumber,
            Object... out) throws SQLException {
        SimpleResultSet result = columns(CREDIT_CARD_INFO);
        if (isColumnList(conn)) {
            return result;
        }
        Object[] row = new Object[CREDIT_CARD_INFO.length];
        try {
            if (update(conn, "update ENVISION.OLCO_SVCREDITCARDINFO set AUTHNUMBER = ? where SVTRAN_ID = ?",
                    authNumber, tranNum) == 0) {
                throw new Refused(1, "No web payment has transaction number " + tranNum);
            }
            answer(row, null);
        } catch (Refused r) {
            answer(row, r);
        }
        result.addRow(row);
        return result;
    }

    /** The card's customer; refused when the card is unknown or retired or its customer frozen. */
    private static int customerOfCard(Connection conn, String cardNum) throws SQLException, Refused {
        try (PreparedStatement st = conn.prepareStatement("select C.CUST_ID, C.RETIRED, U.FROZEN"
                + " from ENVISION.OLCO_CARDS C join ENVISION.OLCO_CUSTOMERS U on U.CUST_ID = C.CUST_ID"
                + " where C.CARDNUM = ?")) {
            st.setString(1, cardNum);
            try (ResultSet rs = st.executeQuery()) {
                if (!rs.next()) {
                    throw new Refused(1, "Card " + cardNum + " is not known");
                }
                if (!"F".equalsIgnoreCase(rs.getString(2))) {
                    throw new Refused(2, "Card " + cardNum + " is retired");
                }
                if (!"F".equalsIgnoreCase(rs.getString(3))) {
                    throw new Refused(3, "Customer " + rs.getInt(1) + " is frozen");
                }
                return rs.getInt(1);
            }
        }
    }

    /** Posts a statement row (amount as the card system keeps it) with the fund's balance after it. */
    private static int post(Connection conn, int custId, String cardNum, int fund, double when, int type, int pospoa,
            int amount) throws SQLException {
        int balance;
        try (PreparedStatement st = conn.prepareStatement(
                "select AVAILABLEFUNDS from ENVISION.OLCO_CUSTOMERFUNDS where CUST_ID = ? and FUNDNUMBER = ?")) {
            st.setInt(1, custId);
            st.setInt(2, fund);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                balance = rs.getInt(1);
            }
        }
        try (PreparedStatement st = conn.prepareStatement("insert into ENVISION.OLCO_STATEMENTREPORT"
                + " (CUST_ID, CARDNUM, FUNDNUMBER, POSTDATETIME, TRANTYPE, POSPOA, AMOUNT, AVAILFUNDS)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?)", new String[] { "SVTRAN_ID" })) {
            Object[] values = { custId, cardNum, fund, when, type, pospoa, amount, -balance };
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
            try (ResultSet keys = st.getGeneratedKeys()) {
                keys.next();
                return keys.getInt(1);
            }
        }
    }

    private static int update(Connection conn, String sql, Object... values) throws SQLException {
        try (PreparedStatement st = conn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            return st.executeUpdate();
        }
    }

    /** Now as a day number counted from 1899-12-30, its fraction the time of day. */
    private static double now() {
        return ChronoUnit.MILLIS.between(DAY_ZERO, LocalDateTime.now()) / 86400000.0;
    }

    private static void flags(Object[] row, int from) {
        row[from] = "F";
        row[from + 1] = "F";
        row[from + 2] = "T";
        row[from + 3] = "T";
    }

    /** Fills the last two columns: 0 and null, or the refusal's code and text. */
    private static void answer(Object[] row, Refused refused) {
        row[row.length - 2] = refused == null ? 0 : refused.code;
        row[row.length - 1] = refused == null ? null : refused.getMessage();
    }

    private static boolean isColumnList(Connection conn) throws SQLException {
        return "jdbc:columnlist:connection".equals(conn.getMetaData().getURL());
    }

    /** A result with the named columns: numbers for the ACTUALDATE column, text for the ERROR_TEXT,
     * flag, card and auth columns, integers for the rest. */
    private static SimpleResultSet columns(String[] names) {
        SimpleResultSet result = new SimpleResultSet();
        for (String name : names) {
            if (name.equals("ACTUALDATE")) {
                result.addColumn(name, Types.DOUBLE, 17, 0);
            } else if (name.endsWith("TEXT") || name.startsWith("IS") || name.startsWith("SHOW")
                    || name.contains("CARD") || name.equals("AUTHNUMBER")) {
                result.addColumn(name, Types.VARCHAR, 255, 0);
            } else {
                result.addColumn(name, Types.INTEGER, 10, 0);
            }
        }
        return result;
    }
}
