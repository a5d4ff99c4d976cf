package blackboard.ecomm.config;

import java.io.Serializable;

/**
 * Deposit limits and capability flags for one system account, stored by OLCOMetaStoreManager and
 * looked up by account id.
 */
public class SystemAccountBean implements Serializable 
{
    /**
     * Fixed so that stored serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = -8952259221035366366L;

    private String _accountName;
	
    /**
     * Always a string. For non-Optim systems it is the text form of the integer fund id.
     */
    private String _accountid;
    
    /**
     * Are deposits allowed?
     */
    private boolean _depositFunds = true;
    /**
     * Are account balances allowed?
     */
    private boolean _viewBalance = true;
    /**
     * Is the transaction history query available?
     */
    private boolean _queryHistory = true;
	
    /**
     * Amounts are kept as separate dollar and cent strings. The defaults give a minimum of 1.00
     * and a maximum of 9999.00. This class does no parsing or comparison of them.
     */
    private String _minDollarValue = "1";
    private String _minCentValue = "00";
    private String _maxDollarValue = "9999";
	private String _maxCentValue = "00";
	/**
	 * Empty by default. loadHeavySystemAccount repeats all of these defaults for accounts with no
	 * stored bean, so the two sets must be changed together.
	 */
	private String _depositIncrement = "";
	
	/**
	 * Sets the minimum dollar value that a user may deposit
	 * @param minDollarValue
	 */
	public void setMinDollarValue(String minDollarValue)
	{
	    _minDollarValue = minDollarValue;                                                          
	}
	
	/**
	 * Gets the minimum dollar value that a user may deposit
	 * @return
	 */
    public String getMinDollarValue()
    {
        return _minDollarValue;                                                          
    }
	
	/**
	 * Sets the minimum cent value that a user may deposit
	 * @param minCentValue
	 */
	public void setMinCentValue(String minCentValue)
	{
	    _minCentValue = minCentValue;                                                          
	}
	
	/**
	 * Gets the minimum cent value that a user may deposit
	 * @return
	 */
    public String getMinCentValue()
    {
        return _minCentValue;                                                            
    }
	
	/**
     * Sets the maximum dollar value that a user may deposit
	 * @param maxDollarValue
	 */
	public void setMaxDollarValue(String maxDollarValue)
	{
	    _maxDollarValue = maxDollarValue;                                                         
	}
	
	/**
	 * Gets the maximum dollar value that a user may deposit
	 * @return
	 */
    public String getMaxDollarValue()
    {
        return _maxDollarValue;                                                            
    }

	
	/**
     * Sets the maximum cent value that a user may deposit
	 * @param maxCentValue
	 */
	public void setMaxCentValue(String maxCentValue)
	{
	    _maxCentValue = maxCentValue;                                                         
	}
	
	/**
	 * Gets the maximum cent value that a user may deposit
	 * @return
	 */
    public String getMaxCentValue()
    {
        return _maxCentValue;                                                            
    }


    /**
     * Sets the deposit increment
     * @param depositIncrement
     */
    public void setDepositIncrement(String depositIncrement)
    {
        _depositIncrement = depositIncrement;                                                 
    }
    
    /**
     * Gets the deposit increment
     * @return String
     */
    public String getDepositIncrement()
    {
        return _depositIncrement;                                                      
    }
    
    /**
     * Sets the account name
     * @param accountName
     */
    public void setAccountName(String accountName)
    {
        _accountName = accountName;                                                      
    }
    
    /**
     * Gets the account name
     * @return
     */
    public String getAccountName()
    {
        return _accountName;                                                           
    }
    
    /**
     * Sets whether the deposit funds capability must be allowed for this account
     * @param depositFunds
     */
    public void setDepositFunds(boolean depositFunds)
    {
        // On Optim systems SystemAccountManager takes the three capability flags from the card
        // system's security rules when loading. The stored values are then ignored, but saving
        // still writes them.
        _depositFunds = depositFunds;
    }

    /**
     * Gets whether the deposit funds capability must be allowed for this account
     * @return
     */
    public boolean getDepositFunds()
    {
        return _depositFunds;
    }

    /**
     * Sets whether the view balance query capability must be allowed for this account
     * @param viewBalance
     */
    public void setViewBalance(boolean viewBalance)
    {
        _viewBalance = viewBalance;
    }
    
    /**
     * Gets whether the view balance query capability must be allowed for this account
     * @return
     */
    public boolean getViewBalance()
    {
        return _viewBalance;
    }

    /**
     * Sets whether the query history query capability must be allowed for this account
     * @param queryHistory
     */
    public void setQueryHistory(boolean queryHistory)
    {
        _queryHistory = queryHistory;
    }
    
    /**
     * Gets whether the query history query capability must be allowed for this account
     * @return
     */
    public boolean getQueryHistory()
    {
        return _queryHistory;
    }
    
    /**
     * Sets the account id.
     * @param accountid
     */
    public void setAccountId(String accountid)
    {
        _accountid = accountid;                                                      
    }
    
    /**
     * Gets the account id.
     * @return
     */
    public String getAccountId()
    {
        return _accountid;
    }            
}
