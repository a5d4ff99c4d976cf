package com.melnofen.ecomm.optim;

import com.melnofen.webcas.util.LogWriter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the security rules in force. A good reply carries
 * Data => {0 => {Account => '7', Rule => 'CardholderAccountBalance'}, ...}; a rule present for
 * an account allows that operation on it.
 */
public class SecurityUserListAccess implements Command
{
    String _request;
    String _response;
    String _returnCode;
    String _returnReason;
    Set<String> _rules = new HashSet<String>();

    public SecurityUserListAccess()
    {
        _request = "$input = {}\n;$output=optim::SecurityUserListAccess($input);";
        LogWriter.logDebug("SecurityUserListAccess:request=" + _request);
    }

    public String getRequestString()
    {
        return _request;
    }

    public String getError()
    {
        return _returnReason;
    }

    public boolean getIsAccountBalanceAllowed(String accountId)
    {
        return _rules.contains(accountId + "\n" + "CardholderAccountBalance");
    }

    public boolean getIsDepositAllowed(String accountId)
    {
        return _rules.contains(accountId + "\n" + "CardholderAccountDeposit");
    }

    public boolean getIsTransactionHistoryAllowed(String accountId)
    {
        return _rules.contains(accountId + "\n" + "CardholderAccountTransactionHistory");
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
            else if (rHash.get("Data") instanceof Map)
            {
                for (Object entry : ((Map<?, ?>)rHash.get("Data")).values())
                {
                    if (entry instanceof Map)
                    {
                        Map<?, ?> rule = (Map<?, ?>)entry;
                        _rules.add(rule.get("Account") + "\n" + rule.get("Rule"));
                    }
                }
            }
        }
    }
}
