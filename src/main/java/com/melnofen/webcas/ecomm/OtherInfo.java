/*
 * An ordered hashtable of arbitrary keys and values with nothing added beyond serialization
 * support.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;

public class OtherInfo extends OrderedHashtable<Object, Object> implements Serializable
{
	private static final long serialVersionUID = 3129704897986289193L;

	public OtherInfo()
	{
		super();
	}
}
