package com.melnofen.webcas;

import blackboard.util.FileUtil;

import com.melnofen.webcas.util.LogWriter;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * 
 * This class maps the display filename to the real file on the
 * file system.
 * 
 */
public class FileNameManager {
	
	private static String docDir = "";
	
	private static String uploadDir = "";
	
	/**
	 * doc.dir read from the webcas properties
	 */
	private static String rootDir = "";
	
	/**
	 * unique is the class load time in milliseconds, so each load writes under a new subdirectory
	 * of docDir while file_id restarts at 0.
	 */
	private static String unique = "";

	/**
	 * each file name should be uniqued with the unique string 
	 */
	private static int file_id = 0 ;

	private final static String fps = File.separator;
	
	public static FileNameManager getInstance(){
		return new FileNameManager();
	}
	
	static {
		 rootDir = PropertiesManager.getInstance().getProperty("doc.dir");
		 uploadDir =  PropertiesManager.getInstance().getProperty("upload.dir");
		
		 // Example: doc.dir /data/docs gives /data/docs/AUTOCREATED, and an unset upload.dir
		 // becomes /data/docs/../upload.
		 docDir = rootDir + fps + "AUTOCREATED";	
		 if(uploadDir == null) uploadDir = rootDir + fps + ".." + fps + "upload" ;
		 Date now = new Date();
		 //the ids are assume to be only added, so no duplication
		 unique = Long.toString(now.getTime());
	}
	
	/**
	 * Return an auto filled file
	 */
	public synchronized static File getAutoFile() {	
		// file_id is read here before getFile increments it: with unique U and file_id 4, this
		// gives docDir/U/other/4 and file_id becomes 5.
		String filename = docDir + fps + unique + fps + "other" + fps + file_id;
		return getFile(filename);
	}
	
	public synchronized static File getFileDir(Vector<String> path)
	{
		if (path == null || path.size() < 1) {
			return null;
		}
		String tmp_root = path.elementAt(0);		
		// A first element of "hide", in any case, selects uploadDir, and that element is still
		// appended to the path.
		if (tmp_root != null && tmp_root.equalsIgnoreCase("hide")) {
			return getFileDir(uploadDir, path);
		}
		return getFileDir(docDir, path);
	}
	
	public synchronized static File getUploadDir(Vector<String> path)
	{
		return getFileDir(uploadDir,path);
	}
	
	public synchronized static File getFileDir(String root, Vector<String> path)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(root);
		sb.append(fps);
		
		for (int i = 0; path != null && i < path.size(); i++) {
			sb.append( path.elementAt(i) );
			sb.append( fps );
		}
		
		String dirname = sb.toString();
		// Throws IllegalArgumentException before any directory is made if an element such as ".."
		// resolves outside root.
		File dirFile = requireUnder(root + fps, new File(dirname));
		
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}	
		
		return dirFile;
	}
	
	/**
	 * Return a sub directory with unique id to save a file
	 */
	public synchronized static File getFileDir()
	{
		// Incremented before use, so the first directory is file_1.
		file_id ++;
		String dirname = docDir + fps + unique + fps + "file_" + file_id + fps;
		File dirFile = new File(dirname);
		if (!dirFile.exists()) dirFile.mkdirs();
		
		return dirFile;
	}
	
	/**
	 * Return the filename with suffix which the user wants
	 */
	public synchronized static File getAutoFile(String category, String desc, String ext){
		
		String filename =  docDir + fps + unique + fps + category + fps + desc + file_id + "." + ext;
		return getFile(filename);
	}
	
	/**
	 * returns a file to save BeanTitle image. user define the name the file.
	 * @param beanId
	 * @param name
	 */
	public synchronized static File getBeanTitleImage(String beanId, String name){
		
		// Spaces become underscores; with no name, the counter value is used as the name.
		if (name != null){
			name = name.replace(' ','_');
		}
		else {
			name = (file_id + "");
			file_id++;
		}
		String filename = rootDir + fps + "images" + fps + "AUTO" + fps + beanId + fps + name + ".gif";
		// A beanId or name that resolves outside the AUTO directory is rejected here.
		requireUnder(rootDir + fps + "images" + fps + "AUTO" + fps, new File(filename));
		return getFile(filename);
	}
	
	public synchronized static File getTabImage(String name){
		
		if (name != null){
			name = name.replace(' ','_');
		}
		else {
			name = (file_id + "");
			file_id++;
		}
		String filename = rootDir + fps + "images" + fps + "AUTO" + fps + "tab" + fps + name + ".gif";
		requireUnder(rootDir + fps + "images" + fps + "AUTO" + fps + "tab" + fps, new File(filename));
		return getFile(filename);
	}
	
	/**
	 * returns a file to save Domain image. user define the name the file.
	 * @param name
	 */
	public synchronized static File getDomainImageFile(String name, String filename){
		
		if (name != null){
			name = name.replace(' ','_');
		}
		else {
			name = (file_id + "");
			file_id++;
		}
		// filename is appended as given; only name has its spaces replaced.
		String temp_name = rootDir + fps + "images" + fps + "AUTO" + fps + name + fps + filename;
		requireUnder(rootDir + fps + "images" + fps + "AUTO" + fps, new File(temp_name));
		return getFile(temp_name);
	}
	
	/**
	 * Return a file	with suffix
	 */
	public synchronized static File getAutoFile(String category, String ext){
		
		String filename = docDir + fps + unique + fps + category + fps + file_id + "." + ext;
		
		return getFile(filename);
	}
	
	/**
	 * Return the given file if it resolves to a location under the base directory
	 */
	private static File requireUnder(String base, File f)
	{
		try {
			// Canonical paths resolve ".." and links. The base itself counts as under, and the
			// separator check stops /a/docs2 from matching base /a/docs.
			String b = new File(base).getCanonicalPath();
			String p = f.getCanonicalPath();
			if (p.equals(b) || p.startsWith(b.endsWith(fps) ? b : b + fps)) {
				return f;
			}
		}
		catch (IOException e) {
			LogWriter.logError("Error: failed to resolve file path " + e);
		}
		// An IOException ends in the same rejection.
		throw new IllegalArgumentException("File path is not under its base directory");
	}
	
	private static File getFile(String filename)
	{
		// Every call uses up one file_id even if creation fails; failures are only logged, and the
		// File is still returned.
		file_id++;
		File f = new File(filename);
		String dir = f.getParent();
		File dirFile = new File(dir);
		if (!dirFile.exists()) dirFile.mkdirs();
		
		try {
			FileUtil.createNewFile(f, false);
		}
		catch(Exception e0) {
			LogWriter.logError("Error: failed to create a new file " + e0);
		}
		return f;
	}
	
	/**
	 * Get the URI which the browser can access
	 */
	public static String getURI(String filename){
		
		if (filename == null) return null;
		
		// the file must be under rootDir
		if (filename.indexOf(rootDir) != 0) return null ;
		
		String uri = filename.substring(rootDir.length());	
		
		if (uri != null){
			uri = uri.replace('\\','/');	
			uri = "/webapps/portal/webcas/" + uri;
		}

		return uri;		
	}
	
	public static File getUploadedFile(String filename)
	{
		String fpath = uploadDir + fps + filename;
		// filename may contain subdirectories; a result outside uploadDir throws
		// IllegalArgumentException.
		File fout = requireUnder(uploadDir + fps, new File(fpath));
		
		return fout;		
	}	
}
