/*
 * Queries one subaccount's balance through optim::CardholderAccountQueryBalance. The constructor
 * escapes the cardholder, identifier type and subaccount id into the request. The caller runs that
 * request and passes the reply to setResponseString, after which getBalance holds the reply's
 * Balance value on success.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/**
 * GetSubAccountBalance returns a single subaccount balance for the given
 * cardholder and subaccount id.
 */
public class GetSubAccountBalance implements Command
{
	String _cardId = null;
	String _subAccountId = null;
	String _balance = null;
	String   _request = null;
	String   _response = null;
	String _returnCode = null;
	String _returnReason = null;

	Map<String, Object>	_rHash;

	public GetSubAccountBalance(String cardHolderId, String subAcctId,
			String identifierKey)
	{
		_cardId = cardHolderId;
		_subAccountId = subAcctId;
		_request  = "$input = {Cardholder => '" + escape(_cardId) + "',\n";
		_request += "Identifier => '"+escape(identifierKey)+"',\n";
		_request += "Account => '"+escape(_subAccountId)+"',}\n;";
		_request += "$output=optim::CardholderAccountQueryBalance($input);";
		LogWriter.logDebug("GetSubAccountBalance:request="+_request);
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string.
	 */
	private static String escape(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled before quotes are escaped, so the backslash added in front of a
		// quote is not doubled again.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public String getRequestString ()
	{
		return _request;
	}

	public void setResponseString (String response)
	{
		_response = response;

		_rHash =	OptimUtil.stringToHash(_response);
		if (_rHash.containsKey("ReturnValue"))
		{
			_returnCode = (String) _rHash.get("ReturnValue");
			// On a positive code only the reason is kept and getBalance keeps returning null. Zero
			// or below stores Balance as the reply's string.
			if (Integer.parseInt(_returnCode) > 0)
			{
				_returnReason = (String) _rHash.get("ReasonText");
			}
			else
			{

				_balance = (String) _rHash.get("Balance");
			}
		}
	}

	/**
	 * Returns the subaccount balance.
	 */
	public String getBalance()
	{
		return _balance;
	}

}
