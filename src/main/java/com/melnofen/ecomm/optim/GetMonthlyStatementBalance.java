/*
 * Fetches one account's balance as of a date through optim::CardholderStatementAccountBalance. The
 * constructor builds the request, and the caller feeds the reply to setResponseString. After that,
 * either the balance, type and date getters or getError hold values; all of them return null
 * before then.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

public class GetMonthlyStatementBalance implements Command
{
	String _request = null;
	String _response = null;
	String _returnCode = null;
	String _returnReason = null;
	Map<String, Object>	_rHash;
	String _balance = null;
	String _type = null;
	String _effectiveDate = null;

	public GetMonthlyStatementBalance(String userIdentifier, String identifierKey, String date, String accountId)
	{
		_request  = "$input = {Cardholder => '" + escape(userIdentifier) + "',\n";
		_request += "Identifier => '"+escape(identifierKey)+"',\n";
		_request += "Account => '"+escape(accountId)+"',\n";
		// Date is the last key, so it carries the closing brace of the Perl hash.
		_request += "Date => '"+escape(date)+"',}\n;";
		_request += "$output=optim::CardholderStatementAccountBalance($input);";
		LogWriter.logDebug("GetMonthlyStatementBalance:request="+_request);
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string.
	 */
	private static String escape(String value)
	{
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public String getRequestString()
	{
		return _request;
	}

	public String getBalance()
	{
		return _balance;
	}

	public String getType()
	{
		return _type;
	}

	public String getEffectiveDate()
	{
		return _effectiveDate;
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
			// A positive ReturnValue is a failure, and only its reason is kept. Otherwise Balance,
			// Type and Date are copied as strings, and any key missing from the reply leaves its
			// getter returning null.
			if (Integer.parseInt(_returnCode) > 0)
			{
				_returnReason = (String) _rHash.get("ReasonText");
			}
			else
			{
				_balance = (String) _rHash.get("Balance");
				_type = (String) _rHash.get("Type");
				_effectiveDate = (String) _rHash.get("Date");
			}
		}
	}
}
