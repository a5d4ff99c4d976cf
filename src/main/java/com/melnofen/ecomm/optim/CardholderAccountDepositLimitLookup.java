/*
 * Asks optim::CardholderAccountDepositLimitLookup for the web deposit limits of one cardholder
 * account, for the CardholderAccountDeposit operation. setResponseString must be called before the
 * getters are read. When ReturnValue is positive it fills only the error text. Otherwise it fills
 * the maximum and minimum from the AccountPlanWebDepositMaximum and AccountPlanWebDepositMinimum
 * entries.
 */
package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

public class CardholderAccountDepositLimitLookup implements Command
{

    String _cardId;
    String _request;
    String _response;
    String _returnCode;
    String _returnReason = null;
    String _school = null;
    String _ident = null;
    String _maxDeposit = null;
    String _minDeposit = null;
    Map<String, Object> _rHash;

    public CardholderAccountDepositLimitLookup(String cardHolderId, String acctId)
    {
        _cardId = cardHolderId;
        _request = "$input = {Cardholder => '" + OptimUtil.escape(_cardId) + "',\n";
        _request = _request + "Identifier => 'Reference',\n";
        _request = _request + "Account => '" + OptimUtil.escape(acctId) + "',\n";
        _request = _request + "Operation => 'CardholderAccountDeposit',}\n;";
        _request = _request + "$output=optim::CardholderAccountDepositLimitLookup($input);";
        LogWriter.logDebug("CardholderAccountDepositLimitLookup:request=" + _request);
    }


    public String getRequestString()
    {
        return _request;
    }


    public String getError()
    {
        return _returnReason;
    }


    public String getMaxDeposit()
    {
        return _maxDeposit;
    }


    public String getMinDeposit()
    {
        return _minDeposit;
    }


    public void setResponseString(String str)
    {

        _response = str;
        _rHash = OptimUtil.stringToHash(_response);
        if (_rHash.containsKey("ReturnValue"))
        {
            _returnCode = (String)_rHash.get("ReturnValue");
            // The error and the limits exclude each other: a failure sets only _returnReason and a
            // success only the two limits. A reply without ReturnValue leaves all three at their
            // starting null.
            if (Integer.parseInt(_returnCode) > 0)
            {
                _returnReason = (String)_rHash.get("ReasonText");
            }
            else
            {
                _maxDeposit = (String)_rHash.get("AccountPlanWebDepositMaximum");
                _minDeposit = (String)_rHash.get("AccountPlanWebDepositMinimum");               
            }

        }
    }
}
