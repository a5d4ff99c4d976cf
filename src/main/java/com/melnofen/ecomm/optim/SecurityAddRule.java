package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/**
 * Adds a security rule (e.g. CardholderAccountBalance) for one account, which allows that
 * operation on the account.
 */
public class SecurityAddRule implements Command
{
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;

    public SecurityAddRule(String accountId, String rule)
    {
        _request = "$input = {Account => '" + OptimUtil.escape(accountId) + "',\n";
        _request = _request + "Rule => '" + OptimUtil.escape(rule) + "',}\n;";
        _request = _request + "$output=optim::SecurityAddRule($input);";
        LogWriter.logDebug("SecurityAddRule:request=" + _request);
    }

    public String getRequestString()
    {
        return _request;
    }

    /**
     * ReasonText of a failed reply, or null when the rule was added.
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
