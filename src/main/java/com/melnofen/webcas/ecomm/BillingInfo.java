package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Billing details of an invoice, kept as name/value pairs.
 */
public class BillingInfo extends OrderedHashtable<Object, Object> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public BillingInfo()
	{
		super();
	}
}
