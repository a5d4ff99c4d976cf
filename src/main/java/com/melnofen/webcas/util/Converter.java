package com.melnofen.webcas.util;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The convert holds several utility function for converting data
 * from one format to another format.
 */
public class Converter 
{
	/**
	 * Format a Float value into a Float with 2 digits, round-off to the next digit.
	 * @deprecated it returns a float; it's safer to use the string version.
	 */
	@Deprecated
	public static Float reformatDollar(Float p) 
	{
		if (p == null) return null;
		DecimalFormat dformat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return Float.valueOf(dformat.format(p));
	}

	/**
	 * @deprecated formatting money from a float is imprecise.
	 */
	@Deprecated
	public static String reformatDollarToString(Float p) 
	{
		if (p == null) return null;
		DecimalFormat dformat = new DecimalFormat("0.00");
		return dformat.format(p);
	}

	/**
	 * Format a percent value with 2 digits.
	 */
	public static String reformatPercentToString(Float p) 
	{
		if (p == null) return null;
		DecimalFormat dformat = new DecimalFormat("0.00");
		return dformat.format(p);
	}

	/** 
	 * Convert a string to a positive numeric value.
	 */
	public static int parsePositiveNumber(String str_num) {
		int num = -1;
		try {
			num = Integer.parseInt(str_num);
		} catch (NumberFormatException e) {
			return -1;
		}

		if (num < 0) {
			return -1;
		} else {
			return num;
		}
	}

	public synchronized static String toHexString(String in) 
	{
		MessageDigest md=null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			LogWriter.logError("Error getting MessageDigest MD5 "+e);
			return null;
		}

		md.update(in.getBytes());

		byte[] output = md.digest();
		StringBuilder hexString = new StringBuilder();
		String tmp = null;
		for (int i=0; i<output.length; i++) {
			tmp = Long.toHexString(0xff & output[i]).toUpperCase();
			if (tmp != null && tmp.length()==1) {
				hexString.append("0");
			}
			hexString.append(tmp);
		}

		return hexString.toString();
	}
    
	/**
	 * Remove the \ (a.k.a. backslash) char in the input.
	 */
	public static String removeSlash(String s) {
		if (s==null) {
			return s;
		} 
    	
		String r = "";
		for (int i = 0; i<s.length(); i++) {
			if (s.charAt(i)!='\\') r = r + s.charAt(i);
		}

		return r;  
	}   

	/**
	 * Partial implementation of replace() function.
	 * The functionalities are not complete, but we can take the problem 
	 * here.
	 */
	public static String replace(String source, String rep, String tok) {
		if (rep==null || rep.equals(tok) || tok.length()==0) {
			return source;
		}

		int safty = 0; // prevent endless loop
		StringBuilder sb = null;
		int idx = 0;

		while (true) {
			sb = new StringBuilder();
			// Searches on after the last replacement, so a token inside rep is not replaced again.
			idx = source.indexOf(tok, idx);
			if (idx==-1 || safty >10000) {
				return source;
			} else {
				sb.append(source.substring(0, idx));
				sb.append(rep);
				sb.append(source.substring((idx+tok.length()), source.length()));
				source = sb.toString();
				idx += rep.length();
			}
			safty++;
		}
	}

	public static Enumeration<String> split(String source, String tok) 
	{
		if (source==null) return null;
		if (tok==null) tok = " ";
    		
		Vector<String> result = new Vector<String>();
		StringTokenizer st = new StringTokenizer(source, tok);
    		
		while (st.hasMoreTokens()) {
			 result.add(st.nextToken(tok));
		}
    		    		
		return result.elements();    		
	}
}
