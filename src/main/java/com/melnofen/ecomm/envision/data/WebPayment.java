/*
 * Holds one payment into a customer's fund: who pays, which fund, the amount, card and
 * authorization details, and parallel lists of enrichment fund numbers and amounts. service first
 * requires a customer or card number and fills in the missing one through DataManager according to
 * the identifier type. It then calls either updatePaymentAuth or processPayment. Flags are held as
 * "T"/"F" strings, and isError checks the inherited error code against SUCCESS.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * All of the information associated with a web payment.
 * 
 *
 */
public class WebPayment extends BasicData implements EnvisionData {

	private static final long serialVersionUID = 2978059552432025662L;

	/**
	 * A new payment defaults to TRANSACTION_PAYMENT, and service sends only that type to the
	 * authorization update.
	 */
	public static final int TRANSACTION_PAYMENT = 3;
	public static final int TRANSACTION_VOID = 4;
	/**
	 * isError compares the inherited error code with this value, so any code other than 0 counts
	 * as an error.
	 */
	public static final int SUCCESS = 0;

  public static final String IDENTIFIER_CAMPUS_ID = "CampusID";
  public static final String IDENTIFIER_CARD_NUMBER = "Card";

	/**
	 * getIsOnline returns this for every payment; no setter changes it.
	 */
	private static final String IS_ONLINE = "T";

	private String _custNumber = null;
	private String _cardNumber = null;
	/**
	 * The fund number and _amount start at -1 until their setters run.
	 */
	private Integer _fundNumber = -1;	// Customer's fund number to receive the payment
	private Float _actualDate = null;
	private Integer _amount = -1;

	private String _ccardNumber = null;
	private String _ccardExp = null;

	private String _authNumber = null;
	private String _receiptNumber = null;
	private Integer _transType = TRANSACTION_PAYMENT;
	private String _identifierType = null;	//following IDENTIFIER_CAMPUS_ID and IDENTIFIER_CARD_NUMBER

	/**
	 * Filled by separate add methods and emptied together by clearEnrichFundsLists, so a caller
	 * that adds one number and one amount per fund keeps the two lists aligned by index.
	 */
	private final List<Integer> _enrichFundsNumber = new ArrayList<Integer>();
	private final List<Integer> _enrichFundsAmount = new ArrayList<Integer>();
	private String _isBirthday = "F";
	private String _showBirthday = "F";
	private String _showLastName = "F";
	private String _showSVFunds = "F";

	private String _deniedText = null;
	private Long _tranNum = 0L;

	public void setIdentifierType(String type){
		this._identifierType = type;
	}

	public String getIdentifierType(){
		return _identifierType;
	}

	/**
	 * setCardNumber
	 */
	public void setCardNumber(String s) {
      // Same padding as the CardCustomer constructor: a non-null number shorter than 22 characters
      // gets leading zeros, so "4567" is stored as eighteen zeros then "4567". Null and longer
      // values are stored unchanged.
      if(s != null) {
          if (s.length() < 22) {
              String tmp = "";
              for (int i = 0; i < 22 - s.length(); i++) {
	                tmp += "0";
              }
              s = tmp + s;
          }
      }
      _cardNumber = s;
	}


	/**
	 * getCardNumber
	 */
	public String getCardNumber() {
		return _cardNumber;
	}

	/**
	 * setCustNumber
	 */
	public void setCustNumber(String s) {
		_custNumber = s;
	}

	/**
	 * getCustNumber
	 */
	public String getCustNumber() {
		return _custNumber;
	}

	/**
	 * setFundNumber
	 */
	public void setFundNumber(int i) {
		_fundNumber = i;
	}

	/**
	 * getFundNumber
	 */
	public int getFundNumber() {
		return _fundNumber;
	}

	/**
	 * setActualDate
	 */
	public void setActualDate(float ad) {
		_actualDate = new Float(ad);
	}

	/**
	 * getActualDate
	 */
	public float getActualDate() {
		// 0 until setActualDate is called
		return _actualDate == null ? 0 : _actualDate;
	}

	/**
	 * getIsOnline
	 */
	public String getIsOnline() {
		return IS_ONLINE;
	}

	/**
	 * getAmount
	 */
	public int getAmount() {
		return _amount;
	}

	/**
	 * setAmount
	 */
	public void setAmount(int i) {
        _amount = i;
	}

	/**
	 * getCcardNumber
	 */
	public String getCcardNumber() {
		return _ccardNumber;
	}

	/**
	 * setCcardNumber
	 */
	public void setCcardNumber(String s) {
		_ccardNumber = s;
	}

	/**
	 * getCcardExp
	 */
	public String getCcardExp() {
		return _ccardExp;
	}

	/**
	 * setCcardExp
	 */
	public void setCcardExp(String s) {
        _ccardExp = s;
	}

	/**
	 * getAuthNumber
	 */
	public String getAuthNumber() {
		return _authNumber;
	}

	/**
	 * setAuthNumber
	 */
	public void setAuthNumber(String s) {
		_authNumber = s;
	}

