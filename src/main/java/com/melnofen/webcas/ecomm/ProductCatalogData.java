/*
 * Bundles the catalog's categories, vendors, fulfillment centers, products and product types as
 * five separate lists. Each list stays null until it is set or its first item is added. The add
 * methods create the list on demand, so a getter returns null for a catalog with no entries of
 * that kind. Setting a list replaces the current one, and later adds go into the replacement.
 */
package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

public class ProductCatalogData extends BasicEntity
{
	private static final long serialVersionUID = -4003561228425126873L;

	private CategoryList categoryList = null;
	private VendorList vendorList = null;
	private FfcList ffcList = null;
	private ProdList prodList = null;
	private ProdTypeList prodTypeList = null;

	public ProductCatalogData()
	{
	}
	
	public void setCategoryList(CategoryList list)
	{
		categoryList = list;
	}
	
	public CategoryList getCategoryList()
	{
		return categoryList;
	}
	
	public void addCategoryData(CategoryData catData)
	{
		// Lazy creation means callers can add without setting a list first.
		if (categoryList == null)
			categoryList = new CategoryList();
			
		// Appends in call order; adding the same data twice keeps both entries.
		categoryList.add(catData);
	}
	
	public void setVendorList(VendorList list)
	{
		vendorList = list;
	}
	
	public VendorList getVendorList()
	{
		return vendorList;
	}
	
	public void addVendorData(VendorData vendorData)
	{
		if (vendorList == null)
			vendorList = new VendorList();
			
		vendorList.add(vendorData);
	}
	
	/**
	 * Replaces any list built by earlier addFfcData calls; passing null makes the next add start a
	 * fresh list.
	 */
	public void setffcList(FfcList list)
	{
		ffcList = list;
	}
	
	public FfcList getFfcList()
	{
		return ffcList;
	}
	
	public void addFfcData(FulfillmentCenterData ffcData)
	{
		if (ffcList == null)
			ffcList = new FfcList();
			
		ffcList.add(ffcData);
	}

	public void setProdList(ProdList list)
	{
		prodList = list;
	}
	
	public ProdList getProdList()
	{
		return prodList;
	}
	
	/**
	 * Same on-demand pattern as the other add methods: the first product creates the ProdList.
	 */
	public void addProdData(BbProductData prodData)
	{
		if (prodList == null)
			prodList = new ProdList();
			
		prodList.add(prodData);
	}
	
	
	public void setProdTypeList(ProdTypeList list)
	{
		prodTypeList = list;
	}
	
	public ProdTypeList getProdTypeList()
	{
		return prodTypeList;
	}
	
	public void addProdTypeData(BbProductTypeData prodTypeData)
	{
		if (prodTypeList == null)
			prodTypeList = new ProdTypeList();
			
		prodTypeList.add(prodTypeData);
	}
}
