package com.melnofen.ecomm.optim;

/**
 * Deletes a security rule (e.g. CardholderAccountBalance) for one account, or for every account
 * when no account is given.
 */
public class SecurityDeleteRule extends SecurityCommand
{
    public SecurityDeleteRule(String rule)
    {
        super("SecurityDeleteRule", "Rule => '" + OptimUtil.escape(rule) + "',");
    }

    public SecurityDeleteRule(String accountId, String rule)
    {
        super("SecurityDeleteRule", accountRule(accountId, rule));
    }
}
