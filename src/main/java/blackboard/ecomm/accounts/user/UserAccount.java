/*
 * An account as shown to the user, with its name, id, raw balance in cents, formatted start and
 * end balances and the records for a statement period. It can be built empty and filled through
 * setters, or built from an Envision FundInfo. In the FundInfo case, the start and end balances
 * are formatted according to the current card system setting.
 */
package blackboard.ecomm.accounts.user;

import blackboard.ecomm.config.CardSystemSetting;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.Converter;

import java.util.List;

public class UserAccount
{
    private String _name;
    private String _balance;
    private String _id;
    private String _startBalance;
    private String _endBalance;
    
    private List<TransactionRecord> _regETransactionRecords;
    
	public UserAccount()
	{
	}
	//builds an account from an Envision fund
	public UserAccount(FundInfo fundInfo)
    {
		this();
		final Float balance = fundInfo.getFundBalance();
		final int startBalance = fundInfo.getStartBalance();
		final int endBalance = fundInfo.getEndBalance();
		final Integer fundId = fundInfo.getFundId();
		final String fundName = fundInfo.getFundName();

		// Only the values the fund provides are copied, so the id, name or balance may stay null.
		if(null != balance)
			this.setBalance(balance.toString ());
		if(null != fundId)
			this.setId(fundId.toString ());
		if(StringUtil.notEmpty(fundName))
			this.setName (fundName);

		this.setFormattedStartBalance(safeFormat(startBalance));
		this.setFormattedEndBalance(safeFormat(endBalance));
    }

	/**
	 * Balances are divided by 100, or under Envision by 1000 with the sign flipped. For example,
	 * 2500 gives 25.0 on other systems and -2.5 under Envision. Zero is left unflipped so it does
	 * not become negative zero. A failure reading the setting is rethrown unchecked.
	 */
	private String safeFormat(int balance)
	{
		float div = 100;
		boolean isEnvision = false;

		try{
			isEnvision = CardSystemSetting.loadCurrentSetting().getIsEnvision();
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}

		if(isEnvision){
			div *= 10; //envision stores 1/1000 vs 1/100
			//nonzero envision balances are sign-inverted
			if(balance != 0){
				div *= -1;
			}
		}

		return Format.formatCurrency(new Float(  balance /div) );
	}
	public void setName(String acctName)
	{
	    _name = acctName;
	}
	public void setId(String acctId)
    {
        _id = acctId;
    }
	
	public void setBalance(String acctBalance)
	{
	    _balance = acctBalance;
	}
	
	public String getName()
	{
	    return _name;
	}
	
	public String getBalance()
	{
	    return _balance;
	}
	
	public String getId()
	{
	    return _id;
	}

	public Float getFloatBalance()
	{
		// _balance holds cents, so "1234.0" gives 12.34; a null or non-numeric balance makes
		// parseFloat throw.
		float tmp = Float.parseFloat(this._balance);
		return Converter.reformatDollar(new Float( tmp/100 ));
	}
	
	public String getFormattedBalance()
	{
		return Format.formatCurrency(getFloatBalance());
	}
	
	public String getFormattedStartBalance()
	{
		return _startBalance;
	}

	public void setFormattedStartBalance(String startBalance)
	{
		_startBalance = startBalance;
	}
	
	public String getFormattedEndBalance()
	{
		return _endBalance;
	}
	public void setFormattedEndBalance(String endBalance)
	{
		_endBalance = endBalance;
	}
	
	public void setRegETransactionRecords(List<TransactionRecord> transactionRecords)
	{
	    _regETransactionRecords = transactionRecords;
	}
	
	public List<TransactionRecord> getRegETransactionRecords()
	{
	    return _regETransactionRecords;
	}


}
