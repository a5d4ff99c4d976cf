/*
 * Wraps a vector of product type data in insertion order with duplicates kept; getList returns the
 * live vector, not a copy.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class ProdTypeList
{
	private Vector<BbProductTypeData> list = new Vector<BbProductTypeData>();
	
	public ProdTypeList()
	{
		super();
	}
	
	public void add(BbProductTypeData d)
	{
		list.add(d);
	}

	public Vector<BbProductTypeData> getList()
	{
		return list;
	}

	public void setList(Vector<BbProductTypeData> list)
	{
		this.list = list;
	}
	
}
