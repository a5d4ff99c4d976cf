/*
 * Checked exception carrying one fixed message: the card office has not been set up yet.
 */
package com.melnofen.webcas;

public class CardSystemNotSetupException extends Exception
{
	private static final long serialVersionUID = -6664041722359033840L;

	private static final String msg = "Sorry, Card Office has not been set up yet.";
	
	public CardSystemNotSetupException()
	{
		super(msg);
	}
	
}
