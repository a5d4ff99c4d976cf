package blackboard.ecomm.config;

import blackboard.platform.log.LogServiceFactory;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.PaymentGatewayCipher;
import com.melnofen.webcas.util.LogWriter;

import java.io.Serializable;
import java.util.UUID;

/**
 * This object contains the required data needed for a ClearCommerce
 * payment gateway credit card payment.  It also has a few required
 * parameters in order to deal with log in with any ClearCommerce server.
 */
public class ClearCommerce44ConfigurationBean
    implements Serializable
{
    /**
     * These are the one-letter codes accepted by setMode. PIPELINE_NOFRAUD matches one of the
     * names that setPipeline accepts.
     */
    public static final String MODE_PRODUCTION = "P";
    public static final String MODE_TESTING = "T";
    public static final String MODE_INTERNAL = "R";
    public static final String MODE_ACCEPTS = "Y";
    public static final String MODE_REJECTS = "N";
    public static final String PIPELINE_NOFRAUD = "PaymentNoFraud";

    /* Host VALUE */
    private String hostName = "payment-gateway.example";

    /* Port VALUE */
    private String port = "12000";

    /* Mode VALUE */
    private String mode = MODE_ACCEPTS;

    /* UserName VALUE */
    private String userName = "IUSR_ClearCommerce";

    /* Key VALUE: random for each new bean and stored with it, so a stored bean keeps its own */
    private String key = UUID.randomUUID().toString().replace("-", "");

    /* Password */
    private String password = "";

    /* ClientID VALUE */
    private Integer clientID = null;

    /* Pipeline VALUE */
    private String pipeline = "Payment";
    
    /* Customer Email VALUE */
    private String customerEmail = "";
    
    /* Use Crypto Flag VALUE */
    private Boolean useCrypto = Boolean.TRUE;
 
    /* Use CVV2 Flag VALUE */
    private Boolean useCVV2 =  Boolean.FALSE;

    /**
     * A fixed serialVersionUID keeps serialized beans loadable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 7078432106157517475L;
    
    /**
     * Constructor
     */
    public ClearCommerce44ConfigurationBean()
    {
    }

    /**
     * Set the hostname
     *
     * @param hn
     */
    public void setHostName( String hn )
    {
        hostName = hn;
    }

    /**
     * Get the hostname
     */
    public String getHostName()
    {
        return hostName;
    }

    /**
     * Set the port number
     *
     * @param cp
     */
    public void setPort( String cp )
    {
        port = cp;
    }

    /**
     * Get the Port Number
     */
    public String getPort()
    {
        return port;
    }

    /**
     * Set the mode.  The mode should contain P, T, R, Y or N:
     *
     * P ==> Production
     * T ==> Test
     * R ==> Internal Test
     * Y ==> Always accepts
     * N ==> Always refuses
     *
     * @param m
     */
    public void setMode( String m )
    {
        // The check uses substrings, so any non-null value that contains one of the five codes is
        // stored exactly as passed. Null, or a value containing none of the codes, throws a
        // RuntimeException and leaves the mode unchanged.
        if((m != null) &&
                (m.indexOf(MODE_PRODUCTION) != -1 ||
                        m.indexOf(MODE_TESTING) != -1 ||
                        m.indexOf(MODE_INTERNAL) != -1 ||
                        m.indexOf(MODE_ACCEPTS) != -1 ||
                        m.indexOf(MODE_REJECTS) != -1) )
        {
            mode = m;
        }
        else
        {
            throw new RuntimeException("Mode invalid: " + m);
        }
    }

    /**
     * Get the mode
     */
    public String getMode()
    {
        return( mode );
    }

    /**
     * Set the user name
     *
     * @param s
     */
    public void setUserName( String s )
    {
        userName = s;
    }

    /**
     * Get the user name
     */
    public String getUserName()
    {
        return( userName );
    }

    /**
     * Set the software key
     *
     * @param k
     */
    public void setKey( String k )
    {
        key = k;
    }

    /**
     * Get the software key
     */
    public String getKey()
    {
        return( key );
    }

    /**
     * Set the password
     *
     * @param m
     */
    public void setPassword( String m )
    {
        // The password is stored encrypted under the current key, so the key has to be set before
        // the password. A null or empty input, or a failed encryption, stores "" and only logs the
        // failure.
        String encryptPass = "";

        if (StringUtil.notEmpty(m))
        {
            try
            {
                encryptPass = PaymentGatewayCipher.getDefaultInstance(key).getEncryptedKey(m);
            }
            catch(Exception e)
            {
                 LogServiceFactory.getInstance().logError("Problem encrypting Password:", e);
            }
        }

        password = encryptPass;
    }

    /**
     * Get the password
     */
    public String getPassword()
    {
        String decryptPass = "";

        // Decryption uses the key as it is now. If the key changed after setPassword, the stored
        // text is decrypted under a different key.
        if (StringUtil.notEmpty(password))
        {
            try
            {
                decryptPass = PaymentGatewayCipher.getDefaultInstance(key).getDecryptedKey(password);
            }
            catch(Exception e)
            {
                LogServiceFactory.getInstance().logError("Problem decrypting Password:", e);
            }
        }

        // Returns "" when no password is stored or when decryption fails, and never returns null.
        return decryptPass;
    }

    /**
     * Set the client ID
     *
     * @param c
     */
    public void setClientID( Integer c )
    {
        clientID = c;
    }

    /**
     * Get the client ID
     */
    public Integer getClientID()
    {
        return( clientID );
    }

    /**
     * Set the pipeline
     *
     * @param s
     */
    public void setPipeline( String s )
    {
        // A null or unlisted pipeline is only logged. It is still stored below, so callers get no
        // exception.
        if (s == null ||
                (!(s.equals("Payment")) &&
                        !(s.equals("PaymentFA")) &&
                        !(s.equals("PaymentNoFraud")) &&
                        !(s.equals("Settlement")) &&
                        !(s.equals("Shipping")) &&
                        !(s.equals("Tax"))))
        {
            LogWriter.logError("Error setting Pipeline, shouldn't be " + s);
        }

         pipeline = s;
    }

    /**
     * Get the pipeline
     */
    public String getPipeline()
    {
        return pipeline;
    }

    /**
     * Set the customer's email address
     *
     * @param s
     */
    public void setCustomerEmail( String s )
    {
        customerEmail = s;
    }

    /**
     * Get the customer email
     */
    public String getCustomerEmail()
    {
        return customerEmail;
    }

    /**
     * Set the use crypto parameter
     *
     * @param b
     */
    public void setUseCrypto( Boolean b )
    {
        useCrypto = b;
    }

    /**
     * Get the crypto flag
     */
    public Boolean getUseCrypto()
    {
        return useCrypto;
    }
    
    /**
     * Set the use CVV2 parameter
     *
     * @param b
     */
    public void setUseCVV2( Boolean b )
    {
        useCVV2 = b;
    }

    /**
     * Get the CVV2 flag
     */
    public Boolean getUseCVV2()
    {
        return useCVV2;
    }
}
