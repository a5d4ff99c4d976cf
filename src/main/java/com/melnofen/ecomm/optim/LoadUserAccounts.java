package com.melnofen.ecomm.optim;

import java.util.Map;

/**
 * Loads the list of subaccounts belonging to a cardholder.
 */
public class LoadUserAccounts implements Command
{
	String _cardId = null;
	String _op = null;
	String   _request = null;
	String   _response = null;
	String _returnCode = null;
	String _returnReason = null;

	Map<String, Object>		_rHash = null;
	Account		_account;

	/**
	 * Builds an optim::CardholderAccountList request for the given cardholder
	 * and operation.
	 */
	public LoadUserAccounts(String id, String operation, String identifierKey)
	{
		_cardId = id;
		_op = operation;
		_request  = "$input = {Cardholder => '" + escape(_cardId) + "',\n";
		_request += "Identifier => '"+escape(identifierKey)+"',\n";
		// Operation is sent as given, escaped like the other values.
		_request += "Operation => '" + escape(_op) + "',}\n;";
		_request += "$output=optim::CardholderAccountList($input);";
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string.
	 */
	private static String escape(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled first, so the backslash added before a quote is not doubled
		// again. A null value passes through unchanged.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public String getRequestString()
	{
		return _request;
	}

	public String getError()
	{
		return _returnReason;
	}

	public void setResponseString(String response)
	{
		_response = response;

		_rHash =	OptimUtil.stringToHash(_response);

		if (_rHash.containsKey("ReturnValue"))
		{
			_returnCode = (String) _rHash.get("ReturnValue");
			// A positive code is an error, and only ReasonText is kept.
			if (Integer.parseInt(_returnCode) > 0)
			{
				_returnReason = (String) _rHash.get("ReasonText");
			}
			else
			{
				// The account is created only on success, so getAccount stays null after an error
				// or a missing ReturnValue.
				_account = new Account(_cardId);

				// Each Data entry becomes one subaccount, with the key as its id and the value as
				// its name.
				Map<String, String>	hash = (Map<String, String>) _rHash.get("Data");
				for (Map.Entry<String, String> entry : hash.entrySet())
				{
					SubAccount subaccount = new SubAccount();
					subaccount.setId(entry.getKey());
					subaccount.setName(entry.getValue());
					_account.addSubAccount(subaccount);
				}
			}
		}
	}

	/**
	 * If the card's cardholder was found, then return
	 * an account.
	 *
	 * An account object is a collection of subaccounts
	 * @return account
	 */
	public Account getAccount()
	{
		return _account;
	}
}
