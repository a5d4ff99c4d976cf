/*
 * Adds one vendor reference to a definition list; the field starts null and, being
 * package-private, can be set without the accessor.
 */
package com.melnofen.webcas.data;

import com.melnofen.webcas.DefinitionList;
import com.melnofen.webcas.ecomm.Vendor;

/**
 * Data access of the product vendor.
 */
public class VendorData extends DefinitionList
{

	private static final long serialVersionUID = 1169242647112609354L;

	Vendor vendor = null;

	public VendorData()
	{
		super();
	}

	public void setVendor(Vendor v)
	{
		vendor = v;
	}

	public Vendor getVendor()
	{
		return vendor;
	}
}
