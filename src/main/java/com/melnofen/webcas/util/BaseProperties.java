package com.melnofen.webcas.util;

import com.melnofen.webcas.BasicEntity;

import org.exolab.castor.jdo.Database;

/**
 * The BaseProperties is a client class of XPProperties. Most of
 * our domain objects are inherit from this class to gain the 
 * functionality such as getProperty and setProperty.
 */
public class BaseProperties extends BasicEntity
{
	private static final long serialVersionUID = -8658357094624947135L;
	protected XPProperties properties = new XPProperties(); // wrapper object around the properties
	   
	public BaseProperties() {
		super();
	}
  
	public BaseProperties(XPProperties props) {
		super();
		this.properties = props;
	}
 
	public XPProperties getProperties() {
		return this.properties;
	}
   
	public void setProperties(XPProperties props){
		this.properties = props;
	}
   
	/**
	 * Sets a property to the XPProperties with the key
	 */
	public void setProperty(Object key, Object value){
		properties.setProperty(key,value);
	}
   
	/**
	 * Gets the property object with the key.
	 * @param key    key for the property
	 * @return       the property mapped with the key, a null is return
	 * if the key does not exist in the table.
	 */
	public Object getProperty(Object key){
		return properties.getProperty(key);
	}

	/**
	 * Sets the properties from the hashtable passed in.
	 */
	public void setPropertiesFromTable(OrderedHashtable<Object, Object> oht) { 
		properties.setProperties(oht);
	}

	@Override
	public String toString()
	{
		return "BaseProperties";
	}

	/** 
	 * Perform post loading configuration after the entity is loaded from
	 * the database. In this method, we just load the XPProperties and let
	 * the XPProperties read the lazyLoading.
	 */
	@Override
	public Class<?> jdoLoad(short accessMode)
	{
		// reload the properties
		if (properties != null) {
			try {
				properties = (XPProperties)_db.load(XPProperties.class, properties.getId());
				properties.getTable();
			} catch (Exception e) {
				LogWriter.logError("Error: in BaseProperties jdoLoad, can't load properties ",e);
			}
		}

		return BaseProperties.class;
	}

	/**
	 * The entity is not yet created in the database, we should use the new form of the 
	 * properties to replace our old properties.
	 */
	@Override
	public void jdoBeforeCreate(Database db) 
	{
		LogWriter.logDebug("BaseProperties jdoCreate");
		// update the properties
		if (db != null) {
			_db = db;
			
			try {
				if (properties != null) {
					properties = (XPProperties)_db.load(XPProperties.class, properties.getId());
					properties.getTable();
				} else {
					LogWriter.logError("Error: properties null.");
				}
			} catch (Exception e) {
				LogWriter.logError("Error in BaseProperties: can't create ", e);
			}
		}
	}

	/**
	 * After creating the base properties, we need to reload the properties table 
	 * to activate the table lazy loading inside the XPProperties object.
	 */
	@Override
	public void jdoAfterCreate()
	{
		LogWriter.logDebug("BaseProperties jdoAfterCreate");
		try {
			if (properties != null) {
				properties = (XPProperties)_db.load(XPProperties.class, properties.getId());
				properties.getTable();
				LogWriter.logDebug(" ***********  "+properties.getId()+":"+properties.getProperties().size());
			} else {
				LogWriter.logError("Error: properties null.");
			}
		} catch (Exception e) {
			LogWriter.logError("Error in BaseProperties: can't do after create ", e);
		}
	}
 
	/**
	 * We must remove the child properties before remove the base properties. Otherwise,
	 * we'll keep those properties around even if their owner has already been deleted.
	 */
	@Override
	public void jdoBeforeRemove()
	{
		LogWriter.logDebug("BaseProperties jdoBeforeRemove");
		try {
			if (properties != null) 
			  _db.remove(properties);
		} catch (Exception e) {
			LogWriter.logError("Error in BaseProperties: can't remove properties ", e);
		}
	}

	/**
	 * Before the entity is saved in the database, reload the properties unless
	 * they have no valid id.
	 */
	@Override
	public void jdoStore(boolean modified)
	{
		if (properties != null) {	
			if (properties.getId().intValue() == -1) return;
			try {
				properties = (XPProperties)_db.load(XPProperties.class, properties.getId());
				properties.getTable();
			} catch (Exception e) {
				LogWriter.logError("Error: in BaseProperties jdoStore, can't load properties ", e);
			}
		}
	}
	
	@Override
	public void jdoUpdate()
	{
		if (properties != null) {
			try {
				properties.update();
				_db.update(properties);
			} catch (Exception e) {
				LogWriter.logError("Error: in BaseProperties jdoUpdate ", e);
			}
		}
	}   
}
