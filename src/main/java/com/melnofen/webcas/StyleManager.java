/*
 * Once, at class load, reads numbered header and footer template files from the doc.dir templates
 * folder into two static lists, then hands them out by index. All state is static, so every
 * StyleManager instance sees the same templates.
 */
package com.melnofen.webcas;

import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.FileReader;
import java.util.Vector;

/**
 * 
 * Loads the style templates
 *
 */
public class StyleManager {

	private static Vector<String> beanHeader = new Vector<String>();
	private static Vector<String> beanFooter = new Vector<String>();
	private static int numOfStyles = 0;
	
	static {
		
		String docdir = null;
		docdir = PropertiesManager.getInstance().getProperty("doc.dir");
		String ps = File.separator;
		
		File bh = null;
		File bf = null;
		
		// Tries indices 0 to 99 and stops at the first index whose header or footer cannot be
		// read. For example, with beanhead0, beanfoot0 and beanhead1 present but beanfoot1
		// missing, beanHeader holds 2 entries and numOfStyles is 1.
		for (int i = 0; i < 100; i++){
		
			FileReader fr = null;
			char[] data = null;
			int size = 0;
					
			try {
				bh = new File(docdir + ps + "templates" + ps + "beanhead" + i + ".inc");
				fr = new FileReader(bh);
				
				size = (int)bh.length();
				data = new char[size];
				fr.read(data,0,size);			
				beanHeader.addElement(new String(data));									
			} 
			catch (Exception e) {
				// A missing first header is logged as an error. A missing later header simply
				// marks the end of the set and is not logged.
				if (i == 0){
					LogWriter.logError("Error: error loading header template :" + e);
				}
				break;
			}
			finally {
				if (fr != null) try {fr.close(); } catch (Exception e) {}
			}
			
			try {
				bf = new File(docdir + ps + "templates" + ps + "beanfoot" + i + ".inc");
				fr = new FileReader(bf);
				size = (int)bf.length();
				data = new char[size];
				fr.read(data,0,size);			
				beanFooter.addElement(new String(data));									
				// Counted only once both its header and its footer are read.
				numOfStyles++;
			} 
			catch (Exception e) {
				LogWriter.logError("Error: error loading footer template :" + e);
				break;
			}
			finally {
				if (fr != null) try {fr.close(); } catch (Exception e) {}
			}
		}
	}
	
	public static StyleManager getInstance()
	{
		return new StyleManager();
	}
	
	public static String getBeanHeader(int idx)
	{
		// The bound is numOfStyles rather than the list size, so a header whose footer failed to
		// load is never returned.
		if (idx >= numOfStyles || idx < 0) {
			LogWriter.logError("Error header style index is out of bound:" + idx);
			return null;
		}
		return beanHeader.elementAt(idx);
	}

	public static String getBeanFooter(int idx)
	{
		if (idx >= numOfStyles || idx < 0) {
			LogWriter.logError("Error footer style index is out of bound:" + idx);
			return null;
		}
		return beanFooter.elementAt(idx);
	}
	
}
