package com.melnofen.ecomm.common;

import com.melnofen.ecomm.BasicData;

public class OLCODebit extends BasicData {
	private static final long serialVersionUID = 2597710387183700199L;

	protected String _cardNumber = null;
	protected String _campusId = null;
	protected String _privNumber = null;
	protected Float _actualDate = null;
	protected String _isOnline = "T";
	protected String _amount = null;
	protected String _authNumber = null;
	protected String _receiptNumber = null;
	protected String _expYear = null;
	protected String _expMonth = null;
	protected String _message = null;
	protected String _remainingBalance = null;
	protected Integer _errorCode = -1;
	protected String _deniedText = null;
	protected Integer _tranId = -1;
	protected Long _tranNum = 0L;

	public OLCODebit() {
		return;
	}

	public OLCODebit(String cardNumber, String amount) {
		_cardNumber = cardNumber;
		_amount = amount;
	}

	/**
	 * setCardNumber - sets card number
	 * 
	 * @param String
	 *            - card number
	 */
	public void setCardNumber(String s) {
		_cardNumber = s;
	}

	/**
	 * getCardNumber - returns card number
	 * 
	 * @return String - card number
	 */
	public String getCardNumber() {
		return _cardNumber;
	}

	/**
	 * setPrivNumber - sets privilege number
	 * 
	 * @param String
	 *            - privilege number
	 */
	public void setPrivNumber(String pn) {
		_privNumber = pn;
	}

	/**
	 * getPrivNumber - returns privilege number
	 * 
	 * @return String - privilege number
	 */
	public String getPrivNumber() {
		return _privNumber;
	}

	/**
	 * setActualDate - sets actual date
	 * 
	 * @param float
	 *            - actual date
	 */
	public void setActualDate(float ad) {
		_actualDate = new Float(ad);
	}

	/**
	 * getActualDate - returns actual date
	 * 
	 * @return float - actual date
	 */
	public float getActualDate() {
		// 0 until setActualDate is called
		return _actualDate == null ? 0 : _actualDate.floatValue();
	}

	/**
	 * getExpYear - returns the expiration year
	 * 
	 * @return String - expiration year
	 */
	public String getExpYear() {
		return _expYear;
	}

	/**
	 * setExpYear - sets expiration year
	 * 
	 * @param String
	 *            - y
	 */
	public void setExpYear(String y) {
		_expYear = y;
	}

	/**
	 * getExpMonth - returns the expiration month
	 * 
	 * @return String - expiration month
	 */
	public String getExpMonth() {
		return _expMonth;
	}

	/**
	 * setExpMonth - sets expiration month
	 * 
	 * @param String
	 *            - m
	 */
	public void setExpMonth(String m) {
		_expMonth = m;
	}

	/**
	 * getIsOnline - checks if is online
	 * 
	 * @return String - T or F
	 */
	public String getIsOnline() {
		return _isOnline;
	}

	/**
	 * setIsOnline - sets isOnline setting
	 * 
	 * @param String
	 *            - b
	 */
	public void setIsOnline(String b) {
		_isOnline = b;
	}

	/**
	 * getAmount - returns amount
	 * 
	 * @return String - amount
	 */
	public String getAmount() {
		return _amount;
	}

	/**
	 * setAmount - sets amount
	 * 
	 * @param String
	 *            - amt
	 */
	public void setAmount(String amt) {
		_amount = amt;
	}

	/**
	 * getAuthNumber - returns the authorization number
	 * 
	 * @return String - authorization number
	 */
	public String getAuthNumber() {
		return _authNumber;
	}

	/**
	 * setAuthNumber - sets authorization number
	 * 
	 * @param String
	 *            - s
	 */
	public void setAuthNumber(String s) {
		_authNumber = s;
	}

	/**
	 * getReceiptNumber - returns receipt number
	 * 
	 * @return String - receipt number
	 */
	public String getReceiptNumber() {
		return _receiptNumber;
	}

	/**
	 * setReceiptNumber
	 * 
	 * @param String
	 *            - r
	 */
	public void setReceiptNumber(String r) {
		_receiptNumber = r;
	}

	/**
	 * getMessage - returns message
	 * 
	 * @return String - message
	 */
	public String getMessage() {
		return _message;
	}

	/**
	 * setMessage - sets message
	 * 
	 * @param String
	 *            - m
	 */
	public void setMessage(String m) {
		_message = m;
	}

	/**
	 * getErrorCode - returns error code
	 * 
	 * @return int - error code
	 */
	public int getErrorCode() {
		return _errorCode.intValue();
	}

	/**
	 * setErrorCode - sets error code
	 * 
	 * @param int
	 *            - i
	 */
	public void setErrorCode(int i) {
		_errorCode = i;
	}

	/**
	 * getDeniedText - returns denied text
	 * 
	 * @return String - denied text
	 */
	public String getDeniedText() {
		return _deniedText;
	}

	/**
	 * setDeniedText - sets denied text
	 * 
	 * @param String
	 *            - s
	 */
	public void setDeniedText(String s) {
		_deniedText = s;
	}

	/**
	 * getTranNum - returns retrieved transaction number
	 * 
	 * @return long transaction number
	 */
	public long getTranNum() {
		return _tranNum.longValue();
	}

	/**
	 * setTranNum - sets retrieved transaction number
	 * 
	 * @param long
	 *            - tn
	 */
	public void setTranNum(long tn) {
		_tranNum = tn;
	}

	/**
	 * getTranId - gets transaction id
	 * 
	 * @return int - transaction id
	 */
	public int getTranId() {
		return _tranId.intValue();
	}

	/**
	 * setTranId - sets transaction id
	 * 
	 * @param int
	 *            - transaction id
	 */
	public void setTranId(int tId) {
		_tranId = tId;
	}

	public void printData() {
		return;
	}

	/**
	 * @return the campusId
	 */
	public String getCampusId() {
		return _campusId;
	}

	/**
	 * @param campusId
	 *            the campusId to set
	 */
	public void setCampusId(String campusId) {
		_campusId = campusId;
	}
}
