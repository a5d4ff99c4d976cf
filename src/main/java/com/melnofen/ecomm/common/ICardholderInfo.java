/*
 * Declares the cardholder record that callers read and fill, with a getter and setter for card,
 * campus ID, name parts, issue date and validity. Because it extends Serializable, every
 * implementation must be serializable.
 */
package com.melnofen.ecomm.common;

import java.io.Serializable;

/**
 * Cardholder details read from the card system (Envision or Optim).
 */
public interface ICardholderInfo extends Serializable {
	void setCardholderCard(String ccard);

	String getCardholderCard();

	void setCardholderCampusID(String ccampId);

	String getCardholderCampusID();

	void setCardholder(String ccard);

	String getCardholder();

	/**
	 * Unlike the other properties, the id has no setter here, so its value comes only from the
	 * implementation.
	 */
	String getCardholderId();

	void setCardholderName(String ccardName);

	String getCardholderName();

	String getCardholderFirstName();

	void setCardholderFirstName(String s);

	String getCardholderLastName();

	void setCardholderLastName(String s);

	void setCardholderIssueDate(String id);

	String getCardholderIssueDate();

	void setCardholderStatusValid(boolean isValid);

	boolean isCardholderStatusValid();
}
