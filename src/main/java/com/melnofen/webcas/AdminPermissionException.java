package com.melnofen.webcas;

/**
 * This class represents the exception which is thrown when no admin privilege 
 * found.
 */
public class AdminPermissionException extends Exception
{
	private static final long serialVersionUID = 4933723125698661193L;
	
	/**
	 * Every instance carries this fixed message; no constructor takes other text.
	 */
	private static final String msg = "Sorry, you do not have Administrator's permission";
	
	/**
     * Default constructor. 
     */
	public AdminPermissionException()
	{
		super(msg);
	}

}
