/*
 * String constants shared by callers: credit-card transaction type names, store setting names for
 * email, greeting and tax, and two country codes kept as strings rather than numbers.
 */
package com.melnofen.webcas.util;

/**
 * The constants to define some string definition used in BB Commerce.
 */
public interface BbMarketConstants
{
	public static final String CC_PREAUTH = "PreAuth";
	public static final String CC_AUTH = "Auth";
	public static final String CC_POSTAUTH = "PostAuth";
	public static final String CC_VOID = "Void";

	public static final String STORE_EMAIL = "CampusStoreEmail";
	public static final String STORE_GREETING = "CampusStoreGreeting";
	public static final String STORE_TAX = "CampusStoreTax";

	public static final String US = "840";
	public static final String CANADA = "124";
}
