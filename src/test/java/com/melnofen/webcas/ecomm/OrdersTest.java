/*
 * Exercises the store's ordering path over RMI through ProductManager: cart arithmetic, invoices
 * with their order records, order queries, order removal, invoice mail, and card charges through
 * two gateway APIs. For the charges, each API's static gateway field is swapped for a lambda that
 * records requests. One-time setup starts the middleware server, creates a vendor, a product type
 * and two products, and stores a gateway configuration. RUN is put into every name, SKU and user
 * id, so rows from earlier runs in the shared database do not match the queries.
 */
package com.melnofen.webcas.ecomm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.base.Money;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.transaction.CardDeclinedException;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.platform.db.JdbcServiceFactory;

import clearcommerce.ssl.JCharge;
import clearcommerce.ssl.JPayment;

import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiRecord;
import com.melnofen.ecomm.common.ClearCommerceConfigurationBean;
import com.melnofen.ecomm.optim.CCProcessSale;
import com.melnofen.webcas.MiddlewareServer;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Store orders: the cart, invoices through the ProductManager facade over RMI, order queries, card payments. */
class OrdersTest {

    /**
     * 100000 plus a value from 0 to 799999 gives a six-digit number from 100000 to 899999.
     */
    private static final int RUN = 100000 + new Random().nextInt(800000);
    /**
     * Invoices made during the tests fall in this window of an hour either side of now. The
     * paid-records test narrows it to one second after FROM to get an empty result.
     */
    private static final Date FROM = new Date(System.currentTimeMillis() - 3600_000L);
    private static final Date TO = new Date(System.currentTimeMillis() + 3600_000L);
    private static ProductManager pm;
    private static Vendor vendor;
    private static BbProduct pen;
    private static BbProduct pad;

    @BeforeAll
    static void startServer() throws Exception {
        MiddlewareServer.start();
        pm = ProductManager.getInstance();
        vendor = vendor("Stationer " + RUN);
        BbProductType type = new BbProductType();
        type.setName(BbProductType.GENERAL_PRODUCT_TYPE);
        type.setProductTypeId("orders" + RUN);
        // Keeps the type the manager returns, which is the one the products must reference.
        type = pm.addNewProductType(type);
        // Pen costs 250 cents with tax 825, which the later total treats as 8.25 percent. Pad
        // costs 400 cents with no tax.
        pen = product("Pen", 250, 825, type);
        pad = product("Pad", 400, 0, type);
        ClearCommerce44ConfigurationBean gateway = new ClearCommerce44ConfigurationBean();
        gateway.setHostName("localhost");
        gateway.setClientID(77);
        gateway.setMode(ClearCommerce44ConfigurationBean.MODE_PRODUCTION);
        pm.setClearCommerce44ConfigurationBean(gateway);
    }

    private static Vendor vendor(String name) {
        Vendor v = new Vendor();
        v.setName(name);
        // Returns what the manager stored, whose id later invoices and records refer to.
        return pm.addVendor(v);
    }

    private static BbProduct product(String name, int cents, int tax, BbProductType type) {
        BbProduct prod = new BbProduct();
        prod.setName(name + " " + RUN);
        prod.setProductId("SKU-" + name + RUN);
        prod.setListPrice(cents);
        prod.setTax(tax);
        prod.setVendor(vendor);
        prod.setProdType(type);
        // Returns the stored product, whose id the cart lines and queries use.
        return pm.addNewProduct(prod);
    }

