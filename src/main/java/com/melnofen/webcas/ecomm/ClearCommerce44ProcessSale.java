/*
 * Builds one ClearCommerce CCAPI request for an Auth, PreAuth, PostAuth or Void, sends it and
 * reads the reply into result fields. Each doX method calls doTransaction, which first runs _init
 * to check the type and assemble nested records from the configuration bean and card info. It then
 * runs _process, which sends the document and hands the reply to _parseResult. That method fills
 * the r_ fields and the error state that _process and the getters read afterward. The order form
 * id read from a reply is kept, so a PreAuth followed by a PostAuth or Void on the same instance
 * reuses it as the target id.
 */
package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.transaction.CreditCardInfo;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.ecomm.util.CreditCardUtil;
import com.melnofen.webcas.util.BbMarketConstants;
import com.melnofen.webcas.util.LogWriter;
import com.clearcommerce.ccxclientapi.CcApiDocument;
import com.clearcommerce.ccxclientapi.CcApiException;
import com.clearcommerce.ccxclientapi.CcApiMoney;
import com.clearcommerce.ccxclientapi.CcApiRecord;

import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * ClearCommerce CCAPI functions. It handles Auth, PreAuth, PostAuth and Void.
 *
 */
public class ClearCommerce44ProcessSale{
    private final CreditCardInfo _creditCardInfo;

    private final String _recipient;
    /**
     * When set, _commerceId is sent as the order's UserId in place of the recipient name; the
     * three-argument constructor leaves it null.
     */
    private String _commerceId;

    /**
     * Supplies host, port, credentials, client id, mode, pipeline and the crypto and CVV2 flags;
     * _init refuses to run while it is null.
     */
    private ClearCommerce44ConfigurationBean _ccb = null;

    private String transType = null;
    /**
     * docEngine is the request that _init builds anew on each call; resultDocument is the reply
     * from process(), which _parseResult reads and getResultDocument and writeResult expose.
     */
    private CcApiDocument docEngine = null;
    private CcApiDocument resultDocument = null;
    private final String currency = BbMarketConstants.US; //USD by default
    
    /**
     * The r_ fields hold what _parseResult read from the last reply; each stays null when the
     * reply lacks that record or field.
     */
    private String r_orderFormDocId = null;
    private String r_transactionId = null;
    /**
     * Created only when the reply has a MessageList; _process treats a non-empty list as a decline
     * and returns false without throwing.
     */
    private Vector<String> r_messages = null;
    private String r_ccAuthCode = null;
    private Integer r_ccErrCode = null;
    private String r_ccReturnMessage = null;
    private String r_pipeline = null;
    private Integer r_procReturnCode = null;
    private String r_procReturnMessage = null;
    private Integer r_procStatus = null;

    /**
     * Set to 1 by _init or _parseResult on failure and read by _process and getError; errorMessage
     * is taken from the ecommerce bundle at the same time.
     */
    private int error = 0;
    private String errorMessage = null;


    /**
     * Resolved once when the class loads and sent as the order's IPAddress only when the card info
     * carries no user address; a failed lookup falls back to the loopback address.
     */
    private static String serverIP = null;
    static {
        try {
            InetAddress local = InetAddress.getLocalHost();
            serverIP = local.getHostAddress();

            if( serverIP == null ){
                serverIP = "127.0.0.1" ;
                LogWriter.logError("Error getting the host ip address");
            }
        } catch (UnknownHostException e){
            serverIP = "127.0.0.1" ;
             LogWriter.logError("Error getting the host ip address");
        }
    }

    private final Money _chargeAmount;
    /**
     * The ecommerce bundle supplies every user-facing error message that _init and _parseResult
     * set.
     */
    private BbResourceBundle _bundle = null;

