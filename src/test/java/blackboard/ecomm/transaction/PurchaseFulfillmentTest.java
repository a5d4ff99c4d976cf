/*
 * Builds invoices in memory, records campus card and credit card purchases against them and reads
 * back the resulting ecomm_transaction rows and log lines. It checks that a fulfillment takes its
 * transaction type from the invoice's successful purchase. It also checks that the purchase and
 * deposit loaders return empty lists when no row matches but fail once a row matches, because
 * their mapped classes are abstract. Invoice ids are random, so rows from earlier runs do not
 * match.
 */
package blackboard.ecomm.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.DbLoaderFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.transaction.DepositDbLoader;
import blackboard.persist.transaction.PurchaseDbLoader;
import blackboard.platform.db.JdbcServiceFactory;
import blackboard.platform.filesystem.FileSystemServiceFactory;

import com.melnofen.ecomm.optim.OptimStandIn;
import com.melnofen.webcas.MiddlewareServer;
import com.melnofen.webcas.ecomm.Invoice;
import com.melnofen.webcas.ecomm.OrderInfo;
import com.melnofen.webcas.ecomm.PaymentInfo;
import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Purchases and fulfilments of invoices built in memory, as the order pages hand them over. */
class PurchaseFulfillmentTest {

    /**
     * Data type used to turn invoice numbers into the invoice ids the transactions carry.
     */
    private static final DataType INVOICE = new DataType(Invoice.class);
    private static final Random RANDOM = new Random();
    private static User buyer;

    @BeforeAll
    static void user() throws Exception {
        // The middleware server is started and the buyer is seeded once for all tests.
        MiddlewareServer.start();
        buyer = OptimStandIn.user("S2001", "Bea", "Buyer");
    }

    @Test
    void campusCardPurchaseIsLoggedToTheTableAndTheTransactionLog() throws Exception {
        File log = new File(FileSystemServiceFactory.getInstance().getLogsDirectory(), LogWriter.TXN_LOG_NAME);
        // A total of 1250 cents is stored and logged as the amount 12.50.
        Invoice invoice = invoice("bbcard", 1250);
        Purchase purchase = Purchase.getPurchase(invoice);
        // The payment type picks the subclass: "bbcard" gives a campus card purchase and "visa"
        // gives a credit card purchase.
        assertInstanceOf(PurchaseCampusCard.class, purchase);
        assertInstanceOf(PurchaseCreditCard.class, Purchase.getPurchase(invoice("visa", 100)));

        record(purchase, invoice, Purchase.Stage.PREAUTHED, Transaction.Status.SUCCESS, "AUTH-7");

        assertEquals("PURCHASE_CAMPUS_CARD PREAUTHED SUCCESS AUTH-7 ORD-" + invoice.getId() + " 12.50 "
                + ((PkId) buyer.getId()).getPk1(), row(purchase.getId()));
        // The log line carries the type, the external id, the amount, the stage, the status and
        // the buyer's external id, in that order.
        assertTrue(Files.readString(log.toPath()).contains("PURCHASE_CAMPUS_CARD:" + purchase.getId().toExternalString()
                + ":12.50:PREAUTHED:SUCCESS:users_pk1=" + buyer.getId().toExternalString()));
    }

    @Test
    void fulfillmentCarriesTheTypeOfTheSuccessfulPurchase() throws Exception {
        Invoice invoice = invoice("bbcard", 3000);
        // The campus card attempt is recorded as failed. The payment type is then switched so that
        // the second purchase for the same invoice is a credit card purchase that succeeds.
        record(Purchase.getPurchase(invoice), invoice, Purchase.Stage.PREAUTHED, Transaction.Status.FAILURE, "A1");
        invoice.getPaymentInfo().setPaymentType("visa");
        record(Purchase.getPurchase(invoice), invoice, Purchase.Stage.PREAUTHED, Transaction.Status.SUCCESS, "A2");

        // The fulfillment is built from the invoice and points at the same invoice id as both
        // purchases.
        Fulfillment fulfillment = new Fulfillment(invoice);
        fulfillment.setStage(Fulfillment.Stage.COMMIT_FULFILLMENT);
        fulfillment.setStatus(Transaction.Status.SUCCESS);
        fulfillment.setAuthId("F1");
        fulfillment.setOrderId("ORD-" + invoice.getId());
        fulfillment.setInvoiceId(Id.generateId(INVOICE, invoice.getId()));
        fulfillment.process();

        // The stage set as COMMIT_FULFILLMENT is stored as COMMITTED_FULFILLMENT, and the type is
        // the one from the successful credit card purchase. The amount 30.00 comes from 3000
        // cents.
        assertEquals("PURCHASE_CREDIT_CARD COMMITTED_FULFILLMENT SUCCESS F1 ORD-" + invoice.getId() + " 30.00 "
                + ((PkId) buyer.getId()).getPk1(), row(fulfillment.getId()));
    }

