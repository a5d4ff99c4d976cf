/*
 * Holds one card account: the id given at construction, which it returns as the account UID, and a
 * Vector of funds. addSubAccount and addFund append to the same Vector, and both getters return
 * that Vector itself, so changes made by callers show up here.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;

import java.util.Vector;

public class Account implements IAccount
{
    private static final long serialVersionUID = 888777540473527420L;

    private String cardId = null;
    
    Vector<IFund> _subAccounts = new Vector<IFund>();

    public Account(String id)
    {
        cardId = id;
    }
    
    public void addSubAccount(IFund sub)
    {
        _subAccounts.add(sub);
    }
    
    public Vector<IFund> getSubAccounts()
    {
        return _subAccounts;
    }
    
    
	@Override
	public String getAccountUID() {
		return cardId;
	}

	@Override
	public Vector<IFund> getVectorFunds() {
		return _subAccounts;
	}
	@Override
	public void addFund(IFund f) {
		_subAccounts.add(f);		
	}
}
