package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.ICardholderInfo;

/**
 * Optim implementation of ICardholderInfo, holding basic "card" attributes
 * of a cardholder.
 */
public class OptimCardholderInfo implements ICardholderInfo
{

	private static final long serialVersionUID = -3106887615073506171L;
	String cardholderCard = null;
	String cardholderCampusID = null;
	String cardholderIssueNumber = null;
	String cardholder = null;
	String cardholderIssueDate = null;
	String cardholderName = null;
	String cardholderISOIssueNumber = null;
	String cardholderMessage = null;
	String cardholderLast = null;
	String cardholderFirst = null;
	/**
	 * Status counts as valid until it is set otherwise.
	 */
	boolean isCardholderStatusValid = true;
	String id = null;

	/**
	 * @param ccard The cardholderCard to set.
	 */
	public void setCardholderCard (String ccard)
	{
		this.cardholderCard = ccard;
	}

	/**
	 * @return Returns the cardholderCard.
	 */
	public String getCardholderCard ()
	{
		return cardholderCard;
	}

	/**
	 * @param id The cardholderIssueDate to set.
	 */
	public void setCardholderIssueDate (String id)
	{
		this.cardholderIssueDate = id;
	}

	/**
	 * @return Returns the cardholderIssueDate.
	 */
	public String getCardholderIssueDate ()
	{
		return cardholderIssueDate;
	}

	/**
	 * @param ccampId The cardholderCampusID to set.
	 */
	public void setCardholderCampusID (String ccampId)
	{
		this.cardholderCampusID = ccampId;
	}

	/**
	 * @return Returns the cardholderCampusID.
	 */
	public String getCardholderCampusID ()
	{
		return cardholderCampusID;
	}

	/**
	 * @param ccard The cardholder to set.
	 */
	public void setCardholder (String ccard)
	{
		this.cardholder = ccard;
	}

	/**
	 * @return Returns the cardholder.
	 */
	public String getCardholder ()
	{
		return cardholder;
	}

	/**
	 * @param ccardName The cardholderName to set.
	 */
	public void setCardholderName(String ccardName)
	{
		this.cardholderName = ccardName;
		// A null name is stored, but first and last names keep whatever values they had.
		if (cardholderName == null) return;
		int pos = cardholderName.indexOf(',');
		// A comma at index 0 is not treated as a separator, so such names go through the space
		// branch.
		if (pos > 0)
		{
			// Last-comma-first form: "Doe, John" gives last "Doe" and first "John".
			cardholderLast = cardholderName.substring(0,pos);
			cardholderFirst = cardholderName.substring(pos+1,cardholderName.length());
			// A trailing quote is dropped only when it is the first quote in that part, so
			// "Doe,John'" gives first "John".
			if (cardholderFirst.length() > 0 && cardholderFirst.indexOf('\'') ==  cardholderFirst.length()-1)
			{
				cardholderFirst  = cardholderFirst.substring(0,cardholderFirst.length()-1);
			}
			cardholderFirst = cardholderFirst.trim();
		}
		else
		{
			// First-space-last form: "John Doe" gives first "John" and last "Doe". A single word
			// is the last name, with an empty first name.
			pos = cardholderName.indexOf(' ');
			cardholderFirst = cardholderName.substring(0,Math.max(pos, 0));
			cardholderLast = cardholderName.substring(pos + 1,cardholderName.length());
			cardholderLast = cardholderLast.trim();
		}
	}

	/**
	 * @return Returns the cardholderName.
	 */
	public String getCardholderName ()
	{
		return cardholderName;
	}

	/**
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderFirstName()
	 */
	public String getCardholderFirstName()
	{
		return cardholderFirst;
	}

	/**
	 * Overrides the part parsed by setCardholderName until that setter runs again.
	 */
	public void setCardholderFirstName(String s)
	{
		cardholderFirst = s;
	}
	/**
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderLastName()
	 */
	public String getCardholderLastName()
	{
		return cardholderLast;
	}

	/**
	 * Overrides the part parsed by setCardholderName until that setter runs again.
	 */
	public void setCardholderLastName(String s)
	{
		cardholderLast = s;
	}

	/**
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderId()
	 */
	public String getCardholderId()
	{
		return id;
	}


	public void setCardholderStatusValid(boolean isValid)
	{
		isCardholderStatusValid = isValid;
	}

	public boolean isCardholderStatusValid()
	{
		return isCardholderStatusValid;
	}
}