    /** Three pens and a pad ordered by user RUN from the vendor, with its infos. */
    private static Invoice order(Vendor seller) {
        ShoppingCart cart = new ShoppingCart();
        cart.addProduct(pen, 3, "blue");
        cart.addProduct(pad, 1, null);
        Invoice inv = new Invoice();
        inv.setItems(cart.getContents());
        BillingInfo billing = new BillingInfo();
        billing.put("name", "Ada Lovelace");
        billing.put("street", "12 Analytical Way");
        inv.setBillingInfo(billing);
        ShippingInfo shipping = new ShippingInfo();
        shipping.put("city", "Austin");
        inv.setShippingInfo(shipping);
        PaymentInfo payment = new PaymentInfo();
        payment.setPaymentType("visa");
        payment.setCardNumber("4111111111111111");
        inv.setPaymentInfo(payment);
        OrderInfo info = new OrderInfo();
        info.setUsername("ada" + RUN);
        // 1150 cents is three pens at 250 plus one pad at 400. The total is set both as text on
        // the order info and as a number on the invoice.
        info.setTotalAmtInCents("1150");
        inv.setOrderInfo(info);
        OtherInfo other = new OtherInfo();
        other.put("gift", "yes");
        inv.setOtherInfo(other);
        // The user key is RUN, so getOrdersByUserId(RUN, ...) finds every order placed in this
        // run.
        inv.setUserPk(RUN);
        inv.setVendorPk(seller.getId());
        inv.setOrderTime(new Date());
        inv.setInvoiceStatus(Invoice.Status.STATUS_OPEN);
        inv.setTotalAmount(1150);
        return pm.addNewInvoice(inv);
    }

    private static CreditCardInfo card(String number, Integer invoiceId) {
        CreditCardInfo card = new CreditCardInfo();
        card.setCreditCardNumber(number);
        card.setExpirationMonth("12");
        card.setExpirationYear("30");
        // A charge of 12.34 is expected to reach the CCAPI gateway as 1234. The invoice id begins
        // the order form id.
        card.setChargeAmount(new Money("12.34"));
        card.setInvoiceId(invoiceId);
        card.setFullName("Ada Lovelace");
        card.setEmailAddress("ada@example.edu");
        card.setStreet1("12 Analytical Way");
        card.setCity("Austin");
        card.setState("TX");
        card.setZipCode("78701");
        card.setCountry("US");
        return card;
    }

    private static OrderInfo orderInfo() {
        // Each payment call gets a fresh order info that carries only the user name, which the
        // request shows as UserId.
        OrderInfo info = new OrderInfo();
        info.setUsername("ada" + RUN);
        return info;
    }

    // The shopping cart

    @Test
    void cartAddsMergesUpdatesDeletesPrintsAndClears() throws Exception {
        ShoppingCart cart = new ShoppingCart();
        cart.addProduct(pen, 2, "blue");
        cart.addProduct(pad, 1, null);
        // Adding a product already in the cart merges into its line: the pen count becomes 3 and
        // the notes are joined as blue;red.
        cart.addProduct(pen, 1, "red");
        // addItem does not merge: the five pads go on a new line with key 2.
        // getNumberOfProductById adds up the pad lines, 1 plus 5.
        cart.addItem(new BbItem(pad.getId(), 5));
        assertEquals(List.of(0, 1, 2), cart.getContents().getKeys());
        assertEquals(3, cart.getContents().get(0).getNumberOfItems());
        assertEquals("blue;red", cart.getContents().get(0).getNote());
        assertEquals(6, cart.getNumberOfProductById(pad.getId()));

        cart.updateItem(1, new BbItem(pad, 2));
        cart.appendItem(cart.productIndex(pen.getId()), new BbItem(pen, 1));
        cart.updateItem(2, new BbItem(pad, 0));
        assertEquals(List.of(0, 1), cart.getContents().getKeys());
        // The cart total is list price only: 4 times 250 plus 2 times 400 is 1800 cents, with no
        // pen tax.
        assertEquals(new Money(4 * 250 + 2 * 400), cart.getTotal());

        StringWriter out = new StringWriter();
        cart.printCart(out);
        // The row shows name, quantity and line amount in dollars, 4 times 2.50 being 10.00. The
        // table ends with the 18.00 total.
        assertTrue(out.toString().contains("<td>Pen " + RUN + "</td><td>4</td><td>10.00</td>"), out.toString());
        assertTrue(out.toString().endsWith(">18.00</td></tr></table>"), out.toString());

        ShoppingCart restored = new ShoppingCart();
        // A cart given another cart's contents totals the same. After clearCart, keys restart at
        // 0.
        restored.setContents(cart.getContents());
        assertEquals(new Money(1800), restored.getTotal());
        restored.clearCart();
        assertEquals(0, restored.getContents().size());
        restored.addProduct(pad, 1, null);
        assertEquals(List.of(0), restored.getContents().getKeys());
    }