    public ClearCommerce44ProcessSale(CreditCardInfo creditCardInfo, Money chargeAmount, String recipientUserName, String commerceId,ClearCommerce44ConfigurationBean ccb){
    	_bundle = BundleManagerFactory.getInstance().getBundle("ecommerce");
    	_creditCardInfo = creditCardInfo;
    	_commerceId = commerceId;
    	_recipient = recipientUserName;
    	_ccb = ccb;
    	_chargeAmount = chargeAmount;
    }
    /**
     * Takes the amount from the card info and leaves _commerceId null, so UserId falls back to the
     * recipient name.
     */
    public ClearCommerce44ProcessSale(CreditCardInfo creditCardInfo, String recipientUserName,ClearCommerce44ConfigurationBean ccb){
    	_bundle = BundleManagerFactory.getInstance().getBundle("ecommerce");
    	_creditCardInfo = creditCardInfo;
    	_recipient = recipientUserName;
    	_ccb = ccb;
    	_chargeAmount = creditCardInfo.getChargeAmount();
    }

    public boolean doSale() throws Exception  {
	return doTransaction("Auth");
    }

    public boolean doPreAuth() throws Exception  {
	return doTransaction("PreAuth");
    }

    public boolean doPostAuth() throws Exception  {
	return doTransaction("PostAuth");
    }

    public boolean doVoid() throws Exception  {
	return doTransaction("Void");
    }

    /** 
     * Main entry point.
     * Initiates the transaction, invokes commands to create the required xml elements.
     * Invokes {@link #_process}.
     * @throws Exception - on failure
     * @param type of transaction
     */
    public boolean doTransaction(String type) throws Exception  {

	// _init must run before _process, because _process sends the docEngine that _init has just
	// replaced; a failure in _init throws before anything is sent.
	_init(type);
	return _process();
    }

    public CcApiDocument getResultDocument(){
        return resultDocument;
    }

