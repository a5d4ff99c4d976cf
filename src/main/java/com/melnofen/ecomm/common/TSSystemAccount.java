package com.melnofen.ecomm.common;

/**
 * A system account as listed by the card system, keyed elsewhere by its account id.
 */
public class TSSystemAccount {
	private final String _accountName;

	public TSSystemAccount(String accountName) {
		_accountName = accountName;
	}

	public String getAccountName() {
		return _accountName;
	}
}