    @Test
    void itemOfAProductNotFoundPrintsAnEmptyTable() throws Exception {
        StringWriter out = new StringWriter();
        // A negative id matches no product, so printItem writes an empty table rather than
        // failing.
        new BbItem(-RUN, 2).printItem(out);
        assertEquals("<table></table>", out.toString());
    }

    /** The cart's lines become order records whose totals carry tax through TaxRate; a restored cart adds after its keys. */
    @Test
    void cartTotalWithTaxAfterADeletedLineAndAddsAfterTheHighestKey() {
        ShoppingCart cart = new ShoppingCart();
        cart.addProduct(pad, 1, null);
        cart.addItem(new BbItem(pad, 9));
        cart.addProduct(pen, 3, null);
        cart.addItem(new BbItem(pad, 2));
        // Deleting keys 0 and 1 leaves the three pens at key 2 and the two pads at key 3; the keys
        // are not renumbered.
        cart.deleteItem(0);
        cart.deleteItem(1);
        assertEquals(new Money(3 * 250 + 2 * 400), cart.getTotal());

        Invoice inv = new Invoice();
        inv.setItems(cart.getContents());
        Money total = Money.ZERO;
        // Each record's total includes its own tax. The pen record's 61.875 cents rounds to 62,
        // and the pad record adds none.
        for (OrderRecord record : inv.getItems()) {
            total = total.add(record.getTotal());
        }
        assertEquals(new Money(750 + 62 + 800), total); // 8.25% of 7.50 is 0.61875

        ShoppingCart restored = new ShoppingCart();
        restored.setContents(cart.getContents());
        // The restored cart keeps keys 2 and 3, and the new line takes key 4, one past the highest
        // key, not the line count of 2.
        restored.addItem(new BbItem(pen, 1));
        assertEquals(List.of(2, 3, 4), restored.getContents().getKeys());
        assertEquals(2, restored.getContents().get(3).getNumberOfItems());
    }

    // Placing an order

    @Test
    void orderIsStoredWholeUpdatedAndItsRecordsProcessed() throws Exception {
        Invoice placed = order(vendor);
        // Reading the invoice back by id shows that every info map and the payment details survive
        // storage.
        Invoice inv = pm.getInvoiceById(placed.getId());
        assertEquals("Ada Lovelace", inv.getBillingInfo().get("name"));
        assertEquals("12 Analytical Way", inv.getBillingInfo().get("street"));
        assertEquals("Austin", inv.getShippingInfo().get("city"));
        assertEquals("4111111111111111", inv.getPaymentInfo().getCardNumber());
        assertEquals("1150", inv.getOrderInfo().getTotalAmtInCents());
        assertEquals("yes", inv.getOtherInfo().get("gift"));
        assertEquals(Invoice.Status.STATUS_OPEN, inv.getInvoiceStatus());
        // Three pens and one pad give two order records, one per cart line, with the pen first.
        // Each record is open and carries the vendor the invoice was placed with.
        assertEquals(2, inv.getOrderRecordList().size());
        OrderRecord first = inv.getOrderRecordList().get(0);
        assertEquals("SKU-Pen" + RUN, first.getProductId());
        assertEquals(OrderRecord.Status.STATUS_OPEN, first.getRecordStatus());
        assertEquals(vendor.getId(), first.getVendor());
        assertEquals(placed.getId(), pm.getInvoiceByOrderRecordId(first.getId()).getId());
        // New records are open, so the invoice is not fully processed until each record is
        // updated.
        assertFalse(inv.isAllOrderRecordProcessed());

        inv.setNote("leave at the desk");
        inv.setAuthCode("A-" + RUN);
        // updateInvoice stores the note and auth code. The status changes through its own call,
        // and neither call loses the billing info.
        pm.updateInvoice(inv);
        pm.updateInvoiceStatus(inv.getId(), Invoice.Status.STATUS_FULFILLED);
        Invoice updated = pm.getInvoiceById(inv.getId());
        assertEquals("leave at the desk", updated.getNote());
        assertEquals("A-" + RUN, updated.getAuthCode());
        assertEquals(Invoice.Status.STATUS_FULFILLED, updated.getInvoiceStatus());
        assertEquals("Ada Lovelace", updated.getBillingInfo().get("name"));

        // Each record is reloaded, marked fulfilled and saved. Once all are saved, the invoice
        // reports every record processed.
        for (OrderRecord record : updated.getOrderRecordList()) {
            OrderRecord stored = pm.getOrderRecordById(record.getId());
            stored.setRecordStatus(OrderRecord.Status.STATUS_FULFILLED);
            pm.updateOrderRecord(stored);
        }
        assertEquals(OrderRecord.Status.STATUS_FULFILLED, pm.getOrderRecordById(first.getId()).getRecordStatus());
        assertTrue(pm.getInvoiceById(inv.getId()).isAllOrderRecordProcessed());
    }

