/*
 * At class initialization, loads webcas.properties from the system class loader's classpath into
 * the public static webcas_props. It then applies the logging keys to LogWriter. init may be
 * called again to reload and reapply the settings.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class represents webcas config data. 
 * 
 */
public class WebcasManager
{
	public static Properties webcas_props = null;

	static
	{
		WebcasManager.init();
	}

	public static void init()
	{
		// Read Webcas Properties file
		ClassLoader cl = ClassLoader.getSystemClassLoader();
		// Null when the resource is absent. load then throws, the catch below logs and returns,
		// and webcas_props stays empty while LogWriter is left untouched.
		InputStream is = cl.getResourceAsStream("webcas.properties");

		// Load properties
		webcas_props = new Properties();
		try
		{
			webcas_props.load(is);
		}
        catch (Exception e ) {
			System.err.println("Can't read the properties file. Make sure webcas.properties is in the CLASSPATH");
			return;
		}
		finally {
			if (is != null) try { is.close(); } catch (Exception e) {}
		}

		// Set properties
		Enumeration<?> names = webcas_props.propertyNames();
		String keyName = null;
		String keyValue = null;
		while ( names.hasMoreElements() )
		{
			keyName = (String) names.nextElement();
			keyValue = webcas_props.getProperty(keyName, "");

			// Empty values are skipped. A value that is not an integer makes parseInt throw out of
			// init, and during class initialization that throw surfaces as an initializer error.
			if (keyName.equals("logLevel") && !keyValue.equals(""))
			{
				int log_level = Integer.parseInt(keyValue);
				LogWriter.setLogLevel(log_level);
			}

			if (keyName.equals("logToFile") && !keyValue.equals(""))
			{
				// Any value other than "true", ignoring case, such as "yes", turns the flag off.
				if (keyValue.equalsIgnoreCase("true"))
				{
					LogWriter.setLogToFile(true);
				}
				else
				{
					LogWriter.setLogToFile(false);
				}
			}

			if (keyName.equals("logToSystem") && !keyValue.equals(""))
			{
				if (keyValue.equalsIgnoreCase("true"))
				{
					LogWriter.setLogToSystem(true);
				}
				else
				{
					LogWriter.setLogToSystem(false);
				}
			}

			if (keyName.equals("logTime") && !keyValue.equals(""))
			{
				if (keyValue.equalsIgnoreCase("true"))
				{
					LogWriter.setLogTime(true);
				}
				else
				{
					LogWriter.setLogTime(false);
				}
			}

		}
	}
}
