package com.melnofen.webcas.data;

import com.melnofen.webcas.DefinitionList;

/**
 * Data access of the user.
 */
public class UserData extends DefinitionList
{

	/**
	 * Adds no members; the fixed serial version keeps serialized instances readable when the class
	 * changes.
	 */
	private static final long serialVersionUID = 6454081914942219720L;
}
