/*
 * Fetches the statement contact list through optim::CardholderStatementContact. The constructor
 * builds a request with a fixed input hash. setResponseString then reads Count entries from the
 * reply's Data map, keyed "0" to Count-1, into the list that getContactList returns.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;
import java.util.Vector;

public class GetMonthlyStatementContact implements Command
{
	String _request = null;
	String _response = null;
	String _returnCode = null;
	String _returnReason = null;
	String _history = null;

	Map<String, Object>		_rHash;
	/**
	 * The list is created with the object and only appended to, so calling setResponseString again
	 * adds to the earlier entries.
	 */
	Vector<Map<?, ?>>	cList = new Vector<Map<?, ?>>();


	public GetMonthlyStatementContact()
	{
		_request  = "$input = {foo => 'bar',\n";
		_request += "}\n;";
		_request += "$output=optim::CardholderStatementContact($input);";
		LogWriter.logDebug("GetMonthlyStatementContact:request="+_request);
	}

	public String getRequestString()
	{
		return _request;
	}

	public Vector<Map<?, ?>> getContactList()
	{
		return cList;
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
				Map<String, String>	dataHash = (Map<String, String>) _rHash.get("Data");
				// Without a Count key the list stays as it was, even on a successful reply.
				if (! _rHash.containsKey("Count"))
				{
					LogWriter.logDebug("Can't find Count");
					return;
				}

				String strCount = (String) _rHash.get("Count");
				tCount  = Integer.parseInt(strCount);
				if (tCount > 0)
				{
					// Keys are decimal index strings, so a Count of 3 reads entries "0", "1" and
					// "2". An entry that is not a map is added to the list as null.
					for (int i =0; i < tCount; i++)
				    {
						Map<?, ?> tmpHash = readContacts(String.valueOf(i), dataHash );
						cList.add (tmpHash);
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
	 * Returns the contact entry stored under the given index, or null if it is not a map.
	 */
	private Map<?, ?> readContacts(String idx, Map<String, String> data)
	{
		Object obj = null;

		Map<?, ?> tmpHash = null;

		obj = data.get(idx);
		if (obj instanceof Map)
			tmpHash = (Map<?, ?>) obj;
		else
			LogWriter.logDebug("Uh Oh");

		return tmpHash;
	}

}
