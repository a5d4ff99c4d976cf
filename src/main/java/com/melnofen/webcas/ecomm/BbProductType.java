package com.melnofen.webcas.ecomm;

import blackboard.platform.intl.LocalizationUtil;

import com.melnofen.webcas.BasicEntity;

/**
 * Product type
 */
public class BbProductType extends BasicEntity
{
	private static final long serialVersionUID = -8301534477947323506L;

	/**
	 * Description of the product type
	 */
	private String description = "";
	
	/**
	 * Product type id
	 */
	private String productTypeId = "";

	/**
	 * Flag for a downloadable product
	 */
	private Boolean isDownload = Boolean.FALSE;

	/**
	 * Flag for a protected product
	 */
	private Boolean isProtected = Boolean.FALSE;

	/**
	 * Flag for generating key for the product
	 */
	private Boolean isAutoKey = Boolean.TRUE;

	/**
	 * Default General product type
	 */
	public static final String GENERAL_PRODUCT_TYPE = "general";

	/**
	 * The course product type
	 */
	public static final String COURSE_PRODUCT_TYPE = "course";

	/**
	 * The organization product type
	 */
	public static final String ORGANIZATION_PRODUCT_TYPE = "organization";

	/**
	 * Resource bundle name of the product types
	 */
	public static final String RESOURCE_BUNDLE = "product_type";
	
	/**
	 * Get the localized name
	 */
	public String getLocalizedName()
	{
		// The stored name is used as the bundle key, so it must match an entry in the product_type
		// bundle.
		return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, super.getName());
	}

	/**
	 * Set the description
	 * 
	 * @param s
	 */
	public void setDescription(String s)
	{
		description = s;
	}
	
	/**
	 * Get the localized description of the product type
	 */
	public String getLocalizedDescription()
	{		
		// The raw description is the bundle key, and getDescription returns that key unchanged.
		return LocalizationUtil.getBundleString(RESOURCE_BUNDLE, getDescription());		
	}
	
	/**
	 * Get the description
	 */
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Set is this is a downloadable product
	 * 
	 * @param b
	 */
	public void setIsDownload(Boolean b)
	{
		isDownload = b;
	}

	/**
	 * Get if this is a downloadable product
	 */
	public Boolean getIsDownload()
	{
		return isDownload;
	}

	/**
	 * Set is this is a protected product
	 * 
	 * @param b
	 */
	public void setIsProtected(Boolean b)
	{
		isProtected = b;
	}

	/**
	 * Get if this is a protected product
	 */
	public Boolean getIsProtected()
	{
		return isProtected;
	}

	/**
	 * Set if this is autokey product
	 * 
	 * @param b
	 */
	public void setIsAutoKey(Boolean b)
	{
		isAutoKey = b;
	}

	/**
	 * Get if this is autokey product
	 */
	public Boolean getIsAutoKey()
	{
		return isAutoKey;
	}
	
	public String getProductTypeId()
	{
		return productTypeId;
	}
	
	public void setProductTypeId(String productTypeId)
	{
		this.productTypeId = productTypeId;
	}

}
