/*
 * Holds one fund's figures: name, customer id, available amount, start and end balance, credit
 * limit and active flag, with the fund id taken from the inherited _id. getFundBalance turns the
 * integer available amount into a dollar figure, and printFund writes the fields to the debug log.
 */
package com.melnofen.ecomm.envision.data;

import com.melnofen.ecomm.BasicData;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.webcas.util.Converter;
import com.melnofen.webcas.util.LogWriter;

/**
 * This class models the information associated with a particular sub fund of
 * a fund category.
 * 
 *
 */
public class FundInfo extends BasicData implements IFund {

	private static final long serialVersionUID = 7443571741357208792L;

	/**
	 * Customer id, available amount and credit limit start at -1, while both balances start at 0.
	 */
	private Integer _customerId = -1;
	private String _fundName = null;
	private Integer _available = -1;
	private Integer _startBalance = 0;
	private Integer _endBalance = 0;
	private Integer _creditLimit = -1;
	private Boolean _isActive = true;

    public void printFund() {
        LogWriter.logDebug("Customer id :" + _customerId);
        LogWriter.logDebug("Fund Name   :" + _fundName);
        LogWriter.logDebug("Balance     :" + _available);
        LogWriter.logDebug("Credit Limit:" + _creditLimit);
        LogWriter.logDebug("Is Active   :" + _isActive);
    }
	
	/**
	 * setIsActive
	 */
	public void setIsActive(String is) {
		// Only the exact string "T" marks the fund active; null, "F", "t" or any other value makes
		// it inactive.
		if (is != null && is.equals("T"))
			_isActive = true;
		else
			_isActive = false;
	}

	/**
	 * isIsActive
	 */
	public boolean isIsActive() {
		return _isActive;
	}

	/**
	 * setCreditLimit
	 */
	public void setCreditLimit(int newCreditLimit) {
		_creditLimit = newCreditLimit;
    }

	/**
	 * getCreditLimit
	 */
	public int getCreditLimit() {
		return _creditLimit;
	}

	/**
	 * setAvailable
	 */
	public void setAvailable(int newAvailable) {
		_available = newAvailable;
    }

	/**
	 * getAvailable
	 */
	public int getAvailable() {
		return _available;
	}

    public void setStartBalance(int startBal) {
        _startBalance = startBal;
    }

    public int getStartBalance() {
        return _startBalance;
    }

    public void setEndBalance(int endBal) {
        _endBalance = endBal;
    }

    public int getEndBalance() {
        return _endBalance;
    }

    public void setCustomerId(int cid) {
        _customerId = cid;
    }

    public int getCustomerId() {
        return _customerId;
    }

    /**
	 * setFundName
	 */
	public void setFundName(String newName) {
		_fundName = newName;
	}

	@Override
	public String getFundName() {
		return _fundName;
	}

	@Override
	public Integer getFundId() {
		// AccountInfo.getVectorFunds drops funds whose id is null or -1, so a fund needs _id set
		// to appear in that vector.
		return _id;
	}

	@Override
	public Float getFundBalance() {
		//1/10th of a cent
		float balance = _available.intValue()*1F/10F;
		// The available amount is divided by ten before formatting, so 8030 gives 803.0 and the
		// initial value -1 gives -0.1.
		return Converter.reformatDollar(new Float(balance));
	}
}