    /** 
     * Creates the required xml elements for the transaction. 
     * @throws Exception - on failure
     * @param type of transaction
     */
    private void _init(String type) throws Exception {
	if( _ccb == null )
	    throw new Exception("Sorry, the ClearCommerce server has not been set up yet.");

	// Type names are matched case-sensitively, so "auth" is rejected along with any other value.
	if( type == null || 
	    !(type.equals("Auth") ||
	      type.equals("PostAuth") ||
	      type.equals("PreAuth") ||
	      type.equals("Void")) )
	    throw new Exception("Sorry, only Auth, PreAuth, PostAuth and Void are supported in Campus eMarket: " + type);

	transType = type ;
	docEngine = new CcApiDocument();


	/* 
	   Following is the basic information needed to create a 
	   typical CcApiDocument -- note that some information is not present.

	   <EngineDoc>
	   <ContentType>
 
	   Instructions are one of the main difference between
	   a preauthorization and authorization.
	   <Transaction>
	   <Type>

	   Following additional information can be provided as well

	   <OrderFormDoc>
	   <Comments>
	   <Instructions>
	   <Pipeline></Pipeline>

	*/
        _setFieldString(docEngine, "DocVersion", "1.0");
        docEngine.setHost(_ccb.getHostName());		
        // Short.parseShort throws NumberFormatException when the configured port is not a number
        // or is above 32767.
        docEngine.setPort(Short.parseShort(_ccb.getPort()));
	
        
        // Picks the library's crypto or clear transport according to the configuration flag.
        if( _ccb.getUseCrypto()){
        	LogWriter.logDebug("Using Crypto");	
        	docEngine.useCRYPTO();
        }else{
        	LogWriter.logDebug("Using NO Crypto");	
        	docEngine.useCLR();
        }

        CcApiRecord recEngine = _addRecord(docEngine, "EngineDoc");
        _setFieldString(recEngine, "ContentType", "OrderFormDoc");

        // A user address from the card info takes priority; otherwise the server's own address,
        // resolved at class load, is sent.
        if (_creditCardInfo.getUserIPAddress() == null){
            _setFieldString(recEngine, "IPAddress", serverIP);
        } else {
            _setFieldString(recEngine, "IPAddress", _creditCardInfo.getUserIPAddress());
        }
        
        CcApiRecord recUser = _addRecord(recEngine, "User");        
        _setFieldString(recUser, "Name", _ccb.getUserName());
        _setFieldString(recUser, "Password", _ccb.getPassword());
		_setFieldS32(recUser, "ClientId",  _ccb.getClientID());
	
		CcApiRecord recInstructions = _addRecord(recEngine, "Instructions");
		// getMode() must not be null here or equals throws; in mode "Y" the pipeline is
		// overwritten on the configuration bean itself, so the change outlasts this request for
		// anyone sharing that bean.
		if( _ccb.getMode().equals("Y") ){
			_ccb.setPipeline("PaymentNoFraud");
			
		}
		_setFieldString(recInstructions,"Pipeline",  _ccb.getPipeline());

        CcApiRecord recOrderFormDoc = _addRecord(recEngine, "OrderFormDoc");
        // The order id is generated from the card number and invoice id; PostAuth and Void later
        // write the Id field again with the earlier order's id.
        String orderFormId = CreditCardUtil.generateOrderId(_creditCardInfo.getCreditCardNumber(),_creditCardInfo.getInvoiceId() );
        
        _setFieldString(recOrderFormDoc, "Id", orderFormId);

        // Comments here, and Street2 below, are added only when non-null, so an absent value
        // produces no field rather than an empty one.
        String tmp_comment = _creditCardInfo.getSafeComments();
        if( tmp_comment != null ){
            _setFieldString(recOrderFormDoc, "Comments", tmp_comment);
        }
        
        _setFieldString(recOrderFormDoc, "Mode", _ccb.getMode());
        // "Y" - test, "P" - production

		if (transType.equals("PreAuth") || transType.equals("Auth")) {
			// Only PreAuth and Auth carry the consumer, billing address and card; UserId prefers
			// the commerce id over the recipient name.
			_setFieldString(recOrderFormDoc, "UserId",
				(_commerceId != null) ? _commerceId : _recipient);
			CcApiRecord recConsumer = _addRecord(recOrderFormDoc, "Consumer");
			_setFieldString(recConsumer, "Email", _creditCardInfo.getEmailAddress());
		
			CcApiRecord recBillTo = _addRecord(recConsumer, "BillTo");		
			CcApiRecord recLocation = _addRecord(recBillTo, "Location");		
			CcApiRecord recAddress = _addRecord(recLocation, "Address");
			_setFieldString(recAddress, "City", _creditCardInfo.getCity());
			_setFieldString(recAddress, "Country", _creditCardInfo.getCountry());
			_setFieldString(recAddress, "Name", _creditCardInfo.getFullName());
			_setFieldString(recAddress, "Company", "Example Corp");
			_setFieldString(recAddress, "PostalCode", _creditCardInfo.getZipCode());
			_setFieldString(recAddress, "StateProv", _creditCardInfo.getState());
			_setFieldString(recAddress, "Street1", _creditCardInfo.getStreet1());
			
			String street2 = _creditCardInfo.getStreet2();
			if( street2 != null ){
				_setFieldString(recAddress, "Street2", street2);
			}
		
			CcApiRecord recPaymentMech = _addRecord(recConsumer, "PaymentMech");
			_setFieldString(recPaymentMech, "Type", "CreditCard");
		
			CcApiRecord recCreditCard = _addRecord(recPaymentMech, "CreditCard");
			_setFieldString(recCreditCard, "Number", _creditCardInfo.getCreditCardNumber());
			// The expiration is sent as the month, a slash and the year, in whatever form the card
			// info returns them.
			_setFieldExpirationDate(recCreditCard, "Expires", _creditCardInfo.getExpirationMonth() + "/" + _creditCardInfo.getExpirationYear());
		
			LogWriter.logDebug(" USING CVV2: " + _ccb.getUseCVV2());
			// Comparing with equals(Boolean.TRUE) treats a null flag as off, so the CVV fields are
			// sent only when the flag is true.
			if( _ccb.getUseCVV2().equals(Boolean.TRUE) ){
				_setFieldString(recCreditCard, "Cvv2Val", _creditCardInfo.getCcCVM());
				_setFieldString(recCreditCard, "Cvv2Indicator", "1"); // 1 - present		
			}
			
		} else {
			
			// PostAuth and Void refer to an earlier order: an id kept from a previous reply on
			// this instance wins over the one stored in the card info.
			String preauth_id = null;

			//check for PreauthID from instance variable
			if( r_orderFormDocId != null ){
				preauth_id = r_orderFormDocId;				
			} else {
				//check the CreditCardInfo DTO for the id
				preauth_id = _creditCardInfo.getPreAuthId();
			}

			// Without either id the request cannot name its target, so the error state is set and
			// the call throws before anything is sent.
			if( preauth_id == null ){
				error = 1;
				errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.preauthid");
				throw new Exception(errorMessage);
			} else {
				LogWriter.logDebug(" Doing PostAuth: PreAuth ID is: " + preauth_id);
				_setFieldString(recOrderFormDoc, "Id",  preauth_id);
			}
		}
		
        // Every transaction type ends with a Transaction record naming the type and a
        // CurrentTotals/Totals record holding the total.
        CcApiRecord recTransaction = _addRecord(recOrderFormDoc, "Transaction");
        _setFieldString(recTransaction, "Type", transType);

        CcApiRecord recCurrentTotals = _addRecord(recTransaction, "CurrentTotals");
        CcApiRecord recTotals = _addRecord(recCurrentTotals, "Totals");
        
        // The total is the charge amount's sub-unit count written as a decimal string, paired with
        // the fixed currency constant.
        CcApiMoney money = new CcApiMoney(String.valueOf( _chargeAmount.getSubUnits()), currency);
        recTotals.setFieldMoney("Total", money);	
        
	}

