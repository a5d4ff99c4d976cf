/*
 * Sends request objects to a remote server over a TCP socket wrapped in sealed object streams
 * keyed by a shared secret, and returns the server's reply. Each public request method fills a
 * data object with an identifier type and an id. It then passes the object to _getDataFromServer,
 * which opens a new socket through _getClientSocket, writes the request, reads one reply and
 * closes the socket. Host, port and key are static, so the last constructor call with arguments
 * sets them for every instance in the class loader. Failing to connect throws, while errors after
 * connecting are logged and yield null.
 */
package com.melnofen.ecomm.envision.client;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.data.AccountInfo;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.FundBalance;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.webcas.util.LogWriter;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

public class ClientDataManager
{
    // cache these per class loader.
    private static int _port           = -1;
    /**
     * These fields are static and shared by all instances; the no-argument constructor leaves them
     * as last set, which before any set is port -1 and null host and key.
     */
    private static String _secretKey   = null;
    private static String _host        = null;

    public ClientDataManager()
    {
    }

    public ClientDataManager(String hostName, int portNumber,
                              String key)
    {
        _host = hostName;
        _port = portNumber;
        _secretKey = key;
    }

    public static ClientDataManager  getInstance()
        throws Exception
    {
        return TSConfigurationSettings.getClientDataManager();
    }

    /**
     * Tries to connect up to numRetries times with no pause between attempts; the timeout from
     * TSConfigUtil is in seconds and becomes the socket read timeout, so 30 gives 30000 ms.
     */
    private Socket _getClientSocket()
        throws Exception
    {
        int seconds    = TSConfigUtil.getTimeout();
        int numRetries = TSConfigUtil.getNumRetries();
        boolean isConnected = false;
        int i = 0;

        String tmpHost = _host;
        int tmpPort    = _port;
        Socket cs      = null;

        // If numRetries is zero or negative the loop never runs and null is returned, which
        // _getDataFromServer turns into an IOException.
        while ((!isConnected) && i < numRetries) {
            try {
                i++;
                cs = new Socket(tmpHost, tmpPort);
                cs.setSoTimeout(seconds * 1000);
                isConnected = true;
            }
            catch (IOException e) {
                // Only the last failed attempt throws; earlier IOExceptions are dropped and the
                // next attempt starts, with the message taken from the ecommerce bundle key
                // error.connection.create.
                if ( i == numRetries) {
                    String msg = BundleManagerFactory.getInstance().getBundle(
                        "ecommerce").getString(
                        "error.connection.create");
                    throw new CASOfflineException(msg, e);
                }
            }
        }
        return cs;
    }

    public EnvisionData _getDataFromServer(EnvisionData edata)
        throws Exception
    {
        Socket cs = _getClientSocket();
        if(cs==null){
            throw (new IOException("Error: failed to get a client socket to " +
                                   _host + ":" + _port));
        }

        SealedObjectOutputStream dout = null;
        SealedObjectInputStream din   = null;

        EnvisionData result           = null;

        Date start = null;

        try {
            start = new Date();

            // The request is written before the input stream is opened, and both streams are built
            // with the same _secretKey.
            dout = new SealedObjectOutputStream(cs.getOutputStream(), _secretKey);

            dout.writeObject(edata);

            din = new SealedObjectInputStream(cs.getInputStream(), _secretKey);

            result = (EnvisionData) din.readObject();
            // A null reply throws NullPointerException here and lands in the catch, so the method
            // returns null.
            result.printData();
            LogWriter.logDebug("Response from server  : " + result.toString());
            LogWriter.logPerf("Round trip", start);
        }
        catch (Exception e) {
            // Any exception during the exchange, including a reply of the wrong type failing the
            // cast, is only logged at debug level, and the caller gets null.
            LogWriter.logDebug("Error " + e);
        }
        finally {
            // The socket is closed on every path, and closing it also closes the streams taken
            // from it.
            try {
                if (cs!=null) {
                    cs.close();
                    cs = null;
                }
            }
            catch(Exception e){
                LogWriter.logError("Error closing the client socket " + e);
            }
        }

        return result;
    }

