/*
 * Sends the SecurityUserListAccess request with no input fields. For a good reply, SecurityCommand
 * hands the Data to readData, which stores each account/rule pair as one string in _rules. The
 * three getters test one fixed rule name for an account, so before a good reply, or after a failed
 * one, every getter returns false.
 */
package com.melnofen.ecomm.optim;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the security rules in force. A good reply carries
 * Data => {0 => {Account => '7', Rule => 'CardholderAccountBalance'}, ...}; a rule present for
 * an account allows that operation on it.
 */
public class SecurityUserListAccess extends SecurityCommand
{
    Set<String> _rules = new HashSet<String>();

    public SecurityUserListAccess()
    {
        super("SecurityUserListAccess", "");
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

    void readData(Object data)
    {
        if (data instanceof Map)
        {
            for (Object entry : ((Map<?, ?>)data).values())
            {
                if (entry instanceof Map)
                {
                    Map<?, ?> rule = (Map<?, ?>)entry;
                    // Joins account and rule with a newline, e.g. Account '7' and Rule
                    // 'CardholderAccountBalance' give "7\nCardholderAccountBalance", the key the
                    // getters build. A missing field becomes the text null. Data entries that are
                    // not nested hashes are skipped.
                    _rules.add(rule.get("Account") + "\n" + rule.get("Rule"));
                }
            }
        }
    }
}