    /**
     * Calls the {@link CcApiDocument#process()} command to process the transaction on the ccapi server.
     * Parses the result document, returned by the ccapi server, using {@link #_parseResult()}.
     * Logs any messages that resulted from the transaction on the ccapi server.
     * @throws Exception - on failure
     * @return boolean returns true on success
     */
    private boolean _process() throws Exception {

        // process() sends the request and returns the reply; _parseResult must follow before any
        // getter reflects this transaction.
        resultDocument = docEngine.process();
        _parseResult();
        Vector<String> msgs = getReturnMessages();
        // A set error throws with its bundle message. Otherwise any kept reply message makes the
        // call return false. It returns true only when there was no MessageList or every message
        // was filtered out.
        if( getError() != 0 ){
            throw new Exception(getErrorMessage());
        } else if ( msgs != null && msgs.size() > 0 ){
            return false;
        } else {
		    return true;
        }
    }

    /**
     * Sets a rexult field by fieldname and value.
     * @param src source result string record <code>CcApiRecord</code> object
     * @param name string fieldname
     * @param value string value
     * @throws Exception on failure
     * @see com.clearcommerce.ccxclientapi.CcApiRecord
     */
    private void _setFieldString(CcApiRecord src, String name, String value) throws Exception {
        // A null record is rejected up front, so a missing parent shows up as this message rather
        // than as a NullPointerException.
        if( src == null )
            throw new Exception("Sorry, the source record is null.");

        try {
            // CcApiException is logged and rethrown as a plain Exception whose message carries the
            // field name but not its value, which may be a card number, CVV or password.
            src.setFieldString(name, value);
        } catch (CcApiException e) {
            String emsg = "ClearCommerce44 Error: failed to set string field: " + name + ": " + e.getMessage();
            LogWriter.logError(emsg);
            throw new Exception(emsg);
        }
        return;
    }

    /**
     * Sets a rexult field by fieldname and int value.
     * @param src source result integer record <code>CcApiRecord</code> object
     * @param name string fieldname
     * @param value int value
     * @throws Exception on failure
     * @see com.clearcommerce.ccxclientapi.CcApiRecord
     */
    private void _setFieldS32(CcApiRecord src, String name, int value) throws Exception {
        if( src == null )
            throw new Exception("Sorry, the source record is null.");

        try {
            src.setFieldS32(name, value);
        } catch (CcApiException e) {
            String emsg = "ClearCommerce44 Error: failed to set int field: " + name + ":" + value + " pair: " + e.getMessage();
            LogWriter.logError(emsg);
            throw new Exception(emsg);
        }
        return;
    }

