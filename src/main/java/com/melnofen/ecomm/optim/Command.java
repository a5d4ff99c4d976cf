package com.melnofen.ecomm.optim;

/**
 * One optim request: the request text sent to the card system and the reply text it answers.
 */
public interface Command
{
	String getRequestString();

	void setResponseString(String response);
}
