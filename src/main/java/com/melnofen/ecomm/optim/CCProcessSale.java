/*
 * Sends one card charge to the payment gateway and returns the JCharge it gets back. The four do*
 * methods only choose a transaction type for doTransaction. doTransaction reads the gateway
 * settings and mode from the configuration bean, and the card, billing, shipping and deposit data
 * from the order-info map. From these it builds a JRequest and a JOrder holding one item and
 * passes both to JPayment.processTransaction. The map keys read here are the entries callers must
 * supply; POSTAUTH and VOID also need preAuthRef.
 */
package com.melnofen.ecomm.optim;

import clearcommerce.ssl.JCharge;
import clearcommerce.ssl.JOrder;
import clearcommerce.ssl.JOrderItem;
import clearcommerce.ssl.JPayment;
import clearcommerce.ssl.JRequest;

import com.melnofen.ecomm.common.ClearCommerceConfigurationBean;
import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/***
 * <code>CCProcessSale</code> processes a sale during checkout. Handles ClearCommerce types of
 * transactions: SALE, PREAUTH, POSTAUTH and VOID.
 */
public class CCProcessSale {
    Map<String, String> _orderInfo = null;
    ClearCommerceConfigurationBean _ccb = null;

    public CCProcessSale(Map<String, String> oi, ClearCommerceConfigurationBean ccb) {
        _orderInfo = oi;
        _ccb = ccb;
    }

    public JCharge doSale() throws Exception {
        return doTransaction("SALE");
    }

    public JCharge doPreAuth() throws Exception {
        return doTransaction("PREAUTH");
    }

    public JCharge doPostAuth() throws Exception {
        return doTransaction("POSTAUTH");
    }

    public JCharge doVoid() throws Exception {
        return doTransaction("VOID");
    }

    public JCharge doTransaction(String type) throws Exception {
        JRequest req = new JRequest();

        // A missing mode counts as GOOD. GOOD, LIVE and DECLINE set result 1, 0 and 3; any other
        // mode leaves the result on the request unset.
        String mode = _ccb.getMode();
        if (mode == null)
            mode = "GOOD";

        if (mode.equals("GOOD")) {
            req.setResult(1);
        } else if (mode.equals("LIVE")) {
            req.setResult(0);
        } else if (mode.equals("DECLINE")) {
            req.setResult(3);
        }

        req.setCardNumber(_orderInfo.get("ccNumber"));
        req.setExpMonth(_orderInfo.get("ccExpMonth"));
        req.setExpYear(_orderInfo.get("ccExpYear"));
        req.setEmail(_orderInfo.get("billEmail"));

        // PREAUTH sets charge type 1, POSTAUTH 2 and VOID 9; null or any other string, SALE
        // included, gives 0.
        if (type != null && type.equals("PREAUTH")) {
            req.setChargeType(1);
        } else if (type != null && type.equals("POSTAUTH")) {
            req.setChargeType(2);
        } else if (type != null && type.equals("VOID")) {
            req.setChargeType(9);
        } else {
            // If none of the above, default to sale.
            req.setChargeType(0);
        }


        req.setConfigFile(_ccb.getConfig());
        req.setCertfile(_ccb.getCertFile());
        req.setKeyfile(_ccb.getKeyFile());
        req.setHost(_ccb.getHostName());
        // The port is configured as a string but the request takes a short.
        req.setPort((short) Integer.parseInt(_ccb.getPort()));
        // Address verification checks the billing zip and address.
        req.setZip(_orderInfo.get("billZip"));
        req.setAddr(_orderInfo.get("billAddress1"));


        JOrder order = new JOrder();

        order.setUserid(_orderInfo.get("userName"));

        // set bill to
        order.setBname(_orderInfo.get("billName2"));
        order.setBcompany(" ");
        order.setBaddr1(_orderInfo.get("billAddress1"));
        order.setBcity(_orderInfo.get("billCity"));
        order.setBstate(_orderInfo.get("billState"));
        order.setBzip(_orderInfo.get("billZip"));
        order.setBcountry(_orderInfo.get("billCountry"));

        // set ship to 
        order.setSname(_orderInfo.get("recipient"));
        order.setSaddr1(_orderInfo.get("shipAddress1"));
        order.setSaddr2(_orderInfo.get("shipAddress2"));
        order.setScity(_orderInfo.get("shipCity"));
        order.setSstate(_orderInfo.get("shipState"));

        order.setSzip(_orderInfo.get("shipZip"));
        order.setScountry(_orderInfo.get("shipCountry"));
        order.setPhone(" ");
        order.setFax(" ");

        order.setComments("Web Deposit");

        JOrderItem item = null;

        item = new JOrderItem();
        item.setItemNumber(1);
        // The item id joins CH, the config value, the cardholder id, a hyphen and the deposit
        // account; config c, cardholder 7 and account 2 give CHc7-2. A missing map entry shows up
        // as the text null.
        item.setItemID("CH" + _ccb.getConfig() + _orderInfo.get("cardHolderId")
                + "-" + _orderInfo.get("depAccount"));
        item.setDescription("Web Deposit");
        // depAmount is divided by 100 to give the price, so 1250 becomes 12.5. A missing or
        // non-numeric depAmount throws here, before anything is sent.
        double amount = Double.parseDouble(_orderInfo.get("depAmount")) / 100;
        LogWriter.logDebug("Amount:" + amount);
        item.setPrice(amount);
        item.setQuantity(1);
        item.setSoftFile("None");
        item.setSerial("None");
        item.setESDType(1);
        order.addItems(item);

        // the charge total follows the item price
        order.setSubtotal(item.getPrice());
        LogWriter.logDebug("Subtotal:" + order.getSubtotal());
        // The charge total is the subtotal, which is the price of the single item with quantity 1.
        req.setChargeTotal(order.getSubtotal());

        // Find the order id for later stages of tx. Not applicable
        //for SALE or PREAUTH

        // ex. POSTAUTH or VOID
        if (type != null && (type.equals("POSTAUTH") || type.equals("VOID"))) {

            // Later stages must point at the earlier order, so preAuthRef becomes this order's id;
            // without it the method throws before contacting the gateway.
            String pre_auth_ref = _orderInfo.get("preAuthRef");
            if (pre_auth_ref == null) {
                throw new Exception("No valid pre-auth number provided.");
            } else {
                order.setOid(pre_auth_ref);
                LogWriter.logDebug("Pre Auth Ref number set in order " + pre_auth_ref);
            }
        }


        JPayment payment = new JPayment();
        // The fields are logged only when a charge comes back; a null charge is returned to the
        // caller as it is.
        JCharge charge = payment.processTransaction(req, order);

        if (charge != null) {
            LogWriter.logDebug("Time - " + charge.getTime());
            LogWriter.logDebug("Ref# - " + charge.getRef());
            LogWriter.logDebug("Appr - " + charge.getApproved());
            LogWriter.logDebug("Code - " + charge.getCode());
            LogWriter.logDebug("AVSCode - " + charge.getAVSCode());
            LogWriter.logDebug("PayServ - " + charge.getPayServ());
            LogWriter.logDebug("Err  - " + charge.getError());
            LogWriter.logDebug("Ord# - " + charge.getOrdernum());
        }

        return charge;
    }
}
