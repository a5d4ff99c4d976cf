/*
 * Builds a request that sends the current and new card and campus id values, the cardholder's
 * names and the school to the optim function named by action, then reads the result. Each value
 * comes from cardProps under a fixed key. setResponseString stores ReturnValue, plus ReasonText
 * when ReturnValue is positive, for allGood and getError to read.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;
import java.util.Properties;

public class CardholderCardChangeID implements Command
{

    String _cardId;
    String _accountId;
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;
    Map<String, Object> _rHash;
    String _school;
    String _action;

    public CardholderCardChangeID(String cardHolderId, String school, Properties cardProps, String action)
    {

        _cardId = cardHolderId;
        _school = school;
        _action = action;

        // cardProps.get returns Object, so String.valueOf turns a missing key into the text null;
        // the request is still built and sends 'null' for that field.
        _request = "$input = {CardholderCampusIDNew => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderCampusIDNew"))) + "',\n";
        _request = _request + "School => '" + OptimUtil.escape(_school) + "',\n";
        _request = _request + "CardholderFirstName => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderFirstName"))) + "',\n";
        _request = _request + "CardholderCard => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderCard"))) + "',\n";
        _request = _request + "CardholderLastName => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderLastName"))) + "',\n";
        _request = _request + "CardholderCardNew => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderCardNew"))) + "',\n";
        _request = _request + "CardholderCampusID => '" + OptimUtil.escape(String.valueOf(cardProps.get("CardholderCampusID"))) + "',}\n";
        // The semicolon starts this line instead of ending the line above; the text still reads
        // closing brace, newline, semicolon, then the call, as in the other commands.
        _request = _request + ";$output=optim::" + _action + "($input);";
        LogWriter.logDebug(_action + " Request:" + _request);
    }


    public String getRequestString()
    {
        return _request;
    }


    public boolean allGood()
    {
        // A positive ReturnValue means failure. This needs a response carrying ReturnValue first,
        // because parseInt throws on a null code.
        if (Integer.parseInt(_returnCode) > 0)
        {
            return false;
        }
        return true;
    }


    public String getError()
    {
        return _returnReason;
    }


    public void setResponseString(String str)
    {
        _response = str;
        _rHash = OptimUtil.stringToHash(_response);

        if (_rHash.containsKey("ReturnValue"))
        {
            _returnCode = (String)_rHash.get("ReturnValue");
            if (Integer.parseInt(_returnCode) > 0)
            {
                _returnReason = (String)_rHash.get("ReasonText");
            }
        }

    }
}
