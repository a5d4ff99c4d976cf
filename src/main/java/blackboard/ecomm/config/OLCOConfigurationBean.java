/*
 * Deprecated serializable bean holding connection, card and display settings. Most values,
 * including port and retry counts, are kept as strings. Field initializers supply the defaults,
 * and an instance initializer fills the deposit amounts and card-type lists. No value is checked
 * or converted; every getter returns the stored field as it is.
 */
package blackboard.ecomm.config;

import com.melnofen.webcas.util.OrderedHashtable;

import java.io.Serializable;
import java.util.Vector;

/**
 * Marked deprecated; the bean keeps its getters and setters so existing callers still work.
 */
@Deprecated
public class OLCOConfigurationBean implements Serializable 
{
    private static final long serialVersionUID = -5909353197516009618L;
    private String school = "Your School";
    private String cardDescription = "Card Description";
    private String serverHostname = "serverhost";
    /**
     * The port, retry count and timeout are strings, so callers must parse them to use them as
     * numbers.
     */
    private String serverPort = "2345";
    private String encryptKey = null;
    private String offlineMessage = "The My Accounts Module is currently offline";
    private String numRetries = "3";
    private String retryTimeout = "10";
    private String cardIdentifier;
    private String cardVerification = "None";
    private String smtpServer = "";
    private String authType = "standard";
    private Boolean predefinedAmounts = Boolean.FALSE;

    /**
     * Static and never filled by the code here, so every instance shares this one table through
     * getDefaultCcTypes.
     */
    private static OrderedHashtable<?,?> default_ccTypes = new OrderedHashtable<Object,Object>();
    private Vector<String> ccTypes = new Vector<String>();
    /**
     * The initial capacity of 5 matches the five defaults added below.
     */
    private Vector<String> depAmounts = new Vector<String>(5);

    {
        // This initializer runs after the field initializers above, so the two vectors already
        // exist when it fills them.
        depAmounts.add("5000");
        depAmounts.add("10000");
        depAmounts.add("20000");
        depAmounts.add("30000");
        depAmounts.add("50000");
        
        ccTypes.addElement( "visa" );
        ccTypes.addElement( "mastercard" );
    }
 
    public void setSchool(String school)
    {
        this.school = school;
    }

    public String getSchool()
    {
        return school;
    }

    public void setCardDescription(String cd)
    {
        cardDescription = cd;
    }

    public String getCardDescription()
    {
        return cardDescription;
    }

    public void setServerHostname(String oh)
    {
        serverHostname = oh;
    }

    public String getServerHostname()
    {
        return serverHostname;
    }

    public void setServerPort(String op)
    {
        serverPort = op;
    }

    public String getServerPort()
    {
        return serverPort;
    }

    public void setEncryptKey(String ek)
    {
        encryptKey = ek;
    }

    public String getEncryptKey()
    {
        return encryptKey;
    }

    public void setOfflineMessage(String om)
    {
        offlineMessage = om;
    }

    public String getOfflineMessage()
    {
        return offlineMessage;
    }

    public void setNumRetries(String nr)
    {
        numRetries = nr;
    }

    public String getNumRetries()
    {
        return numRetries;
    }

    public void setRetryTimeout(String rt)
    {
        retryTimeout = rt;
    }

    public String getRetryTimeout()
    {
        return retryTimeout;
    }

    public void setCardIdentifier(String ci)
    {
        cardIdentifier = ci;
    }

    public String getCardIdentifier()
    {
        return cardIdentifier;
    }

    public void setCardVerification(String cv)
    {
        cardVerification = cv;
    }

    public String getCardVerification()
    {
        return cardVerification;
    }

    public void setAuthType(String at)
    {
        authType = at;
    }

    public String getAuthType()
    {
        return authType;
    }

    public void setCcTypes(Vector<String> ccTypeList)
    {
        // Replaces the list reference, and getCcTypes returns that same Vector, so changes made by
        // a caller show up in the bean.
        ccTypes = ccTypeList;
    }

    public Vector<String> getCcTypes()
    {
        return ccTypes;
    }

    public void setSmtpServer(String s)
    {
        smtpServer = s;
    }

    public String getSmtpServer()
    {
        return smtpServer;
    }

    public OrderedHashtable<?,?> getDefaultCcTypes()
    {
        return default_ccTypes;
    }

    /**
     * Like setCcTypes, this stores the caller's Vector itself, and the getter hands it back.
     */
    public void setDepAmounts(Vector<String> amounts)
    {
        this.depAmounts = amounts;
    }

    public Vector<String> getDepAmounts()
    {
        return depAmounts;
    }

    /**
     * Accepts null, in which case isPredefinedAmounts returns null instead of a Boolean value.
     */
    public void setPredefinedAmounts(Boolean setting)
    {
        predefinedAmounts = setting;
    } 

    public Boolean isPredefinedAmounts()
    {
        return predefinedAmounts;
    }


}
