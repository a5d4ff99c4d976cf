/*
 * Requests one account's transaction history from a start day through
 * optim::CardholderTransactionHistory. The superclass supplies the cardholder identifier and type
 * and parses the reply into lists grouped by account. getTransactionRecords then picks the list
 * for the account this object asked about.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.TransactionRecord;

import com.melnofen.webcas.util.LogWriter;

import java.util.List;

/**
 * The GetTransactionHistory lists all transactions relative to the Account
 * key.
 */
public class GetTransactionHistory extends GetTransactionHistoryStatement implements Command
{
	private String _userAccountId;

	public GetTransactionHistory(User user, String userAccountId, int startDay)
		throws Exception
	{
		super(user);
		_userAccountId = userAccountId;
		init(_userIdentifier, _identifierType, userAccountId, startDay);
	}

	public GetTransactionHistory(String userIdentifier, String identifierType, String userAccountId, int startDay)
		throws Exception
	{
		super(userIdentifier, identifierType);
		_userAccountId = userAccountId;
		init(userIdentifier, identifierType, userAccountId, startDay);
	}

	public List<TransactionRecord> getTransactionRecords()
	{
		// This returns null before setResponseString runs, and also when the reply held no
		// transactions under this exact account key.
		return transactions.get(_userAccountId);
	}

	/**
	 * Builds the request string.
	 */
    protected void init(String userIdentifier, String identifierType, String userAccountId, int startDay) throws Exception
	{
		_request  = "$input = {Cardholder => '" + escape(userIdentifier) + "',\n";
		_request += "Identifier => '"+escape(identifierType)+"',\n";
		_request += "Account => '"+escape(userAccountId)+"',\n";
		// startDay is an int, so it is written unescaped as its decimal text; for example, 30
		// becomes '30'.
		_request += "StartDay => '"+String.valueOf(startDay)+"',}\n;";
		_request += "$output=optim::CardholderTransactionHistory($input);";
		LogWriter.logDebug("GetTransactionHistory:request="+_request);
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
}