    public CardCustomer getCardCustomer(String card_id)
        throws Exception
    {

        // The id goes in through the constructor and the request is tagged Card; a null reply
        // passes through the cast as null.
        CardCustomer cc = new CardCustomer(card_id);
        cc.setIdentifierType("Card");

        LogWriter.logDebug(" ** in client.getcardcust " + card_id);
        cc = (CardCustomer) _getDataFromServer(cc);

        return cc;

    }

    public CardCustomer getCardCustomerByCustNumber(String cust_id)
        throws Exception
    {
        CardCustomer cc = new CardCustomer();
        cc.setCustNumber(cust_id);
        // The id is tagged CampusID and stored as the customer number; the reply replaces the
        // request object, so a failed exchange returns null.
        cc.setIdentifierType("CampusID");
        LogWriter.logDebug(" ** in client.getcardcustByCustNumber " + cust_id);
        cc = (CardCustomer) _getDataFromServer(cc);
        return cc;
    }

    public CardCustomer getCardCustomerByCardNumber(String cust_id)
            throws Exception
   {
       CardCustomer cc = new CardCustomer();
       // The argument is stored as the card number and tagged Card.
       cc.setCardNumber(cust_id);
       cc.setIdentifierType("Card");
       LogWriter.logDebug(" ** in client.getcardcustByCustNumber " + cust_id);
       cc = (CardCustomer) _getDataFromServer(cc);
       return cc;
   }

    public AccountInfo getAccountInfo(String cust_id, String identifierType)
        throws Exception
    {
        AccountInfo account_info = new AccountInfo();
        account_info.setIdentifierType( identifierType);
        // CampusID and SystemAccount send the id as a customer number, and every other type sends
        // it as a card number; a null identifierType throws NullPointerException here.
        if (identifierType.equals("CampusID") || identifierType.equals("SystemAccount")) {
            account_info.setCustNumber(cust_id);
        }
        else {
            account_info.setCardNumber(cust_id);
        }

        account_info = (AccountInfo) _getDataFromServer(account_info);

        return account_info;
    }


    public FundBalance getFundBalances(String cust_id,
                                       String identifierType,
                                       int startDays,
                                       int endDays)
        throws Exception
    {
        FundBalance fund_balance = new FundBalance();
        fund_balance.setStartDays(startDays);
        fund_balance.setEndDays(endDays);
        fund_balance.setIdentifierType(identifierType);

        // Only CampusID and Card set an id, so any other type sends just the type and the
        // unchanged day range.
        if (identifierType.equals("CampusID")) {
            fund_balance.setCustNumber(cust_id);
        }
        else if (identifierType.equals("Card")) {
            fund_balance.setCardNumber(cust_id);
        }

        fund_balance  = (FundBalance) _getDataFromServer(fund_balance);

        return fund_balance;
    }

    public WebPayment processWebPayment(WebPayment wp)
        throws Exception
    {

        return (WebPayment) _getDataFromServer(wp);
    }

    public WebPurchase processWebPurchase(WebPurchase wp)
        throws Exception
    {

        return (WebPurchase) _getDataFromServer(wp);
    }

    public CardCustomer freezeCustomer ( String cust_id, String identifierType )
        throws Exception
    {
    	CardCustomer cc = null;

    	// The customer is looked up by customer number for CampusID and by card number for any
    	// other type, then the fetched object is sent back.
    	if(identifierType.equals("CampusID")){
    		cc = getCardCustomerByCustNumber(cust_id);
    	}else {
    		cc = getCardCustomerByCardNumber(cust_id);
    	}

    	// A null lookup means the first exchange failed inside _getDataFromServer, so it is raised
    	// as CASOfflineException instead.
    	if (cc == null) throw new CASOfflineException();
    	cc.setStatus(false); //false will freeze the account
    	// The reply to this second request is returned and may itself be null.
    	return (CardCustomer)_getDataFromServer(cc);
    }

}
