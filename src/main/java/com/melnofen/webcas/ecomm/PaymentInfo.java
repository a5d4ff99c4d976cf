package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Card details are plain fields; the setters never put them in the inherited table, so its keys
 * never include them.
 */
public class PaymentInfo extends OrderedHashtable<Object, Object> implements Serializable
{
	private static final long serialVersionUID = 7291100141719784724L;
	private String _paymentType;
	private String _cardNumber;
	/**
	 * Month and year are kept as strings exactly as given; no format or range check is made.
	 */
	private String _expirationMonth;
	private String _expirationYear;
	/**
	 * Not transient, so it is written out whenever this object is serialized, like the card
	 * number.
	 */
	private String _cvv2;
	private String _campusId;

	public PaymentInfo()
	{

	}

    /**
     * @return Returns the _cardNumber.
     */
    public String getCardNumber()
    {
        return _cardNumber;
    }
    /**
     * @param cardNumber The _cardNumber to set.
     */
    public void setCardNumber(String cardNumber)
    {
        this._cardNumber = cardNumber;
    }
    /**
     * @return Returns the _cvv2.
     */
    public String getCvv2()
    {
        return _cvv2;
    }
    /**
     * @param cvv2 The _cvv2 to set.
     */
    public void setCvv2(String cvv2)
    {
        this._cvv2 = cvv2;
    }
    /**
     * @return Returns the _expirationMonth.
     */
    public String getExpirationMonth()
    {
        return _expirationMonth;
    }
    /**
     * @param expirationMonth The _expirationMonth to set.
     */
    public void setExpirationMonth(String expirationMonth)
    {
        this._expirationMonth = expirationMonth;
    }
    /**
     * @return Returns the _expirationYear.
     */
    public String getExpirationYear()
    {
        return _expirationYear;
    }
    /**
     * @param expirationYear The _expirationYear to set.
     */
    public void setExpirationYear(String expirationYear)
    {
        this._expirationYear = expirationYear;
    }
    /**
     * @return Returns the _paymentType.
     */
    public String getPaymentType()
    {
        return _paymentType;
    }
    /**
     * @param paymentType The _paymentType to set.
     */
    public void setPaymentType(String paymentType)
    {
        this._paymentType = paymentType;
    }
    /**
     * @return Returns the _campusId.
     */
    public String getCampusId()
    {
        return _campusId;
    }
    /**
     * @param campusId The _campusId to Set
     */
    public void setCampusId(String campusId)
    {
        this._campusId = campusId;
    }

}
