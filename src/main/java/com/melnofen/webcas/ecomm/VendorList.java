/*
 * Wraps a vector of vendor summaries in insertion order with duplicates kept; getList hands out
 * the live vector.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class VendorList
{
	private Vector<VendorData> list = new Vector<VendorData>();
	
	public VendorList()
	{
		super();
	}
	
	public void add(VendorData vendorData)
	{
		list.add(vendorData);
	}

	public Vector<VendorData> getList()
	{
		return list;
	}

	public void setList(Vector<VendorData> list)
	{
		this.list = list;
	}
	
}
