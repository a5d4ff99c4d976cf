package blackboard.ecomm.transaction;

import blackboard.base.Money;
import blackboard.data.user.User;

/**
 * Non-functional class that stores info pertinent to a deposit.
 * This class should be flushed on completion of a transaction and used for
 * no other purpose.
 */
public class DepositInfo
{
	/** Credit card information for depositer */
	private CreditCardInfo _creditCardInfo;
	/** The Blackboard User who is receiving the deposit into his/her account */
	private User           _recipient;
	/** Dollar amount of the deposit */
	private String         _dollars;
	/** Cents amount of the deposit */
	private String         _cents;
	/** account number of recipient into which deposit is being made */
	private String         _accountId;
	/** accountName of recipient into which deposit is being made */
	private String         _accountName;
	/** School of recipient */
	private String         _school;
	
	//------- Getters and setters for private fields
	/**
	 * @return Returns the accountId.
	 */
	public String getAccountId()
	{
		return _accountId;
	}

	/**
	 * @param accountId The accountId to set.
	 */
	public void setAccountId(String accountId)
	{
		_accountId = accountId;
	}
	
	/**
	 * @return Returns the accountName.
	 */
	public String getAccountName()
	{
		return _accountName;
	}
	
	/**
	 * @param accountName The accountName to set.
	 */
	public void setAccountName(String accountName)
	{
		_accountName = accountName;
	}
	
	/**
	 * @return Money, Amount formed from input bean
	 */
	public Money getAmount()
	{
		// Joined as text, e.g. "12" and "5" give 12.5, so five cents must be given as "05". Null
		// parts are joined as the text "null".
		return new Money(getDollars()+"."+getCents());
	}
	
	/**
	 * @return Returns the cents.
	 */
	public String getCents()
	{
		return _cents;
	}
	
	/**
	 * @param cents The cents to set.
	 */
	public void setCents(String cents)
	{
		_cents = cents;
	}
	
	/**
	 * @return Returns the dollars.
	 */
	public String getDollars()
	{
		return _dollars;
	}
	
	/**
	 * @param dollars The dollars to set.
	 */
	public void setDollars(String dollars)
	{
		_dollars = dollars;
	}
	
	/**
	 * @return Returns the creditCardInfo.
	 */
	public CreditCardInfo getCreditCardInfo()
	{
		return _creditCardInfo;
	}
	
	/**
	 * @param creditCardInfo The creditCardInfo to set.
	 */
	public void setCreditCardInfo(CreditCardInfo creditCardInfo)
	{
		_creditCardInfo = creditCardInfo;
	}
	
	/**
	 * @return Returns the recipient.
	 */
	public User getRecipient()
	{
		return _recipient;
	}
	
	/**
	 * @param recipient The recipient to set.
	 */
	public void setRecipient(User recipient)
	{
		_recipient = recipient;
	}
	
	/**
	 * @return School of recipient into which deposit is being made
	 */
	public String getSchool()
	{
		return _school;
	}
	
	/**
	 * @param school School of recipient into which deposit is being made
	 */
	public void setSchool(String school)
	{
		_school = school;
	}
	
	/**
	 * Checks fields for null <br/>
	 * @return Whether or not depositinfo is correct
	 */
	public boolean isValid()
	{
		// Every field must be non-null, even ones the deposit path never reads; empty strings
		// pass. The card's own isValid decides the rest.
		if( null == _creditCardInfo ) return false;
		if( null == _recipient )      return false;
		if( null == _dollars )        return false;
		if( null == _cents )          return false;
		if( null == _school )         return false;
		if( null == _accountId )      return false;
		if( null == _accountName )    return false;
		
		return _creditCardInfo.isValid();
	}
}
