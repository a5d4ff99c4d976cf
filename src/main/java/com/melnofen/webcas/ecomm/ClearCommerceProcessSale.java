/*
 * Builds and submits one credit card transaction through the ClearCommerce payment library, using
 * a map of order fields and a configuration bean. The four public do* methods only choose a
 * transaction type and hand it to doTransaction. doTransaction fills a JRequest with the card,
 * mode and connection settings, and a JOrder holding one line item priced at the map's total, then
 * calls JPayment.processTransaction. The order map is shared state: a successful call writes the
 * returned order number into it under preAuthRef. POSTAUTH and VOID read that key, so a prior
 * pre-auth on the same map can supply it.
 */
package com.melnofen.webcas.ecomm;

import clearcommerce.ssl.JCharge;
import clearcommerce.ssl.JOrder;
import clearcommerce.ssl.JOrderItem;
import clearcommerce.ssl.JPayment;
import clearcommerce.ssl.JRequest;

import com.melnofen.ecomm.common.ClearCommerceConfigurationBean;
import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

public class ClearCommerceProcessSale
{

    /**
     * The caller's map, held by reference. doTransaction reads the card, billing, shipping, total
     * and invoiceID keys from it and writes preAuthRef back into it after a charge is returned.
     */
    Map<String, String> _orderInfo = null;

    ClearCommerceConfigurationBean _ccb = null;

    public ClearCommerceProcessSale(Map<String, String> orderInfo,
            ClearCommerceConfigurationBean ccb)
    {
        _orderInfo = orderInfo;
        _ccb = ccb;

    }

    public JCharge doSale()
            throws Exception
    {
        return doTransaction("SALE");
    }

    public JCharge doPreAuth()
            throws Exception
    {
        return doTransaction("PREAUTH");
    }

    public JCharge doPostAuth()
            throws Exception
    {
        return doTransaction("POSTAUTH");
    }

    public JCharge doVoid()
            throws Exception
    {
        return doTransaction("VOID");
    }