    // Order queries

    @Test
    void ordersAreFoundByEachQuery() throws Exception {
        Vendor north = vendor("North " + RUN + " Books");
        // This second vendor shares the North prefix but has no orders. The prefix query on vendor
        // name still returns only the Books invoice.
        vendor("North " + RUN + " Pens");
        Invoice inv = order(north);
        Invoice other = order(vendor);
        Integer id = inv.getId();
        // The pre-auth id and auth code are made unique to this invoice, so lookups by them return
        // it alone.
        inv.setPreAuthId("P-" + id);
        inv.setAuthCode("AC-" + id);
        pm.updateInvoice(inv);

        assertTrue(pm.getOrderList(FROM, TO).keySet().containsAll(Set.of(id, other.getId())));
        assertEquals(Set.of(id), pm.getOrderList(Invoice.Status.STATUS_OPEN, FROM, TO, north.getId()).keySet());
        // A null status matches any status, just as the open status does here.
        assertEquals(Set.of(id), pm.getOrderList(null, FROM, TO, north.getId()).keySet());
        assertTrue(pm.getOpenOrderList(FROM, TO).containsKey(id));
        // A null vendor matches any vendor.
        assertTrue(pm.getOrdersByAuthCode("AC-" + id, null).containsKey(id));
        assertEquals(Set.of(id), pm.getOrdersByAuthCode("AC-" + id, north.getId()).keySet());
        assertEquals(Set.of(id), pm.getOrdersByPreAuthId("P-" + id, north.getId()).keySet());
        assertTrue(pm.getOrdersByOrderNum(String.valueOf(id), null).containsKey(id));
        assertTrue(pm.getOrdersByUserId(RUN, null).keySet().containsAll(Set.of(id, other.getId())));
        assertEquals(Set.of(id), pm.getOrdersByUserId(RUN, north.getId()).keySet());
        assertTrue(pm.getOrdersByProductId("SKU-Pen" + RUN, vendor.getId()).keySet().containsAll(Set.of(id, other.getId())));
        // The north invoice also holds pens, yet filtering this query by the north vendor finds
        // nothing, while filtering by the pen's own vendor finds both invoices.
        assertEquals(Set.of(), pm.getOrdersByProductId("SKU-Pen" + RUN, north.getId()).keySet());
        assertTrue(pm.getOrdersByProductName("Pad " + RUN, null).keySet().containsAll(Set.of(id, other.getId())));
        assertEquals(Set.of(id), pm.getOrdersByVendorName("North " + RUN).keySet());
        assertEquals(Set.of(id), pm.getOrdersByVendorName("North " + RUN + " Books").keySet());

        // A process time takes the invoice out of the open order list, even though its status is
        // still open.
        inv.setProcessTime(new Date());
        pm.updateInvoice(inv);
        assertFalse(pm.getOpenOrderList(FROM, TO).containsKey(id));
    }

