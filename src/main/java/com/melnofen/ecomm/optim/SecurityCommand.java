package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.Map;

/**
 * Base of the security commands: the request calls optim::<function> with the given input fields,
 * and a reply with a positive ReturnValue keeps its ReasonText as the error. Subclasses read the
 * Data of a good reply.
 */
abstract class SecurityCommand implements Command
{
    String _request;
    String _returnReason;

    SecurityCommand(String function, String input)
    {
        _request = "$input = {" + input + "}\n;$output=optim::" + function + "($input);";
        LogWriter.logDebug(function + ":request=" + _request);
    }

    /**
     * The input fields naming one account and one rule.
     */
    static String accountRule(String accountId, String rule)
    {
        return "Account => '" + OptimUtil.escape(accountId) + "',\nRule => '" + OptimUtil.escape(rule) + "',";
    }

    public String getRequestString()
    {
        return _request;
    }

    /**
     * ReasonText of a failed reply, or null when the command succeeded.
     */
    public String getError()
    {
        return _returnReason;
    }

    public void setResponseString(String str)
    {
        Map<String, Object> rHash = OptimUtil.stringToHash(str);
        if (rHash.containsKey("ReturnValue"))
        {
            if (Integer.parseInt((String)rHash.get("ReturnValue")) > 0)
            {
                _returnReason = (String)rHash.get("ReasonText");
            }
            else
            {
                readData(rHash.get("Data"));
            }
        }
    }

    /**
     * Reads the Data of a good reply; the rule commands have none.
     */
    void readData(Object data)
    {
    }
}
