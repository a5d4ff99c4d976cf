/*
 * Static helpers for servlet code: reading numeric request parameters with fallbacks, redirecting
 * to a receipt page, and converting entities to and from XML through Castor mapping files resolved
 * by the platform configuration service. The product-catalog methods are that same XML conversion
 * fixed to one mapping file. The key methods prepend a fixed prefix to the message, optionally
 * append the current time, encrypt the result with the given secret and fold the cipher bytes into
 * a hex string.
 */
package com.melnofen.webcas.util;

import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.util.URLUTF8Encoder;

import com.melnofen.cas.security.crypto.ByteArrayCipher;
import com.melnofen.webcas.BasicEntity;
import com.melnofen.webcas.ecomm.ProductCatalogData;

import java.io.File;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

public class XPUtil {

    /**
     * Returns -1 for a null request or name, for an absent or empty parameter, and when parsing
     * fails (logged); e.g. "42" gives 42, while "4x" gives -1.
     */
    static public int getIntParameter ( HttpServletRequest request, String name)  {
        int result = -1;
        if ( request == null || name == null ) return result;

        String param_str = request.getParameter ( name );
        if ((param_str == null) || param_str.equals ("")) return result;

        try { result = Integer.parseInt ( param_str );
        } catch ( Exception e ) {
            LogWriter.logError( "Error in XPUtil.getIntParameter: " + e );
        }
        return result;
    }

    public static Integer getIntegerParameter ( HttpServletRequest request, String name) {
        // Always a non-null Integer, carrying -1 in every fallback case.
        return  (Integer.valueOf(getIntParameter(request, name)));
    }

    /**
     * Same checks, but every fallback returns default_value: with a default of 10, "abc" and ""
     * both give 10, while "7" gives 7.
     */
    public static int getIntegerParameter(HttpServletRequest req, String name, int default_value) {
        int result = default_value;
        if ( req == null || name == null ) return result;

        String param_str = req.getParameter ( name );
        if ((param_str == null) || param_str.equals ("")) return result;

        try { result = Integer.parseInt ( param_str );
        } catch ( Exception e ) {
            LogWriter.logError( "Error in XPUtil.getIntParameter: " + e );
        }
        return result;
    }

    public static Long getLongParameter ( HttpServletRequest request, String name) {
        return  (Long.valueOf(getlongParameter(request, name)));
    }

    /**
     * Same -1 fallbacks as the int version, but it accepts values beyond int range, e.g.
     * "3000000000".
     */
    public static long getlongParameter (HttpServletRequest request, String name)  {
        long result = -1;
        if ( request == null || name == null ) return result;

        String param_str = request.getParameter ( name );
        if ((param_str == null) || param_str.equals ("")) return result;

        try { result = Long.parseLong ( param_str );
        } catch ( Exception e ) {
            LogWriter.logError( "Error in XPUtil.getlongParameter: " + e );
        }
        return result;
    }

    static public void issueReceipt(HttpServletResponse res, boolean status, String emsg) throws Exception {
	// Encoding keeps spaces or an '&' in the message from breaking the query string that the
	// redirect builds.
	emsg = URLUTF8Encoder.encode(emsg);
	String result = (status) ? "Success" : "Failure";
        res.sendRedirect("/webapps/portal/webcas/receipt.jsp?msg="+emsg+"&result="+result);
    }

    /**
     * The mapping name is resolved through the configuration service, while the source file is an
     * ordinary path; a missing source file throws before the mapping is loaded.
     */
    static public Object ImportData(String mapping_name, String filename) throws Exception {

        Mapping mapping = new Mapping();

        File srcfile = new File(filename);
        if (!(srcfile!=null && srcfile.exists()))
            throw new Exception("Sorry, source XML file doesn't exist.");

        FileReader freader = new FileReader(srcfile);
        mapping.loadMapping( ConfigurationServiceFactory.getInstance().resolveFile(mapping_name).getAbsolutePath() );
        Unmarshaller unmarshaller = new Unmarshaller(mapping);
        return unmarshaller.unmarshal(freader);
    }

    static public ProductCatalogData ImportProductCatalog(String filename) throws Exception {
        return (ProductCatalogData)ImportData ( "conf/webcas/webcas_defs.xml", filename );
    }

    static public String ExportProductCatalog(ProductCatalogData be) throws Exception {
        return ExportData ( "conf/webcas/webcas_defs.xml", be );
    }

    public static String ExportData ( String mapping_name, BasicEntity be ) throws Exception {

        Mapping mapping = new Mapping();
        StringWriter sw = new StringWriter();

        mapping.loadMapping(ConfigurationServiceFactory.getInstance().resolveFile(mapping_name).getAbsolutePath());
        Marshaller marshaller = new Marshaller(sw);
        marshaller.setMapping(mapping);
        // Marshalling as a document makes the output a complete XML document rather than a
        // fragment.
        marshaller.setMarshalAsDocument(true);

        marshaller.marshal(be);
        return sw.getBuffer().toString();
    }

    public static String generateDatedDigitalKey (String msg, String secret_key) {
        // The current time in milliseconds enters the message, so the same msg and secret give
        // different keys at different moments.
        return generateDigitalKey ( msg, secret_key, true);
    }

    public static String generateDigitalKey (String msg, String secret_key, boolean isDated) {
        String message = "This should make a handsome key" + msg;
        if ( isDated )
	    message += "_" + (new Date()).getTime();
        
        // getBytes uses the platform default charset, so non-ASCII messages may yield different
        // bytes, and thus keys, under different defaults.
        byte buf[] = message.getBytes();       
        byte arrCipherText[] = null;
        long hash = 0;
        short i = 0;  
        	        
        try {
        	ByteArrayCipher bcipher = new ByteArrayCipher();
        	arrCipherText = bcipher.encrypt(buf, secret_key);        	
       				
		} catch (Exception ex) {
			LogWriter.logError("Error in encryption:" + ex.toString());
			// Callers must handle null, which marks a failed encryption.
			return null;
		}   
                 
        // Fold the cipher text into a 64-bit value, shifting each byte by 0, 8, 16 or 24 bits
        for (; i < arrCipherText.length; i++)
	    hash += (long)arrCipherText[i] << (i % 4) * 8;
        
        // Bytes are sign-extended, so a byte like 0xFF adds -1; e.g. cipher bytes 01 02 03 04 05
        // sum to 0x04030201 + 0x05 = 0x04030206, giving "4030206", and a negative sum prints as 16
        // two's-complement hex digits.
        return Long.toHexString(hash);
    }	
}