    /** A vendor's and a centre's reports hold their paid records created in the period. */
    @Test
    void paidRecordsAreListedForTheirVendorAndFulfilmentCentre() throws Exception {
        Vendor seller = vendor("Kiosk " + RUN);
        FulfillmentCenter desk = new FulfillmentCenter();
        desk.setName("Desk " + RUN);
        desk = pm.addFulfillmentCenter(desk);
        ShoppingCart cart = new ShoppingCart();
        cart.addProduct(pen, 1, null);
        cart.addProduct(pad, 1, null);
        Invoice inv = new Invoice();
        inv.setItems(cart.getContents());
        // The records get the vendor and fulfilment centre directly, and the invoice is stored
        // without a user or vendor key.
        for (OrderRecord record : inv.getItems()) {
            record.setVendor(seller.getId());
            record.setFfcenter(desk.getId());
        }
        inv = pm.addNewInvoice(inv);
        OrderRecord paid = pm.getOrderRecordById(inv.getOrderRecordList().get(0).getId());
        // Only the first record is marked paid, and only that record appears in either report.
        paid.setStatus("paid");
        pm.updateOrderRecord(paid);

        assertEquals(Set.of(paid.getId()), pm.getOrderRecordListByVendor(seller.getId(), FROM, TO).keySet());
        assertEquals(Set.of(paid.getId()), pm.getOrderRecordListByFfcenter(desk.getId(), FROM, TO).keySet());
        // A window ending one second after FROM, an hour ago, holds no record created now.
        assertEquals(Set.of(), pm.getOrderRecordListByVendor(seller.getId(), FROM, new Date(FROM.getTime() + 1000)).keySet());
    }

    // Removing an order

    @Test
    void removingAnOrderDeletesItsTransactionRowsAndRecords() throws Exception {
        Invoice inv = order(vendor);
        inv.getOrderInfo().setUsername(null);
        // The invoice's integer id is wrapped as a platform Id so that each purchase records it.
        // The transaction rows are then counted by invoice_pk1.
        Id invoiceId = Id.generateId(new DataType(Invoice.class), inv.getId());
        // Two processed purchases give two transaction rows for this invoice.
        for (String auth : new String[] {"R1", "R2"}) {
            Purchase purchase = Purchase.getPurchase(inv);
            purchase.setAuthId(auth);
            purchase.setInvoiceId(invoiceId);
            purchase.process();
        }
        assertEquals(2, transactionRows(inv.getId()));
        Integer recordId = inv.getOrderRecordList().get(0).getId();

        // removeOrder is expected to delete the transaction rows as well as the invoice and its
        // records, so every lookup afterwards comes back empty.
        pm.removeOrder(inv.getId());

        assertEquals(0, transactionRows(inv.getId()));
        assertNull(pm.getInvoiceById(inv.getId()));
        assertNull(pm.getOrderRecordById(recordId));
        assertNull(pm.getInvoiceByOrderRecordId(recordId));
    }

    /**
     * Counts ecomm_transaction rows for one invoice, on a default-database connection that is
     * released in finally.
     */
    private static int transactionRows(int invoiceId) throws Exception {
        Connection con = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().getConnection();
        try (PreparedStatement st = con.prepareStatement("SELECT count(*) FROM ecomm_transaction WHERE invoice_pk1 = ?")) {
            st.setInt(1, invoiceId);
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager().releaseConnection(con);
        }
    }

    // E-mailing an invoice