	/**
	 * getReceiptNumber
	 */
	public String getReceiptNumber() {
		return _receiptNumber;
	}

	/**
	 * setReceiptNumber
	 */
	public void setReceiptNumber(String r) {
		_receiptNumber = r;
	}

	/**
	 * getTransType
	 */
	public int getTransType() {
		return _transType;
	}

	/**
	 * setTransType
	 */
	public void setTransType(int r) {
		_transType = r;
	}

	/**
	 * getEnrichFundsNumber
	 */
	public int getEnrichFundsNumber(int idx) {
		// An index at or past the list size returns -1 instead of throwing; with two entries,
		// index 2 gives -1.
		if (idx >= _enrichFundsNumber.size())
			return -1;
		else
			return _enrichFundsNumber.get(idx);
	}

	/**
	 * addEnrichFundsNumber
	 */
	public void addEnrichFundsNumber(int num) {
		_enrichFundsNumber.add(num);
	}

	/**
	 * Clears both lists at once so their indexes stay aligned.
	 */
	public void clearEnrichFundsLists() {
		_enrichFundsNumber.clear();
		_enrichFundsAmount.clear();
	}

	/**
	 * getEnrichFundsAmount
	 */
	public int getEnrichFundsAmount(int idx) {
		if (idx >= _enrichFundsAmount.size())
			return -1;
		else
			return _enrichFundsAmount.get(idx);
	}

	/**
	 * addEnrichFundsAmount
	 */
	public void addEnrichFundsAmount(int num) {
		_enrichFundsAmount.add(num);
	}

	/**
	 * getIsBirthday
	 */
	public String getIsBirthday() {
		return _isBirthday;
	}

	/**
	 * setIsBirthday
	 */
	public void setIsBirthday(String b) {
		_isBirthday = b;
	}

	/**
	 * isShowIsBirthday
	 */
	public String showIsBirthday() {
		return _showBirthday;
	}

	/**
	 * setShowIsBirthday
	 */
	public void setShowBirthday(String b) {
		_showBirthday = b;
	}

	/**
	 * showLastName
	 */
	public String getShowLastName() {
		return _showLastName;
	}

	/**
	 * setShowLastName
	 */
	public void setShowLastName(String b) {
		_showLastName = b;
	}

	/**
	 * showSVFunds
	 */
	public String getShowSVFunds() {
		return _showSVFunds;
	}

	/**
	 * setShowSVFunds
	 */
	public void setShowSVFunds(String b) {
		_showSVFunds = b;
	}

	public boolean isError() {
		return (SUCCESS != getError() ) ? true : false;
	}

	public String getDeniedText() {
		return _deniedText;
	}

	public void setDeniedText(String s) {
		_deniedText = s;
	}

	public long getTranNum() {
		return _tranNum;
	}

	public void setTranNum(long tn) {
		_tranNum = tn;
	}

	/**
	 * printData
	 */
	public void printData() {
		// Logs only the enrichment amounts, numbered from 0 in list order.
		int i = 0;
		for (Integer efa : _enrichFundsAmount){
		    LogWriter.logDebug("Enrichment Fund " + i + ":" + efa);
			i++;
		}
  }

	public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();

        // With neither number set, nothing can be looked up, so the payment stops here before any
        // DataManager call.
        if(this._custNumber == null && this._cardNumber == null) {
            throw new Exception("Sorry, no customer number or card number is set for this user.");
        }
        
        /*Have to figure out which types of credentials we got from the querier*/
        if(IDENTIFIER_CAMPUS_ID.equals(this.getIdentifierType()) && this._cardNumber == null) {
            // A CampusID request with no card number gets one looked up from the customer number,
            // and the result is stored directly, without the padding setCardNumber applies.
            this._cardNumber = data_mgr.getDefaultCardNumberByCustNumber(this._custNumber);
        } 
        
        // In the mirror case, a Card request without a customer number looks it up from the card
        // number. Any other identifier type, including null, skips both lookups, so one of the two
        // numbers can still be null afterwards.
        if(IDENTIFIER_CARD_NUMBER.equals(this.getIdentifierType()) && this._custNumber == null) {
        	this._custNumber = data_mgr.getDefaultCustNumberByCardNumber(this._cardNumber);
        }


        LogWriter.logDebug("Customer with cust_id=" + this._custNumber + " has defaultcustnum=" + this._cardNumber);

		// An authorization number on a payment-type transaction goes to updatePaymentAuth. A void,
		// or any payment without an authorization number, goes to processPayment.
		if ((_authNumber != null) && (_transType == TRANSACTION_PAYMENT)) {
             LogWriter.logDebug(" ++++++++++++ before service update the auth number "
                     + _actualDate);
              data_mgr.updatePaymentAuth(this);
		} else {
             LogWriter.logDebug(" ++++++++++++ before process service "
                     + _actualDate);
             data_mgr.processPayment(this);
             LogWriter.logDebug(" ++++++++++++ after process service "
               + _actualDate);
          }
	}


}
