/*
 * Loads settings from a properties file into an in-memory Properties object owned by one shared
 * instance, and serves lookups by key. The first getInstance call builds that instance, and its
 * constructor runs update once. update finds the file through resolvePropertiesFile, parses it,
 * and copies every entry into a fresh map. getProperty then reads whatever map the last successful
 * load stored.
 */
package com.melnofen.webcas;

import blackboard.base.InitializationException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.platform.log.LogServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * This class manages the webcas configuration and provides
 * methods to get properties.
 */
public final class PropertiesManager {

	/**
	 * Shared instance, which stays null until the first getInstance call.
	 */
	private static PropertiesManager DEFAULT_PROPS_MGR = null;

	private Properties props = new Properties();
	
	private static final String DEFAULT_PROP_FILENAME = "config/webcas.properties";
	/**
	 * Name of the JVM system property that, when set, gives the properties file path directly.
	 */
	public static final String MIDDLEWARE_PROP_FILE = "ecomm_config_file";
	
	
	private PropertiesManager()
	{
		update();
	}
	
	public void update()
	{
	    File propFile = null;
	    FileInputStream fis = null;
	    PropertyResourceBundle prb = null;
	    
	    try {
			// props is replaced only after the file parses. A missing or unreadable file leaves
			// the old values, which are empty before any successful load.
			propFile = resolvePropertiesFile();
			// A missing file throws here, before props is touched. Checked IO errors are logged
			// and not rethrown, so callers of update never see them.
			fis = new FileInputStream(propFile);
			prb = new PropertyResourceBundle(fis);
			
			Enumeration<String> keys = prb.getKeys();
			// A new object rather than a cleared one, so keys dropped from the file disappear
			// after a reload.
			props = new Properties();
			while ( keys != null && keys.hasMoreElements() ) {
				String key = keys.nextElement();
				String value = prb.getString(key);
				props.setProperty(key,value);
			}
			
	    } 
	    catch (FileNotFoundException fnf) 
	    {
	    	LogServiceFactory.getInstance().logError("", fnf);
	    } 
	    catch (IOException ioe) 
	    {
	    	LogServiceFactory.getInstance().logError("", ioe);
	    } 
	    finally 
	    {
	        // Close input stream
	        if (null != fis) 
	        {
	            // A failed close is ignored, because every value has already been copied into
	            // props.
	            try 
	            {
	            	fis.close();
	            } 
	            catch (IOException ioe) 
	            {
	            }
	        }
	    }  
	}

	private File resolvePropertiesFile()
	{
		// Lookup order: the system property path, then the Blackboard configuration service, then
		// the plain relative path.
		String configFile = System.getProperty(MIDDLEWARE_PROP_FILE, null);
		if (null != configFile) {
			return new File(configFile);
		}

		try {
			return ConfigurationServiceFactory.getInstance().resolveFile(
					DEFAULT_PROP_FILENAME);
		} catch (InitializationException ie) {
			LogServiceFactory.getInstance().logError("", ie);
		} catch (RuntimeBbServiceException rbse) {
			LogServiceFactory.getInstance().logError("", rbse);
		}
		
		// Fallback when the configuration service fails; the path is resolved against the process
		// working directory.
		return new File(DEFAULT_PROP_FILENAME);
	}
	
	public String getProperty(String name)
	{
		// Returns null for an absent key, including every key when no file has ever loaded.
		return this.getProperties().getProperty(name);
	}
	
	private Properties getProperties()
	{
		return this.props;
	}
	
	public static PropertiesManager getInstance()
    {
        // Later calls return the same instance without re-reading the file; call update to reload
        // it.
        if (null == DEFAULT_PROPS_MGR){
            DEFAULT_PROPS_MGR = new PropertiesManager();
        }
        
        return DEFAULT_PROPS_MGR;
    }
}
