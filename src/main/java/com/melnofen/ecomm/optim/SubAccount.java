package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.IFund;

/**
 * One sub-account of an optim cardholder account: its id and name (no balance).
 */
public class SubAccount implements IFund
{
	private static final long serialVersionUID = 1L;

	private String _id = null;
	private String _name = null;

	public void setId(String id)
	{
		_id = id;
	}

	public String getAcctId()
	{
		return _id;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	@Override
	public String getFundName()
	{
		return _name;
	}

	/**
	 * The id as a number, or null when it is not numeric.
	 */
	@Override
	public Integer getFundId()
	{
		try
		{
			return Integer.valueOf(_id);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Always null: balances are read with GetSubAccountBalance.
	 */
	@Override
	public Float getFundBalance()
	{
		return null;
	}
}
