package com.melnofen.ecomm.optim;

import com.melnofen.ecomm.common.TSSystemAccount;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the card system's accounts. A good reply carries Data => {accountId => 'name', ...}.
 */
public class SecurityAccountList extends SecurityCommand
{
    Map<String, TSSystemAccount> _accounts = null;

    public SecurityAccountList()
    {
        super("SecurityAccountList", "");
    }

    /**
     * The accounts by account id, or null until a good reply has been read.
     */
    public Map<String, TSSystemAccount> getSystemAccounts()
    {
        return _accounts;
    }

    void readData(Object data)
    {
        _accounts = new LinkedHashMap<String, TSSystemAccount>();
        if (data instanceof Map)
        {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>)data).entrySet())
            {
                _accounts.put((String)entry.getKey(), new TSSystemAccount((String)entry.getValue()));
            }
        }
    }
}
