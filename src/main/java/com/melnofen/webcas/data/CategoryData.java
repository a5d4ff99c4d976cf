package com.melnofen.webcas.data;

import com.melnofen.webcas.DefinitionList;

/**
 * Data access of the product category.
 */
public class CategoryData extends DefinitionList
{

	/**
	 * Adds no members of its own; it only gives product categories a distinct DefinitionList type.
	 */
	private static final long serialVersionUID = 4511307908800091088L;

	public CategoryData()
	{
		super();
	}

}
