/*
 * Requests a cardholder's statement transactions between two dates through
 * optim::CardholderStatementTransactions. The superclass supplies the identifier fields and parses
 * the reply into lists grouped by account. This class only builds the request, and
 * getTransactionRecords returns the whole account-keyed map.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.TransactionRecord;

import com.melnofen.webcas.util.LogWriter;

import java.util.List;
import java.util.Map;

/**
 * Reuses the transaction history parsing to return a statement's
 * transactions between a start and an end date.
 */
public class GetMonthlyStatement extends GetTransactionHistoryStatement implements Command
{
	String _sDate;
	String _eDate;

	public GetMonthlyStatement(String userIdentifier, String identifierType, String startDate, String endDate)
		throws Exception
	{
		super(userIdentifier, identifierType);
		_sDate = startDate;
		_eDate = endDate;
		init(userIdentifier, identifierType, startDate, endDate);
	}

	public GetMonthlyStatement(User user, String startDate, String endDate) throws Exception
	{
		super(user);
		_sDate = startDate;
		_eDate = endDate;
		// The User form depends on super(user) having set _userIdentifier and _identifierType
		// before init reads them.
		init(_userIdentifier, _identifierType, startDate, endDate);
	}

	public Map<String, List<TransactionRecord>> getTransactionRecords()
	{
		return transactions;
	}

	protected void init(String userIdentifier, String identifierType, String startDate, String endDate) throws Exception
	{
		// The dates are escaped but otherwise sent exactly as given, with no checking or
		// reformatting.
		_request  = "$input = {Cardholder => '" + escape(userIdentifier) + "',\n";
		_request += "Identifier => '"+escape(identifierType)+"',\n";
		_request += "StartDate => '"+escape(startDate)+"',\n";
		_request += "EndDate => '"+escape(endDate)+"',}\n;";
		_request += "$output=optim::CardholderStatementTransactions($input);";
		LogWriter.logDebug("GetMonthlyStatement:request="+_request);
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
