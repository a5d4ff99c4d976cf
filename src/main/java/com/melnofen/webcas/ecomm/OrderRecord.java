/*
 * Holds one order line for a product: its identifiers, unit price, quantity, tax rate, note and a
 * status code, and derives money amounts from them. The subtotal is the price times the quantity,
 * the tax comes from the platform TaxRate applied to that same base, and the total adds the two.
 * The status is stored as a plain string, and getRecordStatus maps it onto one of the three Status
 * constants. A cancelled record reports zero for both subtotal and tax.
 */
package com.melnofen.webcas.ecomm;

import blackboard.base.Money;
import blackboard.ecomm.transaction.TaxRate;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.webcas.BasicEntity;

public class OrderRecord extends BasicEntity
{	
    private static final long serialVersionUID = 3416595948382970341L;
    
	private String productId = null;
	private String productName = null;
    /**
     * Starts at 0 rather than null, so subtotal and tax come out as zero until a quantity is set.
     */
    private Integer numberOfProduct = 0;
	private Integer paid = null;
    private Integer taxRate = null;
	/**
	 * Starts empty, and setNote ignores null, so getNote never returns null.
	 */
	private String note = "";
    private Integer ffcenter = null;
	private Integer vendor = null;
	private String productSku = null;
	private String key = null;
	/**
	 * Holds a Status code; setStatus accepts any string, and one that matches no constant makes
	 * getRecordStatus return null.
	 */
	private String status = null;
		
	public void setProductId(String value)
	{
		productId = value;
	}
	
	public String getProductId()
	{
		return productId;
	}
	
	public void setProductName(String value)
	{
		productName = value;
	}
	
	public String getProductName()
	{
		return productName;
	}
	
	public void setKey(String value)
	{
		key = value;
	}
	
	public String getKey()
	{
		return key;
	}
	
	public void setProductSku(String value)
	{
		productSku = value;
	}
	
	public String getProductSku()
	{
		return productSku;
	}
	
	public void setNote(String value)
	{
		if (value != null) note = value;
	}
	
	public String getNote()
	{
		return note;
	}
    
    public void setNumberOfProduct(Integer value)
    {
        numberOfProduct = value;
    }
    
    public Integer getNumberOfProduct()
    {
        return numberOfProduct;
    }

	public void setFfcenter(Integer value)
	{
		ffcenter = value;
	}
	
	public Integer getFfcenter() {
		return ffcenter;
	}
	
	public void setVendor(Integer value)
	{
	   vendor = value;
	}
	
	public Integer getVendor()
	{
	   return vendor;
	}
	
    public void setPaid(Integer value)
    {
        this.paid = value;
    }
    
    public Integer getPaid()
    {
        return paid;
    }

    public void setTaxRate(Integer value)
    {
        this.taxRate = value;
    }
    
    public Integer getTaxRate()
    {
        return taxRate;
    }

    public Money getTotal() {
      // Both parts read the same paid, numberOfProduct, taxRate and status fields; getSubtotal
      // must not return null here, so paid has to be set first.
      return getSubtotal().add(getTaxAmount());  
    }
    
    public Money getSubtotal() {
        // With no unit price there is no subtotal, so null is returned before any other check.
        if (paid == null) return null;
        // Side effect: a null taxRate stays 0 afterwards, so a later getTaxRate reads 0 rather
        // than null.
        if (taxRate == null) taxRate = 0;
        
        if (getRecordStatus() == Status.STATUS_CANCELLED) 
            return Money.ZERO;
        // The product is computed in int before wrapping: paid 250 and numberOfProduct 3 give new
        // Money(750).
        Money total = new Money(paid * numberOfProduct);
        return total;
    }
    public Money getTaxAmount() {
        
        long fTaxRate = 0;
        if (taxRate != null) fTaxRate = taxRate.intValue();
        
        // Tax only applies when a nonzero rate is set and the record is not cancelled; every other
        // case gives Money.ZERO.
        if (taxRate != null && fTaxRate != 0 &&
                getRecordStatus() != Status.STATUS_CANCELLED)
        {
            // The same price-times-quantity base as the subtotal, for example 250 times 3, is
            // handed to TaxRate.computeTax with the integer rate, and the result is wrapped as
            // Money.
            return new Money(new TaxRate(taxRate.intValue())
                .computeTax(new Money(paid.intValue()).multiply(numberOfProduct.intValue())));
        }
        else
            return Money.ZERO;
    }
    
    public void setStatus(String value)
    {
        this.status = value;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    /**
     * Compares the stored code with each constant's code in turn, so "C" gives STATUS_CANCELLED;
     * null or an unknown code gives null, which is not treated as cancelled, so amounts are
     * computed normally.
     */
    public OrderRecord.Status getRecordStatus()
    {
        if (status != null)
        {
            if (status.equals(OrderRecord.Status.STATUS_OPEN.getStatusCode()))
                return OrderRecord.Status.STATUS_OPEN;
            else if (status.equals(OrderRecord.Status.STATUS_CANCELLED.getStatusCode()))
                return OrderRecord.Status.STATUS_CANCELLED;
            else if (status.equals(OrderRecord.Status.STATUS_FULFILLED.getStatusCode()))
                return OrderRecord.Status.STATUS_FULFILLED;
        }
        return null;
    }

    /**
     * Stores only the code, so the string field and getRecordStatus stay in step; recordStatus
     * must not be null.
     */
    public void setRecordStatus(Status recordStatus)
    {
        status = recordStatus.getStatusCode();
    }
	
   //--- Status inner class---------------------------------------------------
    public static final class Status
    {
        private String _code = null;
        private String _display = null;
        
        /**
         * The constructor is private, so these three are the only instances, which is why
         * getSubtotal and getTaxAmount can compare with ==.
         */
        public static final Status STATUS_OPEN = new Status("O", "orderrecord.status.open");
        public static final Status STATUS_CANCELLED = new Status("C", "orderrecord.status.cancelled");
        public static final Status STATUS_FULFILLED = new Status("F", "orderrecord.status.fulfilled");
                
        private Status(String code, String display)
        {
            _code = code;
            _display = display;
        }

        public String getStatusCode()
        {
            return _code;
        }
        
        public String getDisplayStatus()
        {
            // Looks up _display as a key in the bbmarket bundle on every call rather than keeping
            // the text.
            BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("bbmarket");
            return bundle.getString(_display);
        }
        
        /**
         * Takes a Status parameter, so it applies only where the argument's static type is Status;
         * two instances match when their codes are equal, and a null argument gives false.
         */
        public boolean equals(Status status)
        {
            if (_code == null || status == null)
                return false;
            else 
                return _code.equals(status.getStatusCode());
        }
    }  
}
