/*
 * Holds one customer's identity and card data, and its service method uses the status flag and
 * identifier type to choose which DataManager call it passes itself to. Callers set the card or
 * customer number, the identifier type and optionally the status before calling service. With
 * status false, no lookup runs and the customer is frozen instead.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;
import com.melnofen.webcas.util.LogWriter;

/**
 * This class is used for two things, as the name of the class suggests.
 * It represents a customer of an E1 client, and it represents a card.
 *
 */
public class CardCustomer extends BasicData implements EnvisionData {

	//Unique ID generated serial transfer object
	static final long serialVersionUID = 892420644258946182L;

  private String _custNumber = null; //this is the same as the "username" or campus id from swipe ecomm
	private String _cardNumber = null;
	private String _firstName = null;
	private String _lastName = null;
	private String _fullName = null;
	private Boolean _isCardRetired = false;
	private Boolean _isCustomerFrozen = false;
	private String _identifierType = null;	// Valid values: CampusID or Card
	private Boolean _status = true;

	public CardCustomer() {
	}

	/**
	 * Left-pads a non-null card number with zeros to 22 characters, so "4567" becomes eighteen
	 * zeros followed by "4567". A number of 22 or more characters, or null, is stored as given,
	 * and setCardNumber does no padding at all.
	 */
	public CardCustomer(String cn) {
      if(cn != null) {
				if (cn.length() < 22) {
					String tmp = "";
					for (int i = 0; i < 22 - cn.length(); i++) {
						tmp += "0";
					}
					cn = tmp + cn;
				}
      }
			_cardNumber = cn;
	}


	public void setCustNumber(String cn) { _custNumber = cn; }
	public String getCustNumber() { return _custNumber; }

	public void setCardNumber(String cn) { _cardNumber = cn; }
	public String getCardNumber() { return _cardNumber; }

	public void setFirstName(String fn) { _firstName = fn; }
	public String getFirstName() { return _firstName;  }

	public void setLastName(String ln) { _lastName = ln; }
	public String getLastName() {	return _lastName; }

	public void setFullName(String fn) { _fullName = fn; }
	public String getFullName() {	return _fullName; }

	/**
	 * Only this setter and the field initializer write _status, and both give a non-null value, so
	 * getStatus can unbox it directly.
	 */
	public void setStatus(boolean s) { _status = s ? Boolean.TRUE: Boolean.FALSE; }
	public boolean getStatus() { return _status; }

	/**
	 * getIsCardRetired
	 */
	public Boolean getIsCardRetired() {
		return _isCardRetired;
	}

	/**
	 * setIsCardRetired
	 */
	public void setIsCardRetired(Boolean icr) {
		_isCardRetired = icr;
	}


	public Boolean getIsCustomerFrozen() {
		return _isCustomerFrozen;
	}

	public void setIsCustomerFrozen(Boolean isCustomerFrozen){
		this._isCustomerFrozen = isCustomerFrozen;
	}

	public void setIdentifierType(String type){
		this._identifierType = type;
	}

	public String getIdentifierType(){
		return _identifierType;
	}

	public void service() throws Exception {
		DataManager data_mgr = DataManager.getInstance();

    // A true status runs a lookup; a false one freezes the customer, passing the identifier type
    // along with this object.
    if(_status) {
      LogWriter.logDebug("card number: "+this._cardNumber +" cust number: "+this._custNumber);
      // The two checks are separate ifs rather than else-if, but the constants differ, so at most
      // one lookup runs and any other type value runs none.
      if(_identifierType.equals(AccountInfo.IDENTIFIER_CAMPUS_ID)) {
        data_mgr.getCustomerByCustNumber(this);
      }
      if(_identifierType.equals(AccountInfo.IDENTIFIER_CARD_NUMBER)) {
        data_mgr.getCustomerByCardNumber(this);
      }
    }else {
      data_mgr.freezeCustomer(this, this._identifierType);
    }
	}

	/**
	 * Logs only the id and name fields; the card number, flags and identifier type are not
	 * printed.
	 */
	public void printData() {
		LogWriter.logDebug("Customer id        :" + this._id);
		LogWriter.logDebug("Customer Number    :" + this._custNumber);
		LogWriter.logDebug("Customer first name:" + this._firstName);
		LogWriter.logDebug("Customer last name :" + this._lastName);
		LogWriter.logDebug("Customer full name :" + this._fullName);
	}

}
