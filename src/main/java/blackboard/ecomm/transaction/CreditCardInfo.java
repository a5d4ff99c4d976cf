/*
 * Holds the card, charge and billing details of one payment as plain fields filled through
 * setters. Nothing is checked when a value is set. isValid is the only gate: it checks only the
 * card number, the expiration month and year, and the charge amount, so the CVM, address and
 * contact fields may still be blank when it passes. Two accessors normalise their values: getFee
 * never returns null, and getSafeComments turns blank comments into null.
 */
package blackboard.ecomm.transaction;

import blackboard.base.Money;

/**
 * Credit card, charge and billing address details entered for one card payment.
 */
public class CreditCardInfo
{
	/**
	 * Null until setChargeAmount is called, and isValid rejects a null amount.
	 */
	private Money _chargeAmount;
	/**
	 * Stored exactly as given, with no trimming or digit check; isValid only tests that it is not
	 * blank.
	 */
	private String _creditCardNumber;
	private String _expirationMonth;
	private String _expirationYear;
	private String _ccCVM;
	/**
	 * A boxed Integer, so an invoice id may be absent (null).
	 */
	private Integer _invoiceId;
	private String _preAuthId;
	private String _userIPAddress;
	private String _emailAddress;
	private String _fullName;
	private String _street1;
	private String _street2;
	private String _city;
	private String _state;
	private String _zipCode;
	private String _country;
	private Money _fee = Money.ZERO;
	private String _comments;

	public Money getChargeAmount() { return _chargeAmount; }
	public void setChargeAmount(Money chargeAmount) { _chargeAmount = chargeAmount; }

	public String getCreditCardNumber() { return _creditCardNumber; }
	public void setCreditCardNumber(String creditCardNumber) { _creditCardNumber = creditCardNumber; }

	public String getExpirationMonth() { return _expirationMonth; }
	public void setExpirationMonth(String expirationMonth) { _expirationMonth = expirationMonth; }

	public String getExpirationYear() { return _expirationYear; }
	public void setExpirationYear(String expirationYear) { _expirationYear = expirationYear; }

	public String getCcCVM() { return _ccCVM; }
	public void setCcCVM(String ccCVM) { _ccCVM = ccCVM; }

	public Integer getInvoiceId() { return _invoiceId; }
	public void setInvoiceId(Integer invoiceId) { _invoiceId = invoiceId; }

	public String getPreAuthId() { return _preAuthId; }
	public void setPreAuthId(String preAuthId) { _preAuthId = preAuthId; }

	public String getUserIPAddress() { return _userIPAddress; }
	public void setUserIPAddress(String userIPAddress) { _userIPAddress = userIPAddress; }

	public String getEmailAddress() { return _emailAddress; }
	public void setEmailAddress(String emailAddress) { _emailAddress = emailAddress; }

	public String getFullName() { return _fullName; }
	public void setFullName(String fullName) { _fullName = fullName; }

	public String getStreet1() { return _street1; }
	public void setStreet1(String street1) { _street1 = street1; }

	public String getStreet2() { return _street2; }
	public void setStreet2(String street2) { _street2 = street2; }

	public String getCity() { return _city; }
	public void setCity(String city) { _city = city; }

	public String getState() { return _state; }
	public void setState(String state) { _state = state; }

	public String getZipCode() { return _zipCode; }
	public void setZipCode(String zipCode) { _zipCode = zipCode; }

	public String getCountry() { return _country; }
	public void setCountry(String country) { _country = country; }

	/** The convenience fee; Money.ZERO when there is none, never null. */
	public Money getFee() { return _fee; }
	/**
	 * A null fee is stored as Money.ZERO, so callers can add the fee without a null check.
	 */
	public void setFee(Money fee) { _fee = (fee == null) ? Money.ZERO : fee; }

	/** The buyer's comments trimmed, or null when there are none. */
	public String getSafeComments()
	{
		// Whitespace-only comments count as none, e.g. "   " gives null while "  ok " gives "ok";
		// the stored value itself is never trimmed.
		if( _comments == null || _comments.trim().length() == 0 ) return null;
		return _comments.trim();
	}
	public void setComments(String comments) { _comments = comments; }

	/**
	 * @return whether the card number, expiration month and year and the charge amount are set
	 */
	public boolean isValid()
	{
		// The checks run in order and stop at the first blank field, e.g. a month of "  " fails
		// here even if every later field is set.
		if( isEmpty(_creditCardNumber) ) return false;
		if( isEmpty(_expirationMonth) )  return false;
		if( isEmpty(_expirationYear) )   return false;
		// Only presence is tested, so a zero or negative amount still passes.
		return _chargeAmount != null;
	}

	/**
	 * Treats null and whitespace-only strings alike as empty.
	 */
	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
