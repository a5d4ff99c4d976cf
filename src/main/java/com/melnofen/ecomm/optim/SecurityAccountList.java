package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.TSSystemAccount;
import com.melnofen.webcas.util.LogWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the card system's accounts. A good reply carries Data => {accountId => 'name', ...}.
 */
public class SecurityAccountList implements Command
{
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;
    Map<String, TSSystemAccount> _accounts = null;

    public SecurityAccountList()
    {
        _request = "$input = {}\n;$output=optim::SecurityAccountList($input);";
        LogWriter.logDebug("SecurityAccountList:request=" + _request);
    }

    public String getRequestString()
    {
        return _request;
    }

    public String getError()
    {
        return _returnReason;
    }

    /**
     * The accounts by account id, or null until a good reply has been read.
     */
    public Map<String, TSSystemAccount> getSystemAccounts()
    {
        return _accounts;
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
            else
            {
                _accounts = new LinkedHashMap<String, TSSystemAccount>();
                Object data = rHash.get("Data");
                if (data instanceof Map)
                {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>)data).entrySet())
                    {
                        _accounts.put((String)entry.getKey(), new TSSystemAccount((String)entry.getValue()));
                    }
                }
            }
        }
    }
}
