/*
 * Shared base for transaction-list commands: a constructor fixes the cardholder identifier and
 * type, a subclass writes _request, and setResponseString turns the reply into TransactionRecord
 * lists grouped by account. The reply's CurrentStart, CurrentEnd and CanDoMore values are kept for
 * the caller to read. Subclasses use the transactions map and the identifier fields directly.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.TransactionRecord;
import blackboard.ecomm.communication.ReferenceIdUtil;

import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses a transaction list response into transaction records grouped by account.
 */
public class GetTransactionHistoryStatement implements Command
{
	String _request = null;
	String _response = null;
	String _returnCode = null;
	String _returnReason = null;
	String _history = null;

	Map<String, Object>		_rHash;
	/**
	 * The map is keyed by each record's Account value. Each list keeps the reply's index order,
	 * and a repeated setResponseString appends to the existing lists.
	 */
	Map<String, List<TransactionRecord>>	transactions = new HashMap<String, List<TransactionRecord>>();
	String cEnd;
	String cStart;
	String canDoMore;
    protected String _userIdentifier;
    protected String _identifierType;

    public GetTransactionHistoryStatement(User user) throws Exception
    {
        _userIdentifier = ReferenceIdUtil.getIdentifier(user);
        _identifierType =  ReferenceIdUtil.getIdentifierKey();
    }

    public GetTransactionHistoryStatement(String userIdentifier, String identifierType) throws Exception
    {
        _userIdentifier = userIdentifier;
        _identifierType =  identifierType;
    }

	public String getRequestString()
	{
		return _request;
	}

	public String getCurrentStart()
	{
		return cStart;
	}

	public String getCurrentEnd()
	{
		return cEnd;
	}

	public String getCanDoMore()
	{
		return canDoMore;
	}

    public void setResponseString(String response)
	{
		int tCount = 0;

		_response = response;

		_rHash =	OptimUtil.stringToHash(_response);
		if (_rHash.containsKey("ReturnValue"))
		{
			_returnCode = (String) _rHash.get("ReturnValue");
			if (Integer.parseInt(_returnCode) > 0)
			{
				_returnReason = (String) _rHash.get("ReasonText");
				LogWriter.logDebug("Error"+_returnReason);
			}
			else
			{
				// When the reply lacks CurrentEnd or CurrentStart, a question mark padded with
				// spaces is stored instead. CanDoMore has no fallback and stays null.
				if (_rHash.containsKey("CurrentEnd"))
					cEnd = (String) _rHash.get("CurrentEnd");
				else
					cEnd = "?                   ";

				if (_rHash.containsKey("CurrentStart"))
					cStart = (String) _rHash.get("CurrentStart");
				else
					cStart = "?                 ";

				if (_rHash.containsKey("CanDoMore"))
					canDoMore = (String) _rHash.get("CanDoMore");

				// Count must be present, or nothing is parsed; the start and end values above are
				// already set by this point.
				if (! _rHash.containsKey("Count"))
				{
					LogWriter.logDebug("Can't find Count");
					return;
				}

				String strCount = (String) _rHash.get("Count");
				tCount  = Integer.parseInt(strCount);
				if (tCount > 0)
				{
					// A positive Count with no Data returns without adding any records.
					if (! _rHash.containsKey("Data"))
						return;
					Map<String, Object>	dataHash = (Map<String, Object>) _rHash.get("Data");
					for (int i =0; i < tCount; i++)
				    {
						// Entries are looked up by index string, so a Count of 2 reads "0" and "1"
						// from Data.
						Map<String, String> transactionHashData = readTransaction(String.valueOf(i), dataHash );
						TransactionRecord transactionRecord = new TransactionRecord();
						String taccount = transactionHashData.get("Account");
						transactionRecord.setTransFund(taccount);
						String ttime = transactionHashData.get("Date");
						transactionRecord.setTransDate(ttime);
						String amount = transactionHashData.get("Amount");
						// Amounts arrive as whole cents and are divided by 100: "1250" gives 12.5,
						// stored as "12.5", and "-500" is stored as "-5.0". A non-numeric amount
						// throws NumberFormatException.
						String dollarAmount = Double.toString(Double.parseDouble(amount) / 100);
						transactionRecord.setTransAmount(dollarAmount);
						transactionRecord.setTransType(transactionHashData.get("TransactionType"));
						String tlocation = transactionHashData.get("LocationName");
						transactionRecord.setTransLocation(tlocation);

						// The first record seen for an account creates that account's list and
						// registers it in the map.
						List<TransactionRecord> accountTransactions = transactions.get(taccount);
						if(accountTransactions == null)
						{
						    accountTransactions = new ArrayList<TransactionRecord>();
						    transactions.put(taccount, accountTransactions);
						}
						accountTransactions.add(transactionRecord);
					}
				}
				else
				{
					_history = "No Transaction History exists for your specified selection Criteria";
				}
			}
		}
	}

	/**
	 * Returns the transaction entry stored under the given index, or null if it is not a map.
	 */
	private Map<String, String> readTransaction(String idx, Map<String, Object> data)
	{
		Object obj = null;

		Map<String, String> tmpHash = null;

		obj = data.get(idx);
		if (obj instanceof Map)
			tmpHash = (Map<String, String>) obj;
		else
			LogWriter.logDebug("Uh Oh");

		return tmpHash;
	}
}
