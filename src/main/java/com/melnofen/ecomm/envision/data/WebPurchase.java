package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.OLCODebit;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

/**
 * Web purchase of a specific amount from a specific point of sale at a
 * specific time.
 * 
 *
 */
public class WebPurchase extends OLCODebit implements EnvisionData {

	private static final long serialVersionUID = -2125110181652557851L;

	private Integer _fundNumber = -1;
	private Integer _pospoa = -1;

    private Integer _transType = 1;
	private Float _actualDate = null;
	private Integer _total = -1;

	private String _isAutoSV = "F";
	private String _isBirthday = "F";
	private String _showBirthday = "F";
	private String _showLastName = "F";
	private String _showSVFunds = "F";

	private Integer _errorCode = -1;
	private String _deniedText = null;
	private Long _tranNum = 0L;

    public WebPurchase() {
    }

    /**
     * @param cardNumber
     * @param amount in 'price' format e.g.: 5.05
     */
    public WebPurchase( String cardNumber, String amount ) {
        // setAmount also derives the total, so both fields are set by this call.
        setCardNumber( cardNumber );
        setAmount( amount );
    }
    
	/**
	 * setCustNumber
	 */
	public void setCustNumber( String s ) {
		// The customer number is kept in the inherited _campusId field.
		_campusId = s;
	}

	/**
	 * getCustNumber
	 */
	public String getCustNumber() {
		return _campusId;
	}

	/**
	 * Specify the card reader's fund ID.
	 * @param i
	 */
	public void setFundNumber( int i ) {
		_fundNumber = i;
	}

	/**
	 * Get the card reader's fund ID.
	 */
	public int getFundNumber() {
		return _fundNumber;
	}

	/**
	 * setActualDate
	 */
	public void setActualDate( float ad ) {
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
	 * getTotal
	 */
	public int getTotal() {
		return _total;
	}

	/**
	 * setTotal
	 */
	public void setTotal( int i ) {
        	_total = i;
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
     * getPospoa
     */
    public int getPospoa() {
    	return _pospoa;
    }

    /**
     * setPospoa
     */
    public void setPospoa(int r) {
    	_pospoa = r;
    }

    /**
     * Sets the amount from a decimal string and derives the total in thousandths.
     */
    public void setAmount(String amt) {
    	_amount = amt;
    	// If parsing fails, including on null, the error is logged and thrown, so no purchase of a
    	// wrong total is made.
    	float tmp_amt = 0;
    	try{
    		tmp_amt = Float.parseFloat(amt);
        	// The decimal amount becomes thousandths, rounded to the nearest: "8.03" becomes 8030.
        	tmp_amt = tmp_amt * 1000;
    	} catch(Exception e){
    		LogWriter.logError("Error parsing the amount "+amt);
    		throw new NumberFormatException("Error parsing the amount "+amt);
    	}
    	_total = Math.round(tmp_amt);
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

	/**
	 * getErrorCode
	 */
	public int getErrorCode() {
		return _errorCode;
	}

	/**
	 * setErrorCode
	 */
	public void setErrorCode(int i) {
		_errorCode = i;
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
	 * getAutoSV
	 */
	public String getIsAutoSV() {
		return _isAutoSV;
	}

	/**
	 * setAutoSV
	 */
	public void setIsAutoSV(String sv) {
		_isAutoSV = sv;
	}

	/**
	 * printData
	 */
	public void printData() {
  }

	/**
	 * service
	 */
	public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();

        // No identifier type is consulted here. The campus id is used only to find a default card
        // number when none is set.
        if(this._campusId == null && this._cardNumber == null) {
            throw new Exception(
                    "Sorry, no customer or card number is set for this user.");
        }

        if(this._cardNumber == null) {
        	this._cardNumber = data_mgr.getDefaultCardNumberByCustNumber(this._campusId);
        }
        
        // The default-card lookup can still yield null, and processing requires a card number.
        if(this._cardNumber == null) {
            throw new Exception(
                    "Sorry, the card number is not set for this user.");
        }
        

        LogWriter.logDebug("Making debit to " + this._campusId + ":" + this._cardNumber);
        data_mgr.processPurchase(this);
	}

}
