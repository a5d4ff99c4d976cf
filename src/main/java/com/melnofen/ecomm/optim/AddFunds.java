/*
 * Builds a request that sends a cardholder id, the fixed identifier type Reference and an account
 * to optim::CardholderLookup, and parses the reply. setResponseString keeps the raw reply, turns
 * it into a map and stores ReturnValue, plus ReasonText when ReturnValue is positive.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

public class AddFunds implements Command
{
    String _cardId;
    String _accountId;
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;
    Map<String, Object> _rHash;

    public AddFunds(String cardHolderId, String account)
    {
        _cardId = cardHolderId;

        // The cardholder id and account pass through OptimUtil.escape before quoting; Identifier
        // is always the literal Reference.
        _request = "$input = {Cardholder => '" + OptimUtil.escape(_cardId) + "',\n";
        _request = _request + "Identifier => 'Reference',\n";
        _request = _request + "Account => '" + OptimUtil.escape(account) + "',}\n;";
        _request = _request + "$output=optim::CardholderLookup($input);";
        LogWriter.logDebug("AddFunds:request=" + _request);
    }

    public String getRequestString()
    {
        return _request;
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
