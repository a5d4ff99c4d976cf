/*
 * Maps short error-code strings to user-facing messages from a static table filled once at class
 * load. Lookups take the code directly or read it from the request's ec parameter.
 */
package com.melnofen.webcas.util;

import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletRequest;

public class ErrorCode 
{
	private static Map<String, String> ht;
    
	static {
		ht = new Hashtable<String, String>();
    	
		ht.put("NOT_VALID_USER", "Not a valid user, please contact the administrator to set up a login");
		ht.put("NOT_VALID_PASS", "Not a valid password, please enter again");
	}
    
	public static String getEC(String ec){
		return ht.get(ec);
	}
    
	public static String getEC(ServletRequest req) {
		String ec = req.getParameter("ec");    	
		if (ec != null) {
			String msg = ht.get(ec);    		
			// An unknown code still yields text with the code appended directly, e.g. ec=X gives
			// "Unknown Error CodeX".
			if (msg==null) msg = "Unknown Error Code"+ec;
			
			return msg;
		}
		
		return null;    	
	}    
}
