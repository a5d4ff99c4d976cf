package com.melnofen.ecomm.optim;

/**
 * Adds a security rule (e.g. CardholderAccountBalance) for one account, which allows that
 * operation on the account.
 */
public class SecurityAddRule extends SecurityCommand
{
    public SecurityAddRule(String accountId, String rule)
    {
        super("SecurityAddRule", accountRule(accountId, rule));
    }
}
