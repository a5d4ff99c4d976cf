/*
 * Wraps a vector of product data in insertion order with duplicates kept; getList hands out the
 * live vector itself.
 */
package com.melnofen.webcas.ecomm;

import java.util.Vector;

public class ProdList
{
	private Vector<BbProductData> list = new Vector<BbProductData>();
	
	public ProdList()
	{
		super();
	}
	
	public void add(BbProductData prod)
	{
		list.add(prod);
	}

	public Vector<BbProductData> getList()
	{
		return list;
	}

	public void setList(Vector<BbProductData> list)
	{
		this.list = list;
	}
	
}
