package com.melnofen.webcas.ecomm;

import com.melnofen.webcas.BasicEntity;

/**
 * View class for product type
 */
public class BbProductTypeData extends BasicEntity
{

	private static final long serialVersionUID = -5246796384420180354L;

	/**
	 * Description of the product type
	 */
	private String description = null;

	/**
	 * Construct an empty one, will be needed for a dynamic instantiation
	 */
	public BbProductTypeData()
	{ 
	}

	public BbProductTypeData(BbProductType c)
	{
		// A null type leaves id, name and description at their defaults.
		if (c == null)
		{
			return;
		}
		_id = c.getId();
		_name = c.getName();
		// Stores the localized text, not the raw key, so it cannot be used to look the bundle
		// entry up again.
		description = c.getLocalizedDescription();

	}

	/**
	 * Set the description of the product type
	 */
	public void setDescription(String d)
	{
		this.description = d;
	}

	/**
	 * Get the description
	 */
	public String getDescription()
	{
		return this.description;
	}
}
