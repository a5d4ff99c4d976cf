/*
 * Suspends a cardholder's card: the constructor hands the user to CardholderCommand and logs the
 * resulting request, and getPerlClass names the Perl routine optim::CardholderCardSuspend.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

/**
 * Suspends a cardholder's card.
 */
public class CardholderSuspend extends CardholderCommand
{
	private static final String SUSPEND_PERL_CLASS = "optim::CardholderCardSuspend";


	public CardholderSuspend(User user)
	throws Exception
	{
		super(user);
		LogWriter.logDebug("CardholderSuspend:request=" + getRequestString());
	}


	public String getPerlClass()
	{
		return SUSPEND_PERL_CLASS;
	}
}
