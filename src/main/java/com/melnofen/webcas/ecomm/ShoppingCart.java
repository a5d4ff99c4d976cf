/*
 * Keeps a shopping cart as an ordered table of items keyed by integers from a counter that addItem
 * raises by one, so a key stays with its item after others are removed. addProduct checks the
 * product, builds an item and hands it to appendItem, which merges it into an existing line for
 * the same product unless that product lets the buyer set the price. productIndex returns keys,
 * not positions, and updateItem and deleteItem take keys, while the totals and printing walk the
 * table by position. setContents and clearCart replace the table and move the counter to its
 * highest key.
 */
package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.platform.intl.LocaleManagerFactory;

import com.melnofen.webcas.util.LogWriter;
import com.melnofen.webcas.util.OrderedHashtable;

import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Vector;

public class ShoppingCart extends Beans implements Serializable
{
	private static final long serialVersionUID = -202354045902828429L;
	private OrderedHashtable<Integer, BbItem> oht;
	/**
	 * Highest key handed out so far; -1 means none yet, so the first addItem uses key 0.
	 */
	private Integer index;

	public ShoppingCart()
	{
		oht = new OrderedHashtable<Integer, BbItem>();
		index = -1;
		
		LogWriter.logInfo("** Creating a Shopping Cart **");
	}

	public void addItem(final BbItem bb_item)
	{
		// Incrementing first turns -1 into 0 for the first item, then 1, 2 and so on.
		incrIndex();
		oht.add(index, bb_item);
	}

	public void addProduct(BbProduct prod, Integer num, String note)
	{
		// Products the ProductManager does not know are logged and dropped, leaving the cart
		// unchanged.
		if (!ProductManager.getInstance().isExistingProduct(prod)) {
            LogWriter.logError("**Trying to add an invalid product with id: " + prod.getId());
            return;
        }
		BbItem bbitem = new BbItem(prod, num);
		
		if (note != null)
			bbitem.setNote(note);
		// Key of the first line already holding this product, or -1 when there is none.
		int found = productIndex(prod.getId());
		appendItem(found, bbitem);
	}
	
	public void appendItem(int idx, BbItem bb_item)
	{
		BbProduct newProd = bb_item.getProduct();
		// Merges only when a line exists and the price is fixed; products with a user-defined
		// price always go to a new line.
		if (idx != -1 && !newProd.getUserDefinedPrice()) {
			BbItem old_item = oht.getValue(idx);
			
			String note = null;
			
			// Notes are joined with ";", so an old "gift" and a new "wrap" become "gift;wrap";
			// when only one side has a note, that note is kept alone.
			if (old_item.getNote() == null) {
				if (bb_item.getNote() != null) {
					note = bb_item.getNote();	
				}
				
			} else {
			
				if (bb_item.getNote() != null) {
					note = old_item.getNote() + ";" + bb_item.getNote(); 		
				} else {
					note = old_item.getNote();			
				}
			}
			
			int old_num = old_item.getNumberOfItems();
			
			// The new quantity is added to the old one, so 2 in the cart plus 3 gives 5, and the
			// new item goes back under key idx with the merged note; a non-positive new quantity
			// removes the existing line instead.
			if (bb_item != null && bb_item.getNumberOfItems() > 0) {
				bb_item.setNumberOfItems(bb_item.getNumberOfItems() + old_num);
				bb_item.setNote(note);
				
				oht.add(idx, bb_item);
				
			} else {
				deleteItem(idx);
			}
			
		} else {
			// With no line to merge into, only a positive quantity is added, under a fresh key.
			if (bb_item != null && bb_item.getNumberOfItems() > 0) {
				addItem(bb_item);
			}
		}

	}

	public void updateItem(int idx, BbItem bb_item)
	{
	    // A negative key, as productIndex gives when nothing is found, does nothing; a zero or
	    // negative quantity deletes the line instead of storing it.
	    if (idx < 0) return;
		if (bb_item.getNumberOfItems() <= 0) {
			deleteItem(idx);
		} else {
			oht.add(idx, bb_item);
		}
	}

