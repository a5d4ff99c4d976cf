/*
 * Holds one registry entry, a key, a value and a description, stored as a database entity with the
 * id and domain it inherits from BasicEntity.
 */
package com.melnofen.webcas;

/**
 * This class is to store the REGISTRY information
 * in the DB.
 */
public class Registry extends BasicEntity
{
	private static final long serialVersionUID = 4098824054518969313L;

	//Attributes
	private String registryKey = null;
	private String registryValue = null;
	private String description = null;
	
	public Registry()
	{
		super();
	}

	/**
	 * These overrides read and write the same inherited fields as BasicEntity's versions, so id
	 * and domain behave exactly as in the base class.
	 */
	@Override
	public void setId(Integer i) {_id = i;}
	@Override
	public Integer getId() {return _id;}
	
	public void setRegistryKey(String s) { registryKey = s; }
	public String getRegistryKey() { return registryKey; }
	
	public void setRegistryValue( String s ) {registryValue = s;}
	public String getRegistryValue() { return registryValue; }
	
	public void setDescription( String s ) {description = s;}
	public String getDescription(){ return description; }
	
	@Override
	public void setDomain(Integer i){_domain = i;}
	@Override
	public Integer getDomain(){return _domain;}
	
	
	
}
