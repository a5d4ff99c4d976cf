/*
 * Pairs one product with one category; both references start null, and the setters accept any
 * value, including null, without checks.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class ProductMembership  extends BasicEntity
{

	private static final long serialVersionUID = -1252854128667269890L;

	private BbProduct product = null;
	private Category category = null;  

	public void setCategory(Category value)
	{
		category = value;
	}
	
	public Category getCategory()
	{
		return category;
	}
	
	
	public void setProduct(BbProduct value)
	{
		product = value;
	}
	
	public BbProduct getProduct()
	{
		return product;
	}

}