    /**
     * Sets a rexult field by fieldname and expiration date value.
     * @param src source result expiration date record <code>CcApiRecord</code> object
     * @param name string fieldname
     * @param value string value
     * @throws Exception on failure
     * @see com.clearcommerce.ccxclientapi.CcApiRecord
     */
    private void _setFieldExpirationDate(CcApiRecord src, String name, String value) throws Exception {
        if( src == null )
            throw new Exception("Sorry, the source record is null.");

        try {
            src.setFieldExpirationDate(name, value);
        } catch (CcApiException e) {
            String emsg = "ClearCommerce44 Error: failed to set exp date field: " + name + ":" + value + " pair: " + e.getMessage();
            LogWriter.logError(emsg);
            throw new Exception(emsg);
        }

        return;
    }

    /**
     * Add a <code>CcApiRecord</code> object (of name) to a parent <code>CcApiRecord</code> object.
     * @param parent parent result string record <code>CcApiRecord</code> object
     * @param name string record name
     * @throws Exception on failure
     * @return result <code>CcApiRecord</code> object
     * @see com.clearcommerce.ccxclientapi.CcApiRecord
     */
    private CcApiRecord _addRecord(CcApiRecord parent, String name) throws Exception {
        // A null result from addRecord is turned into an exception, so callers can nest further
        // records without checking for null.
        if( parent == null || name == null )
            throw new Exception("Sorry, cann't add null records.");

        try {
            CcApiRecord result = parent.addRecord(name);
            if (result == null)
                throw new Exception("Cann't insert record " + name);

            return result;
        } catch (CcApiException e) {
            String emsg = "ClearCommerce44 Error: failed to set record: " + name + ": " + e.getMessage();
            LogWriter.logError(emsg);
            throw new Exception(emsg);
        }
    }

