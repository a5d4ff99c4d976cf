package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.platform.intl.LocaleManagerFactory;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * This is a virtual class for handling the shopping cart's product. It only
 * have a few fields and not persistenced
 */
public class BbItem implements Serializable
{
	private static final long serialVersionUID = -1929734114290812110L;

	/**
	 * Referenced Product in this transaction
	 */
	BbProduct bbp = null;

	/**
	 * Number of product in this transaction
	 */
	Integer numItems = null;

	/**
	 * Note of the item
	 */
	String note = null;

	/**
	 * Stores the lookup result as it is. getSubtotal and hasProduct both handle a null product.
	 */
	public BbItem(Integer prod_id, Integer num)
	{
		bbp = ProductManager.getInstance().getProductById(prod_id);
		numItems = num;
	}

	public BbItem(BbProduct b, Integer num)
	{
		bbp = b;
		numItems = num;
	}

	/**
	 * Get the total price
	 */
	public Money getSubtotal()
	{
		if (bbp != null && numItems != null)
		{
			// List price is in cents, so 250 cents times 4 items gives a subtotal of 1000 cents.
			return new Money(bbp.getListPrice() * numItems);
		}
		else
		{
			// Null rather than zero when the product or the quantity is missing.
			return null;
		}
	}

	/**
	 * Get the quantity
	 * 
	 * @return the quantity, 0 if none is set
	 */
	public int getNumberOfItems()
	{
		if (numItems == null)
		{
			return 0;
		}
		return numItems.intValue();
	}

	/**
	 * Set the quantity
	 */
	public void setNumberOfItems(int i)
	{
		numItems = i;
	}

	/**
	 * Returns the product in the item
	 */
	public BbProduct getProduct()
	{
		return bbp;
	}

	/**
	 * Check if the item is for this product
	 * 
	 * @param prod_id
	 * @return true if the item's product has this id
	 */
	public boolean hasProduct(Integer prod_id)
	{
		if (bbp == null)
		{
			return false;
		}
		else
		{
			// Compares int values because == on two Integer objects compares references. prod_id
			// must not be null.
			return bbp.getId().intValue() == prod_id.intValue();
		}
	}

	public void printItem(Writer out) throws IOException
	{
		out.write("<table>");
		BbProduct myProduct = getProduct();
		
		// The subtotal cell aligns to the trailing edge: right for left-to-right locales, left
		// otherwise.
		String inverseAlignment = LocaleManagerFactory.getInstance().getLocale().getIsLeftToRight() ? "right" : "left";

		// An item whose product was not found has no row.
		if (myProduct != null)
			out.write("<tr><td width=100>" + myProduct.getName() + "</td><td width=50>" + myProduct.getListPrice() + "</td><td width=50>"
					+ getNumberOfItems() + "</td><td width=50 align=" + inverseAlignment + ">" + getSubtotal() + "</td></tr>");
		out.write("</table>");
	}

	/**
	 * Get the note
	 */
	public String getNote()
	{
		return note;
	}

	/**
	 * Set the note
	 */
	public void setNote(String n)
	{
		note = n;
	}
}
