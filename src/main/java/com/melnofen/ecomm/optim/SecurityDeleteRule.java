package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/**
 * Deletes a security rule (e.g. CardholderAccountBalance) for one account, or for every account
 * when no account is given.
 */
public class SecurityDeleteRule implements Command
{
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;

    public SecurityDeleteRule(String rule)
    {
        _request = "$input = {Rule => '" + OptimUtil.escape(rule) + "',}\n;";
        _request = _request + "$output=optim::SecurityDeleteRule($input);";
        LogWriter.logDebug("SecurityDeleteRule:request=" + _request);
    }

    public SecurityDeleteRule(String accountId, String rule)
    {
        _request = "$input = {Account => '" + OptimUtil.escape(accountId) + "',\n";
        _request = _request + "Rule => '" + OptimUtil.escape(rule) + "',}\n;";
        _request = _request + "$output=optim::SecurityDeleteRule($input);";
        LogWriter.logDebug("SecurityDeleteRule:request=" + _request);
    }

    public String getRequestString()
    {
        return _request;
    }

    /**
     * ReasonText of a failed reply, or null when the rule was deleted.
     */
    public String getError()
    {
        return _returnReason;
    }

    public void setResponseString(String str)
    {
        _response = str;
        Map<String, Object> rHash = OptimUtil.stringToHash(_response);
        if (rHash.containsKey("ReturnValue"))
        {
            _returnCode = (String)rHash.get("ReturnValue");
            if (Integer.parseInt(_returnCode) > 0)
            {
                _returnReason = (String)rHash.get("ReasonText");
            }
        }
    }
}
