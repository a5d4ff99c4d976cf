/*
 * Looks up a cardholder's basic details by building a Perl snippet that calls
 * optim::CardholderLookup and then parsing its reply. A constructor assembles the request text,
 * which the caller reads with getRequestString. The caller passes the reply to setResponseString,
 * which fills an OptimCardholderInfo on success or keeps the reason text on failure. getInfo and
 * getError are only meaningful after setResponseString has run.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/**
 * Return some basic information about a cardholder (Name/Card/CampusID..)
 *
 */
public class GetCardholderInfo implements Command
{
	String _cardId = null;
	String _campusId = null;
	String _request = null;
	String _response = null;
	String _returnCode = null;
	String _returnReason = null;
	String _school = null;
	String _ident = null;

	Map<String, Object> _rHash;
	OptimCardholderInfo oci = null;

	public GetCardholderInfo(String cardHolderId, String school)
	{
		_cardId = cardHolderId;
		_school = school;
		// The two-argument form always sends Identifier 'Reference', and each value goes through
		// escape so a quote inside it stays part of the Perl string.
		_request  = "$input = {Cardholder => '" + escape(_cardId) + "',\n";
		_request += "Identifier => 'Reference',\n";
		_request += "School => '" + escape(_school) + "',}\n;";
		_request += "$output=optim::CardholderLookup($input);";
		LogWriter.logDebug("GetCardholderInfo:request="+_request);
	}


	public GetCardholderInfo(String cardHolderId, String school,
							 String identifier)
	{
		_cardId = cardHolderId;
		_school = school;
		_ident = identifier;

		_request  = "$input = {Cardholder => '" + escape(_cardId) + "',\n";
		_request += "Identifier => '"+escape(_ident)+"',\n";
		_request += "School => '" + escape(_school) + "',}\n;";
		_request += "$output=optim::CardholderLookup($input);";
		LogWriter.logDebug("GetCardholderInfo:request="+_request);
	}

	public GetCardholderInfo(String cardHolderId, String school,
							 String identifier, String campusId)
	{
		_cardId = cardHolderId;
		_campusId = campusId;
		_school = school;
		_ident = identifier;

		// This is the same request as the three-argument form, with an added CardholderCampusID
		// key placed before Identifier.
		_request  = "$input = {Cardholder => '" + escape(_cardId) + "',\n";
		_request += "CardholderCampusID => '" +escape(_campusId) + "',\n";
		_request += "Identifier => '"+escape(_ident)+"',\n";
		_request += "School => '" + escape(_school) + "',}\n;";
		_request += "$output=optim::CardholderLookup($input);";
		LogWriter.logDebug("GetCardholderInfo:request="+_request);
	}

	public String getRequestString ()
	{
		return _request;
	}

	/**
	 * Escapes a value for use inside a single-quoted Perl string.
	 */
	private static String escape(String value)
	{
		if (value == null)
			return null;
		// Backslashes are doubled before quotes are escaped, because the reverse order would
		// double the backslash just added; O'Brien becomes O\'Brien, not O\\'Brien. A null value
		// stays null, and concatenation writes it as the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public OptimCardholderInfo getInfo()
	{
		return oci;
	}

	public String getError()
	{
		return _returnReason;
	}

	public void setResponseString (String response)
	{
		// A new info object is made on every call, so after a failed reply, or one with no
		// ReturnValue, getInfo returns an empty object rather than null.
		oci = new OptimCardholderInfo();
		_response = response;
		_rHash =	OptimUtil.stringToHash(_response);
		if (_rHash.containsKey("ReturnValue"))
		{
			_returnCode = (String) _rHash.get("ReturnValue");
			// Any positive code is a failure that carries ReasonText, and zero or below fills the
			// info object. A non-numeric code throws NumberFormatException.
			if (Integer.parseInt(_returnCode) > 0)
			{
				_returnReason = (String) _rHash.get("ReasonText");
			}
			else
			{
				String cardholder = (String) _rHash.get("Cardholder");
				String cardholderCampusID = (String) _rHash.get("CardholderCampusID");
				String cardholderCard = (String) _rHash.get("CardholderCard");
				String cardholderName = (String) _rHash.get("CardholderName");
				String issueDate  = (String) _rHash.get("CardholderIssueDate");

				oci.setCardholder(cardholder);
				oci.setCardholderCampusID(cardholderCampusID);
				oci.setCardholderCard(cardholderCard);
				oci.setCardholderName(cardholderName);
				oci.setCardholderIssueDate(issueDate);
			}
		}

	}
}
