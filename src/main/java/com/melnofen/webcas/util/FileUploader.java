/*
 * Parses a multipart HTTP request and returns name/value Params. Each file part is saved to a
 * directory chosen from its dotted field name, and plain form fields are collected alongside the
 * saved-file locations. The size cap is read once at class load from the doc.max_upload_size
 * property, in megabytes.
 */
package com.melnofen.webcas.util;

import com.melnofen.webcas.FileNameManager;
import com.melnofen.webcas.PropertiesManager;
import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.ParamPart;
import com.oreilly.servlet.multipart.Part;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class FileUploader 
{
	/**
	 * Megabytes, not bytes; it is converted to bytes when the parser is built.
	 */
	private static int max_file_size = 1; //in M

	// Read the maximum upload size from the properties
	static {
		String tmp = null;
		
		tmp = PropertiesManager.getInstance().getProperty("doc.max_upload_size");
		try {
			// A missing or non-numeric property leaves the cap at 1 MB; a null value also lands in
			// the catch.
			max_file_size = Integer.parseInt(tmp);
		} catch (Exception e) {
			// fall back to 1M
			max_file_size = 1;
		}
	}

	public Vector<Param> process(HttpServletRequest request) {
		int idx = 0;
		String file_name = "";
		Vector<Param> result = new Vector<Param>();
        Vector<FilePart> files = new Vector<FilePart>();

		try {
			Part part;
			// The cap in bytes, e.g. 5 gives 5 * 1024 * 1024 = 5242880; the product is an int, so
			// values above 2047 overflow.
			MultipartParser mp = new MultipartParser(request, (max_file_size * 1024 * 1024));
			while ((part = mp.readNextPart()) != null) {
				Param param = new Param();
				String name = part.getName();
				// Parts with no field name are skipped and add no Param.
				if (name == null) continue;
				if (part.isFile()) {
					// it's a file part
					// we preprocess the name first
					Vector<String> path = new Vector<String>();
					// The field name split on dots gives the folder path, e.g. "hide.docs" gives
					// [hide, docs]; its first element decides below whether a URI is returned.
					Enumeration<String> file_folders = Converter.split(name, ".");
					while (file_folders != null && file_folders.hasMoreElements()) {
						String tmp_str = file_folders.nextElement();
						if (tmp_str != null) path.add(tmp_str);
					}

          			FilePart filePart = (FilePart) part;                        
          			files.add(filePart);                        	
          			String fileName = filePart.getFileName();
          			// A file part with no file name is not written, but idx still advances below.
          			if (fileName != null) {
          				String tmp_root = path.elementAt(0);
          				File dir = FileNameManager.getFileDir(path);
                        long size = filePart.writeTo(dir);
                        // Only files that wrote at least one byte produce a file_nameN entry; N
                        // counts every file part, so numbers can skip.
                        if (size > 0) {
                        	file_name = dir.getPath() + File.separator + fileName;
                        	// A first path element of hide keeps the raw file path with forward
                        	// slashes instead of converting it to a URI.
                        	if (tmp_root != null && !tmp_root.equals("hide")) {
                        			file_name = FileNameManager.getURI(file_name);
                        	} else {
                        		file_name = file_name.replace('\\','/');
                        	}
                            
                        	param.setName("file_name" + idx);
                        	param.setValue(file_name);
                        	result.add(param);
                        }
					} // end uploading

					idx++;
				} else if (part.isParam()) {
					// it's a parameter part
					ParamPart paramPart = (ParamPart) part;
					String value = paramPart.getStringValue();
					param.setName(name);
					param.setValue(value);
					result.add(param);
				}
			}
		} catch (IOException e) {
			// On a read or write failure, the Params gathered so far are still returned.
			LogWriter.logError("Error in ParseUploadServlet: error reading or saving file" + e);
		}
            
		return result;
	}
}
