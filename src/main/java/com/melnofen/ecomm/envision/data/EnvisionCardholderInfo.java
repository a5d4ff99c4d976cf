package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.common.ICardholderInfo;

/**
 * Holds cardholder details for ICardholderInfo. Every string is null until set, and the status
 * starts as valid.
 */
public class EnvisionCardholderInfo implements ICardholderInfo {

	private static final long serialVersionUID = -7919007470418319560L;

	private String _cardholderCard = null;
	private String _cardholderCampusID = null;
	private String _cardholder = null;
	private String _cardholderId = null;
	private String _cardholderIssueDate = null;
	/**
	 * Defaults to true, so a cardholder counts as valid unless setCardholderStatusValid(false) is
	 * called.
	 */
	private boolean _isCardholderStatusValid = true;
	private String _cardholderLast = null;
	private String _cardholderFirst = null;

	/**
	* Set the card number
	* @param ccard The card number
	* @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderCard(java.lang.String)
	*/
	@Override
	public void setCardholderCard(String ccard)
	{
		this._cardholderCard = ccard;
	}

	/**
	* Get the member's card number
	* @return The card number
	* @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderCard()
	*/
	@Override
	public String getCardholderCard()
	{
		return this._cardholderCard;
	}

	/**
	* Set the Campus ID
	* @param ccampId The campus id
	* @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderCampusID(java.lang.String)
	*/
	@Override
	public void setCardholderCampusID(String ccampId)
	{
		this._cardholderCampusID = ccampId;
	}

	/**
	* Get the campus ID
	* @return The campus id
	* @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderCampusID()
	*/
	@Override
	public String getCardholderCampusID()
	{
		return this._cardholderCampusID;
	}

	/**
	 * Set the card owner
	 * @param ccard The owner of the card, i.e. card user
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholder(java.lang.String)
	 */
	@Override
	public void setCardholder(String ccard)
	{
		this._cardholder = ccard;
	}

	/**
	* Get the card owner
	* @return The card username
	* @see com.melnofen.ecomm.common.ICardholderInfo#getCardholder()
	*/
	@Override
	public String getCardholder()
	{
		return this._cardholder;
	}

	/**
	* Get the cardholder global unique id.
	* @return The global UID.
	* @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderId()
	*/
	@Override
	public String getCardholderId() {
		return this._cardholderId;
	}

	/**
	 * This setter is not part of ICardholderInfo, so only code holding this concrete type can set
	 * the id.
	 */
	public void setCardholderId(String cardholderId) {
		_cardholderId = cardholderId;
	}
	
	/**
	 * Ignored; the name is built from the first and last name.
	 * @param ccardName The card owner's name
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderName(java.lang.String)
	 */
	@Override
	public void setCardholderName(String ccardName)
	{
	}

	/**
	 * Get the full name of the card owner
	 * @return The full name of the card holder
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderName()
	 */
	@Override
	public String getCardholderName()
	{
		// Built on each call in the form "last, first" from the separately set name parts.
		// Whatever setCardholderName received plays no part.
		return _cardholderLast + ", " + _cardholderFirst;
	}

	/**
	 * Get the first name of the card owner
	 * @return The first name of the card owner
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderFirstName()
	 */
	@Override
	public String getCardholderFirstName()
	{
		return this._cardholderFirst;
	}

	/**
	 * Set the first name
	 * @param s The first name
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderFirstName(java.lang.String)
	 */
	@Override
	public void setCardholderFirstName(String s)
	{
		_cardholderFirst = s;
	}

	/**
	 * Get the last name of the cardholder
	 * @return The last name of the cardholder
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderLastName()
	 */
	@Override
	public String getCardholderLastName()
	{
		return this._cardholderLast;
	}

	/**
	 * Set the last name
	 * @param s last name to set
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderLastName(java.lang.String)
	 */
	@Override
	public void setCardholderLastName(String s)
	{
		_cardholderLast = s;
	}

	/**
	 * Set the issue date
	 * @param id The issue date
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderIssueDate(java.lang.String)
	 */
	@Override
	public void setCardholderIssueDate(String id)
	{
		this._cardholderIssueDate = id;
	}

	/**
	 * Get the issue date
	 * @return The issue date
	 * @see com.melnofen.ecomm.common.ICardholderInfo#getCardholderIssueDate()
	 */
	@Override
	public String getCardholderIssueDate()
	{
		return this._cardholderIssueDate;
	}

	/**
	 * Set the cardholder status
	 * @param isValid The status of the cardholder
	 * @see com.melnofen.ecomm.common.ICardholderInfo#setCardholderStatusValid(boolean)
	 */
	@Override
	public void setCardholderStatusValid(boolean isValid) {
		this._isCardholderStatusValid = isValid;
	}

	/**
	 * Get the status of the account holder
	 * @return True if the status is valid, false otherwise
	 * @see com.melnofen.ecomm.common.ICardholderInfo#isCardholderStatusValid()
	 */
	@Override
	public boolean isCardholderStatusValid() {
		return this._isCardholderStatusValid;
	}
}
