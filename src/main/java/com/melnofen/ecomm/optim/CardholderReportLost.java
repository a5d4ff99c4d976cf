/*
 * Reports a cardholder's card lost: the constructor hands the user to CardholderCommand and logs
 * the resulting request, and getPerlClass names the Perl routine optim::CardholderCardReportLost.
 */
package com.melnofen.ecomm.optim;

import blackboard.data.user.User;

import com.melnofen.webcas.util.LogWriter;

/**
 * Reports a cardholder's card as lost.
 */
public class CardholderReportLost extends CardholderCommand
{
	private static final String REPORT_LOST_PERL_CLASS = "optim::CardholderCardReportLost";


	public CardholderReportLost(User user)
	throws Exception
	{
		super(user);
		LogWriter.logDebug("CardholderReportLost:request=" + getRequestString());
	}

	public String getPerlClass()
	{
		return REPORT_LOST_PERL_CLASS;
	}
}