    @Test
    void invoiceIsMailedAsAFileInTheMailFolder() throws Exception {
        File dir = Files.createTempDirectory("orders-mail").toFile();
        // The mail folder property is set only for this call and cleared in finally. The call
        // leaves one file: the headers, a blank line, then a body ending in the invoice id.
        System.setProperty("bbhost.mail.dir", dir.getPath());
        try {
            pm.SendInvoice(4242, "store@example.edu", "shop@example.edu");
        } finally {
            System.clearProperty("bbhost.mail.dir");
        }
        File[] mails = dir.listFiles();
        assertEquals(1, mails.length);
        assertEquals("From: shop@example.edu\nTo: store@example.edu\nSubject: An order is waiting to be processed\n\n"
                + "An order is waiting to be processed\nPlease logon to the store admin site to process the order.\n"
                + "The Invoice ID is 4242", Files.readString(mails[0].toPath()));
    }

    // Card payments through the CCAPI gateway

    @Test
    void chargeReachesTheGatewayInCentsAndIsDeclined() throws Exception {
        assertEquals(77, pm.getClearCommerce44ConfigurationBean().getClientID());
        List<CcApiDocument> requests = new Vector<CcApiDocument>();
        // The hook records each request and then answers as the declining gateway does. It is
        // reset to DECLINE in finally, so later code starts from that default.
        CcApiDocument.gateway = request -> {
            requests.add(request);
            return CcApiDocument.DECLINE.process(request);
        };
        CardDeclinedException declined;
        try {
            declined = assertThrows(CardDeclinedException.class, () -> pm.makeCCSale(orderInfo(), card("4111111111111111", 901)));
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }
        assertEquals("The credit card was declined. ", declined.getMessage());
        CcApiRecord order = requests.get(0).getFirstRecord("EngineDoc").getFirstRecord("OrderFormDoc");
        // The order form id starts with the card's invoice id and the last four digits of the card
        // number, 1111.
        assertTrue(order.getFieldString("Id").startsWith("901-1111-"), order.getFieldString("Id"));
        assertEquals("ada" + RUN, order.getFieldString("UserId"));
        CcApiRecord transaction = order.getFirstRecord("Transaction");
        assertEquals("Auth", transaction.getFieldString("Type"));
        // The Money amount 12.34 is sent as 1234.
        assertEquals("1234 (currency 840)",
                transaction.getFirstRecord("CurrentTotals").getFirstRecord("Totals").getFieldString("Total"));

        assertThrows(CardDeclinedException.class, () -> pm.makeCCPreauth(orderInfo(), card("4111111111111111", 902)));
        // A null card number fails inside the gateway library, when the Number field is set.
        Exception noNumber = assertThrows(Exception.class, () -> pm.makeCCPayment(orderInfo(), card(null, 903)));
        assertTrue(noNumber.getMessage().endsWith("failed to set string field: Number: No value for field Number"),
                noNumber.getMessage());
        // A null order info is refused with its own message.
        assertEquals("The order or its card details are missing.",
                assertThrows(Exception.class, () -> pm.makeCCSale(null, card("4111111111111111", 904))).getMessage());
    }

    @Test
    void paidPreAuthPutsItsIdAndAuthCodeOnTheOrderInfoForThePostAuth() throws Exception {
        List<String> ids = new Vector<String>();
        // This gateway answers every request without a decline. It echoes the order form id and
        // returns auth code OK followed by the number of requests so far.
        CcApiDocument.gateway = request -> {
            String id = request.getFirstRecord("EngineDoc").getFirstRecord("OrderFormDoc").getFieldString("Id");
            ids.add(id);
            CcApiDocument result = new CcApiDocument();
            CcApiRecord transaction = result.addRecord("EngineDoc").addRecord("OrderFormDoc");
            transaction.setFieldString("Id", id);
            transaction = transaction.addRecord("Transaction");
            transaction.setFieldString("AuthCode", "OK" + ids.size());
            transaction.addRecord("CardProcResp").setFieldS32("CcErrCode", 1);
            return result;
        };
        OrderInfo info = orderInfo();
        CreditCardInfo card = card("4111111111111111", 905);
        try {
            pm.makeCCPreauth(info, card);
            assertEquals(ids.get(0), info.getPreAuthId());
            assertEquals("OK1", info.getAuthCode());

            // A post-auth whose card has no pre-auth id is refused.
            assertEquals("The charge has no pre-authorization id.",
                    assertThrows(Exception.class, () -> pm.makeCCPostauth(orderInfo(), card)).getMessage());
            // With the pre-auth id on the card, the post-auth sends the same order form id, so
            // both recorded ids match, and its reply replaces the auth code with OK2.
            card.setPreAuthId(info.getPreAuthId());
            pm.makeCCPostauth(info, card);
        } finally {
            CcApiDocument.gateway = CcApiDocument.DECLINE;
        }
        assertEquals(List.of(ids.get(0), ids.get(0)), ids);
        assertEquals("OK2", info.getAuthCode());
    }