    /** Both loaders' maps name abstract classes: a query that matches no row answers, one that matches fails. */
    @Test
    void loadersFindTheRowsButCannotBuildTheAbstractTransactions() throws Exception {
        Invoice invoice = invoice("bbcard", 500);
        PurchaseDbLoader purchases = DbLoaderFactory.newInstance(PurchaseDbLoader.class, PurchaseDbLoader.TYPE).getInstance();
        Id invoiceId = Id.generateId(INVOICE, invoice.getId());
        // The invoice is new, so no row matches and the loader answers with an empty list.
        assertEquals(List.of(), purchases.loadByInvoiceId(invoiceId));
        // Lookup by order id and type throws when no row matches, unlike the list query above.
        assertThrows(KeyNotFoundException.class, () -> purchases.loadByOrderIdAndType("ORD-" + invoice.getId(),
                Transaction.Type.PURCHASE_CAMPUS_CARD));

        Purchase purchase = Purchase.getPurchase(invoice);
        record(purchase, invoice, Purchase.Stage.COMPLETED_PURCHASE, Transaction.Status.SUCCESS, "L1");
        // Once a row exists, building it fails, and the message names the abstract purchase class.
        PersistenceException e = assertThrows(PersistenceException.class, () -> purchases.loadByInvoiceId(invoiceId));
        assertTrue(e.getMessage().contains("abstract class " + Purchase.class.getName()), e.getMessage());
        assertThrows(PersistenceException.class, () -> purchases.loadById(purchase.getId()));
        // The auth code L1 matches the row just written, so the deposit loader fails too.
        assertThrows(PersistenceException.class, () -> DepositDbLoader.Default.getInstance().loadByAuthCode("L1"));
        // A code with the invoice id in it matches no row, so this query answers with an empty
        // list.
        assertEquals(List.of(), DepositDbLoader.Default.getInstance().loadByAuthCode("none-" + invoice.getId()));
    }

    private static Invoice invoice(String paymentType, int cents) {
        Invoice invoice = new Invoice();
        // Ids fall between 1,000,000 and 1,000,999,999, which is within int range, so each run
        // writes rows that earlier runs did not.
        invoice.setId(1_000_000 + RANDOM.nextInt(1_000_000_000));
        invoice.setTotalAmount(cents);
        PaymentInfo payment = new PaymentInfo();
        payment.setPaymentType(paymentType);
        invoice.setPaymentInfo(payment);
        OrderInfo order = new OrderInfo();
        // The order's user name is what ties the transactions to the buyer: the rows store the
        // buyer's pk.
        order.setUsername(buyer.getUserName());
        invoice.setOrderInfo(order);
        return invoice;
    }

    /**
     * Sets the stage, status, auth code, order id and invoice id, then processes the purchase,
     * which writes the row and the log line that the tests read.
     */
    private static void record(Purchase purchase, Invoice invoice, Purchase.Stage stage, Transaction.Status status,
                               String auth) throws Exception {
        purchase.setStage(stage);
        purchase.setStatus(status);
        purchase.setAuthId(auth);
        purchase.setOrderId("ORD-" + invoice.getId());
        purchase.setInvoiceId(Id.generateId(INVOICE, invoice.getId()));
        purchase.process();
    }

    /** The ecomm_transaction row: type, stage, status, auth code, order id, amount, user. */
    private static String row(Id id) throws Exception {
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        // Selects by pk alone and returns the columns joined with spaces, with the amount in its
        // stored decimal form such as 12.50.
        try (PreparedStatement stmt = con.prepareStatement("SELECT type, stage, status, auth_code, order_id, amount, "
                + "users_pk1 FROM ecomm_transaction WHERE pk1 = ?")) {
            stmt.setInt(1, ((PkId) id).getPk1());
            ResultSet rs = stmt.executeQuery();
            assertTrue(rs.next());
            return rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " "
                    + rs.getString(5) + " " + rs.getBigDecimal(6) + " " + rs.getInt(7);
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
    }
}