	public void deleteItem(int idx)
	{
		// idx is a key, not a position, and it is boxed so that it is looked up as a key object.
		oht.remove(Integer.valueOf(idx));
	}

	private void incrIndex()
	{
		index = index + 1;
	}

	public int getIndex()
	{
		return index.intValue();
	}

	/**
	 * Sums each item's subtotal in table order; an empty cart gives Money.ZERO.
	 */
	public Money getTotal()
	{
		BbItem bbitem;
		Money total = Money.ZERO;

		Vector<Integer> item_index = oht.getKeys();
		for (int i = 0; i < item_index.size(); i++) {
			bbitem = oht.getValueAt(i);
			total = total.add(bbitem.getSubtotal());
		}
		return total;
	}
	/**
	 * Adds up quantities over every line for the product, which can be several when user-priced
	 * items were added separately.
	 */
	public int getNumberOfProductById(Integer prod_id)
	{

		int num = 0;
		for (int i = 0; i < oht.getSize(); i++) {
			BbItem item = oht.getValueAt(i);
			
			if (item.hasProduct(prod_id))
			{
				num += item.getNumberOfItems();
			}
		}
		
		return num;
	}

	/**
	 * Returns the key because the callers take keys: after key 0 is deleted, the item at position
	 * 0 may have key 1.
	 */
	public int productIndex(Integer prod_id)
	{
		for (int i = 0; i < oht.getSize(); i++) {
			BbItem item = oht.getValueAt(i);
			if (item.hasProduct(prod_id)) {
				return oht.getKeyAt(i).intValue();
			}
		}
		return -1;
	}

	public void printCart(Writer out) throws IOException
	{
		String inverseAlignment = "left";
		// The total cell is aligned to the side where reading ends: right for left-to-right
		// locales, left otherwise.
		if (LocaleManagerFactory.getInstance().getLocale().getIsLeftToRight())
		{
			inverseAlignment = "right";
		}

		String bg1 = "#CCCCCC";
		String bg2 = "#999999";
		String bg;

		int row = 0;

		out.write("<table>");
		out.write("<tr bgcolor=\"#CCCCFF\"><td>");
		out.write("Item");
		out.write("</td><td>");
		out.write("Number</td><td>");
		out.write("Total</td></tr>");

		for (int i = 0; i < oht.getSize(); i++) {
			BbItem item = oht.getValueAt(i);
			BbProduct prod = item.getProduct();
			// Rows alternate between the two greys, starting with the lighter one.
			bg = (row % 2 == 0) ? bg1 : bg2;

			out.write("<tr bgcolor=" + bg + "><td>");
			out.write(prod.getName());
			out.write("</td><td>");
			out.write("" + item.getNumberOfItems());
			out.write("</td><td>");
			out.write("" + item.getSubtotal());
			out.write("</td></tr>");

			row++;
		}

		out.write("<tr><td>");
		out.write("Total");
		out.write("</td><td>&nbsp;</td><td align=" + inverseAlignment + ">");
		out.write(getTotal() + "</td></tr>");
		out.write("</table>");
	}

	public OrderedHashtable<Integer, BbItem> getContents()
	{
		return oht;
	}

	public void setContents(OrderedHashtable<Integer, BbItem> contents)
	{
		if (contents == null) return;
		oht = contents;
		// The next slot comes after the highest key in use: keys 1 and 3 make index 3, so the next
		// item gets key 4; empty contents give -1, so it gets key 0.
		index = contents.isEmpty() ? -1 : java.util.Collections.max(contents.getKeys());
	}

    public void clearCart()
    {
        // Going through setContents also resets the counter to -1, so the next item gets key 0.
        setContents(new OrderedHashtable<Integer, BbItem>());
    }
}