    /**
     * Parses the result <code>CcApiDocument</code> object.
     * Calls record CcApiRecord</code> objects and field object to obtain and store each datum.
     * @throws Exception on failure
     * @see com.clearcommerce.ccxclientapi.CcApiDocument
     * @see com.clearcommerce.ccxclientapi.CcApiRecord
     */
    private void _parseResult() throws Exception {
        // Runs only after process(); a null reply means there is nothing to read.
        if( resultDocument == null )
            throw new Exception("Sorry, no previous transaction exists.");

        String tmpStr = null;

        CcApiRecord recEngine = null;
        // Each required record missing from the reply sets error and returns early, leaving fields
        // already read in place and later ones null.
        recEngine = resultDocument.getFirstRecord("EngineDoc");
        if( recEngine == null ){
            error = 1;
            errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.enginedoc");
            return;
        }

        CcApiRecord recMessageList = recEngine.getFirstRecord("MessageList");
        if( recMessageList != null ){
            r_messages = new Vector<String>();

            CcApiRecord recMessage = null;
            // getNextRecord walks the Message records in order until it returns null.
            while((recMessage = recMessageList.getNextRecord("Message")) != null ){
                // Messages reading "Approved.", ignoring case, are dropped; others are logged, and
                // kept in r_messages unless their AdvisedAction is 48.
                if( recMessage != null && !(recMessage.getFieldString("Text").equalsIgnoreCase("Approved.")) ) {
                if(recMessage.getFieldS32("AdvisedAction").intValue() != 48)
	                    r_messages.add(recMessage.getFieldString("Text"));
	            // Logged even when the AdvisedAction check above kept the message out of
	            // r_messages.
	            LogWriter.logInfo("MESSAGE:" + recMessage.getFieldString("Text"));
                }
            }

            if( r_messages.size() > 0 ){
	            LogWriter.logInfo("There are messages in the result CcApiDocument.");
            }
        }

        CcApiRecord recOrderForm = recEngine.getFirstRecord("OrderFormDoc");

        if( recOrderForm == null ){
            error = 1;
            errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.orderformdoc");
            return;
        }

        // Kept so that a later PostAuth or Void on this instance targets this order.
        r_orderFormDocId = recOrderForm.getFieldString("Id");
        LogWriter.logInfo("CCAPIDOC: OrderFormDoc ID = " + r_orderFormDocId);
        
        CcApiRecord recTransaction = recOrderForm.getFirstRecord("Transaction");

        if( recTransaction == null ){
            error = 1;
            errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.transaction");
            return;
        }

        r_transactionId = recTransaction.getFieldString("Id");
        LogWriter.logInfo("CCAPIDOC: Transaction ID = " + r_transactionId);

        r_ccAuthCode = recTransaction.getFieldString("AuthCode");
        LogWriter.logInfo("CCAPIDOC: Auth Code = " + r_ccAuthCode);

        r_pipeline = recTransaction.getFieldString("Pipeline");
        LogWriter.logInfo("CCAPIDOC: Pipeline = " + r_pipeline);

        CcApiRecord recCardProcRes = recTransaction.getFirstRecord("CardProcResp");
        if( recCardProcRes == null ){
            error = 1;
            errorMessage = _bundle.getString("clearcommerce.resultsdoc.error.cardprocresp");
            return;
        }

        r_ccErrCode = recCardProcRes.getFieldS32("CcErrCode").intValue();
        LogWriter.logError("CCAPIDOC: CcErrCode = " + r_ccErrCode);

        // Codes 500, 501 and 502 get the fraud message, and 1 goes on to read the processor
        // results. Any other code gets the generic deposit error, with its return message still
        // kept.
        if (r_ccErrCode.intValue() == 500 || r_ccErrCode.intValue() == 501 || r_ccErrCode.intValue() == 502){
            error = 1;
            errorMessage = _bundle.getString("error.deposit.clearcommerce.fraud");
        }else if( r_ccErrCode.intValue() == 1 ){
            //continue processing
            r_ccReturnMessage = recCardProcRes.getFieldString("CcReturnMsg");
            LogWriter.logError("CCAPIDOC: CcReturnMsg = " + r_ccReturnMessage);

            // ProcReturnCode and Status arrive as strings; a missing field leaves the value null,
            // and Integer.valueOf throws NumberFormatException if one is not a decimal number.
            tmpStr = recCardProcRes.getFieldString("ProcReturnCode");
            if( tmpStr != null ){
                r_procReturnCode = Integer.valueOf(tmpStr);
                LogWriter.logError("CCAPIDOC: ProcReturnCode = " + tmpStr);
            }

            r_procReturnMessage = recCardProcRes.getFieldString("ProcReturnMsg");
            LogWriter.logError("CCAPIDOC: CcReturnMsg = " + r_procReturnMessage);

            tmpStr = recCardProcRes.getFieldString("Status");
            if( tmpStr != null ){
                r_procStatus = Integer.valueOf(tmpStr);
                LogWriter.logError("CCAPIDOC: Status = " + tmpStr);
            }
        } else {
            error = 1;
            errorMessage = _bundle.getString("error.deposit.clearcommerce");
            r_ccReturnMessage = recCardProcRes.getFieldString("CcReturnMsg");
            LogWriter.logError("CCAPIDOC: CcReturnMsg = " + r_ccReturnMessage);
        }

        return;
    }

    public int getError(){
        return error;
    }

    public String getErrorMessage(){
        return errorMessage;
    }

    public String getTransactionId(){
        return r_transactionId;
    }

    public String getAuthCode(){
        return r_ccAuthCode;
    }

    /**
     * Null when the reply had no MessageList, empty when every message was filtered out.
     */
    public Vector<String> getReturnMessages(){
        return r_messages;
    }

    public Integer getCcErrCode(){
        return r_ccErrCode;
    }

    /**
     * Set for every CcErrCode except 500, 501 and 502.
     */
    public String getCcReturnMessage(){
        return r_ccReturnMessage;
    }

    /**
     * getTransStatus, getTransProcCode and getTransProcMessage are filled only when CcErrCode was
     * 1.
     */
    public Integer getTransStatus(){
        return r_procStatus;
    }

    public Integer getTransProcCode(){
        return r_procReturnCode;
    }

    public String getTransProcMessage(){
        return r_procReturnMessage;
    }

    public String getOrderFormId(){
        return r_orderFormDocId;
    }

    /**
     * Writes the raw reply, so it needs a completed transaction; resultDocument is null until
     * process() has returned.
     */
    public void writeResult(Writer w) throws Exception {
        resultDocument.writeTo(w);
    }

}