    /**
     * Any type other than PREAUTH, POSTAUTH or VOID, including null, gets the same charge type as
     * SALE.
     */
    public JCharge doTransaction(String type)
            throws Exception
    {
        // Checked first, so no request is built without the mode and connection settings the bean
        // provides.
        if (_ccb == null)
        {
            throw new Exception(
                    "Sorry, the clear commerce server has not need set up yet.");
        }
        JRequest req = new JRequest();
        String mode = _ccb.getMode();
        // A null mode falls back to GOOD. A mode other than GOOD, LIVE or DECLINE leaves the
        // result unset on the request.
        if (mode == null)
        {
            mode = "GOOD";
        }
        // result mode codes passed to the payment library
        if (mode.equals("GOOD"))
        {
            req.setResult(1);
        } else if (mode.equals("LIVE"))
        {
            req.setResult(0);
        } else if (mode.equals("DECLINE"))
        {
            req.setResult(3);
        }
        req.setCardNumber(_orderInfo.get("ccNumber"));
        req.setExpMonth(_orderInfo.get("ccExpMonth"));
        req.setExpYear(_orderInfo.get("ccExpYear"));
        req.setEmail(_orderInfo.get("billEmail"));

        // charge type codes passed to the payment library
        if (type != null && type.equals("PREAUTH"))
        {
            req.setChargeType(1);
        } else if (type != null && type.equals("POSTAUTH"))
        {
            /**
             * NOTE: You will also have to place the ordernumber of the
             * transaction they were approved for in order object of this
             * request.
             */
            req.setChargeType(2);
            _orderInfo.get("preAuthRef");
        } else if (type != null && type.equals("VOID"))
        {
            req.setChargeType(9);
        } else
        {
            req.setChargeType(0);
        }
        req.setConfigFile(_ccb.getConfig());
        req.setCertfile(_ccb.getCertFile());
        req.setKeyfile(_ccb.getKeyFile());
        req.setHost(_ccb.getHostName());
        // The port string must parse as an int, or a NumberFormatException escapes. The cast to
        // short wraps values above 32767, so 40000 becomes -25536.
        req.setPort((short) Integer.parseInt(_ccb.getPort()));
        req.setZip(_orderInfo.get("billZip"));
        req.setAddr(_orderInfo.get("billAddress1"));

        /**
         * create the order
         */
        JOrder order = new JOrder();
        order.setUserid("Campus eMarket Marketplace");
        order.setBname(_orderInfo.get("billName2"));
        order.setBcompany(" ");
        order.setBaddr1(_orderInfo.get("billAddress1"));
        order.setBcity(_orderInfo.get("billCity"));
        order.setBstate(_orderInfo.get("billState"));
        order.setBzip(_orderInfo.get("billZip"));
        order.setBcountry(_orderInfo.get("billCountry"));
        order.setSname(_orderInfo.get("recipient"));
        order.setSaddr1(_orderInfo.get("shipAddress1"));
        order.setSaddr2(_orderInfo.get("shipAddress2"));
        order.setScity(_orderInfo.get("shipCity"));
        order.setSstate(_orderInfo.get("shipState"));
        order.setSzip(_orderInfo.get("shipZip"));
        order.setScountry(_orderInfo.get("shipCountry"));
        order.setPhone(" ");
        order.setFax(" ");
        order.setComments("Campus eMarket Sale");

        /**
         * Set up the transaction item, add it to the order, and set the
         * subtotal.
         */
        JOrderItem item = null;
        item = new JOrderItem();
        item.setItemNumber(1);
        // The config and invoice id are joined with no separators, so the item id changes whenever
        // either value does.
        item.setItemID("Campus eMarket Sale" + _ccb.getConfig() + "Invoice"
                + _orderInfo.get("invoiceID"));
        item.setDescription("Campus eMarket Sale");
        double amount = 0;
        String amount_str = _orderInfo.get("total");
        try
        {
            // A missing total is null, and parseDouble throws on it, so the message reads "Error
            // parsing the amount:null". A total of "12.50" parses to 12.5.
            amount = Double.parseDouble(amount_str);
        } catch (Exception e)
        {
            throw new Exception("Error parsing the amount:" + amount_str);
        }
        LogWriter.logDebug("Amount:" + amount);
        item.setPrice(amount);
        item.setQuantity(1);
        item.setSoftFile("None");
        item.setSerial("None");
        item.setESDType(1);
        order.addItems(item);
        // The order has only this one item, so the subtotal and the charge total both equal the
        // parsed total.
        order.setSubtotal(item.getPrice());
        LogWriter.logDebug("Subtotal:" + order.getSubtotal());
        req.setChargeTotal(order.getSubtotal());

        // These types are rejected before anything is sent if preAuthRef is absent. Otherwise the
        // order id is set to it, which ties the request to the earlier transaction.
        if (type != null
                && (type.equals("POSTAUTH") || type.equals("VOID")))
        {
            String pre_auth_ref = _orderInfo.get("preAuthRef");
            if (pre_auth_ref == null)
            {
                throw new Exception(
                        "Sorry, no valid pre-auth number provided.");
            }
            order.setOid(pre_auth_ref);
            LogWriter
                    .logDebug("Pre Auth Ref number set in order "
                            + pre_auth_ref);
        }

        JPayment payment = new JPayment();
        JCharge charge = payment.processTransaction(req, order);

        if (charge != null)
        {
            // NOTE: YOU NEED TO GET THE ORDERNUMBER FROM THE JCHARGE OBJECT AND SAVE IT
            // FOR LATER USE
            _orderInfo.put("preAuthRef", charge.getOrdernum());
            LogWriter.logDebug("Time - " + charge.getTime());
            LogWriter.logDebug("Ref# - " + charge.getRef());
            LogWriter.logDebug("Appr - " + charge.getApproved());
            LogWriter.logDebug("Code - " + charge.getCode());
            LogWriter.logDebug("AVSCode - " + charge.getAVSCode());
            LogWriter.logDebug("PayServ - " + charge.getPayServ());
            LogWriter.logDebug("Err  - " + charge.getError());
            LogWriter.logDebug("Ord# - " + charge.getOrdernum());
        } else
        {
            // A null result from processTransaction is reported as an exception, so callers never
            // receive a null charge.
            throw new Exception(
                    "Error processing the Credit Card Transaction");
        }

        return charge;
    }

}
