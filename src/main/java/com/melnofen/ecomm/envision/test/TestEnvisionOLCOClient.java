/*
 * Runs an endless manual test against the server through the ClientDataManager singleton. Every
 * two seconds it sends one of three requests for the same fixed customer number and prints the
 * result: a customer lookup, an account lookup or a web payment. A counter taken modulo 3 picks
 * the request, so the kinds rotate in a fixed order. A failed request is logged and the loop goes
 * on; only failing to obtain the manager ends the run.
 */
package com.melnofen.ecomm.envision.test;

import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.webcas.util.LogWriter;

import java.util.Date;

/**
 * <code>TestEnvisionOLCOClient</code> creates one client and sends in three types of requests
 * to one server in each loop.
 */
public class TestEnvisionOLCOClient
{

    /**
     * Records the start time, runs the loop, then logs the elapsed time through logPerf. sendTest
     * returns only when getInstance fails, so the perf line is written only in that case.
     */
    public static void main(String[] args)
    {
        Date d = new Date();
        sendTest();
        LogWriter.logPerf("Send a Date to Server", d);
    }

    private static void sendTest()
    {
        // Starts at 1 and is incremented before use, so the first pass gives 2 % 3 = 2 (payment),
        // then 0 (customer), then 1 (account), and the cycle repeats.
        int i = 1;
        ClientDataManager client_datamgr;
        try
        {
            // Obtained once and reused for every request; if this throws, the stack trace is
            // printed and the test returns without sending anything.
            client_datamgr = ClientDataManager.getInstance();
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
            return;
        }
        while (true)
        {
            i++;
            int mo = i % 3;

            // The sleep is inside the try too, so an interrupted sleep is logged by the catch
            // below, just like a failed request.
            try
            {
                // slow down a little
                java.lang.Thread.sleep(2000);
                // All three request kinds use this same customer number.
                String cust_id = "0000000000000000000518";
                switch (mo)
                {
                    case 0:
                        LogWriter.logDebug
                                (" --------------------- CustomerInfo");
                        // The result is printed without a null check, so a null customer raises a
                        // NullPointerException, which the catch below logs.
                        CardCustomer cc = client_datamgr.getCardCustomer(cust_id);
                        cc.printData();
                        break;
                    case 1:
                        LogWriter.logDebug(
                                " ---------------------- AccountInfo");
                        AccountInfo account_info =
                                client_datamgr.getAccountInfo(cust_id, "Card");
                        account_info.printData();
                        break;
                    case 2:
                        LogWriter.logDebug(" ---------------------- Payment");
                        // Fills a payment with fixed test values; wp is then replaced by the
                        // object processWebPayment returns, so printData shows what came back
                        // rather than what was sent.
                        WebPayment wp = new WebPayment();
                        wp.setCardNumber(cust_id);
                        wp.setIdentifierType("Card");
                        wp.setFundNumber(1);
                        wp.setAmount(10000);
                        wp.setCcardNumber("1234000000000000000000");
                        wp.setCcardExp("1209");
                        wp.setAuthNumber("123456");
                        wp.setReceiptNumber("00112233");
                        wp = client_datamgr.processWebPayment(wp);
                        wp.printData();
                        break;
                    default:
                        break;
                }
            }
            catch (Exception e)
            {
                // Logs the exception text and continues with the next pass; the loop has no exit.
                LogWriter.logDebug("Error " + e);
            }
        }
    }
}