    // The older SSL gateway

    @Test
    void sslGatewayDeclinesSalesAndLaterStagesKeepTheOrderNumber() throws Exception {
        Map<String, String> order = new HashMap<String, String>();
        order.put("ccNumber", "4111111111111111");
        order.put("total", "12.34");
        order.put("depAmount", "1234");
        ClearCommerceConfigurationBean ccb = new ClearCommerceConfigurationBean();
        ClearCommerceProcessSale sale = new ClearCommerceProcessSale(order, ccb);

        // Under the default declining gateway, doPreAuth still writes the order number into the
        // map as preAuthRef. The post-auth and the void both reuse that number.
        JCharge charge = sale.doPreAuth();
        assertEquals("DECLINED", charge.getApproved());
        assertEquals(charge.getOrdernum(), order.get("preAuthRef"));
        assertEquals(charge.getOrdernum(), sale.doPostAuth().getOrdernum());
        assertEquals(charge.getOrdernum(), new CCProcessSale(order, ccb).doVoid().getOrdernum());
        assertEquals("DECLINED", new CCProcessSale(order, ccb).doSale().getApproved());
        // A total that is not a number makes doSale throw.
        order.put("total", "twelve");
        assertThrows(Exception.class, sale::doSale);

        List<Double> totals = new Vector<Double>();
        // This approving lambda records the charge total. The recorded value shows the sale sends
        // the map's total as 12.34, not depAmount.
        JPayment.gateway = (request, o) -> {
            totals.add(request.getChargeTotal());
            return new JCharge("now", "1", "APPROVED", "OK", "", "", "", "N-1");
        };
        try {
            assertEquals("APPROVED", new CCProcessSale(order, ccb).doSale().getApproved());
        } finally {
            JPayment.gateway = JPayment.DECLINE;
        }
        assertEquals(List.of(12.34), totals);
    }

    @Test
    void sslGatewaysCheckTheAddressAgainstTheBillingZipAndStreet() throws Exception {
        Map<String, String> order = new HashMap<String, String>();
        order.put("ccNumber", "4111111111111111");
        order.put("total", "12.34");
        order.put("billAddress1", "12 Analytical Way");
        order.put("billZip", "78701");
        order.put("depAmount", "1234");
        ClearCommerceConfigurationBean ccb = new ClearCommerceConfigurationBean();
        List<String> checked = new Vector<String>();
        // The recorded address and zip come from billAddress1 and billZip. They are checked once
        // for the sale and once for the pre-auth, by the two different sale classes.
        JPayment.gateway = (request, o) -> {
            checked.add(request.getAddr() + " " + request.getZip());
            return JPayment.DECLINE.process(request, o);
        };
        try {
            new ClearCommerceProcessSale(order, ccb).doSale();
            new CCProcessSale(order, ccb).doPreAuth();
        } finally {
            JPayment.gateway = JPayment.DECLINE;
        }
        assertEquals(List.of("12 Analytical Way 78701", "12 Analytical Way 78701"), checked);
    }
}
