package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

/**
 * Shipping details of an invoice, kept as name/value pairs.
 */
public class ShippingInfo extends OrderedHashtable<Object, Object> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ShippingInfo()
	{
		super();
	}
}
