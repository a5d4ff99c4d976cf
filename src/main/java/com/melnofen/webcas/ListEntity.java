package com.melnofen.webcas;

/**
 * This is the super class for all list item in WEBCAS.
 */
public class ListEntity extends DefinitionList
{

	private static final long serialVersionUID = 213224390872985017L;
	
	/**
	 * Adds nothing to DefinitionList; the id-indexed list behaviour is inherited unchanged.
	 */
	public ListEntity(){}

}
