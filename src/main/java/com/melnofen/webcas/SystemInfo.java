package com.melnofen.webcas;

/**
 * This class represents the WEBCAS version info.
 *
 */
public class SystemInfo{
	
	private final static Integer majorVersion = 1;
	private final static Integer minorVersion = 0;
	private final static Integer patch = 3;
	private final static Integer build = 1;
	
	
	public static String getVersion()
	{
		return majorVersion + "." + minorVersion + "." + patch + "." + build;
	}
	
	public static String getBuildNumber()
	{
		return "" + build;
	}

}// end of class
