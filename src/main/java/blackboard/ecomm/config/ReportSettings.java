/*
 * Holds report and receipt settings that move between the OLCO meta store and callers.
 * loadCurrentSettings is the only way to get an instance, because the constructor is private. It
 * fills the fields from a report configuration bean and a contact info bean, each read from the
 * store manager or built fresh when none is stored. persist reads both beans again, copies this
 * object's fields into them and writes them back. Start day and month count are ints here but
 * strings in the stored bean. When no contact info is stored, defaults come from system registry
 * entries.
 */
package blackboard.ecomm.config;

import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.platform.db.JdbcServiceFactory;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.sql.Connection;

import javax.servlet.ServletException;

/**
 * Report settings
 */
public final class ReportSettings
{
    /**
     * Zero until load runs; load then sets it to 1 when the stored text is empty.
     */
    private int _numMonths;
    private String _email;
    private String _address1;
    private String _address2;
    /**
     * Zero until load runs; like _numMonths, load turns empty stored text into 1.
     */
    private int _startDay;
    private String _state;
    private String _country;
    private String _phone;
    private String _note;
    private String _schoolName;
    private String _olcoName;
    private String _zip;
    private String _city;
    
    /**
     * Constructor
     */
    private ReportSettings()
    {
        
    }
    
        
    /**
     * Loads current settings
     * @throws Exception 
     */
    public void load() throws Exception
    {
        // A freshly created bean holds "" for both values, so the setters below turn each into 1.
        // A stored "15" becomes 15, and text such as "abc" throws NumberFormatException out of
        // load.
        OLCOReportConfigurationBean configBean = loadOLCOReportConfigurationBean();
        setStartDay(configBean.getStartDate());
        setNumMonths(configBean.getNumOfMonths());
        
        // When the store holds no contact info, this bean is built from the system registry, so
        // these fields may show registry values that were never saved here.
        OLCOContactInfoBean contactInfoBean = loadOLCOContactInfoBean();
        
        setEmail(contactInfoBean.getEmail());
        setAddress1(contactInfoBean.getAddress1());
        setAddress2(contactInfoBean.getAddress2());
        setCity(contactInfoBean.getCity());
        setState(contactInfoBean.getState());
        setCountry(contactInfoBean.getCountry());
        setZipCode(contactInfoBean.getZip());
        setPhone(contactInfoBean.getPhone());
        setOlcoName(contactInfoBean.getOlcoName());
        setSchoolName(contactInfoBean.getSchoolName());
        setNote(contactInfoBean.getNote());
    }
    
    /**
     * Persists settings
     * @throws Exception
     */
    public void persist() throws Exception
    {
        // Each helper below loads its own store manager; this one is used only for the two writes.
        OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();
                
        // The stored bean is reused when present; a new bean with empty values is used only when
        // nothing is stored.
        OLCOReportConfigurationBean configBean = loadOLCOReportConfigurationBean();
        // An int such as 15 is written as "15", the form setStartDay(String) parses back on the
        // next load.
        configBean.setStartDate(String.valueOf(getStartDay()));
        configBean.setNumOfMonths(String.valueOf(getNumMonths()));
        olcoStoreMgr.setReportConfigurationBean(configBean);
        
        // The report configuration has already been written at this point, so a failure loading
        // contact info leaves that write in place.
        OLCOContactInfoBean contactInfoBean = loadOLCOContactInfoBean();
        contactInfoBean.setEmail(getEmail());
        contactInfoBean.setAddress1(getAddress1());
        contactInfoBean.setAddress2(getAddress2());
        contactInfoBean.setCity(getCity());
        contactInfoBean.setState(getState());
        contactInfoBean.setCountry(getCountry());
        contactInfoBean.setZip(getZipCode());
        contactInfoBean.setPhone(getPhone());
        contactInfoBean.setOlcoName(getOlcoName());
        contactInfoBean.setSchoolName(getSchoolName());
        contactInfoBean.setNote(getNote());
        olcoStoreMgr.setContactInfoBean(contactInfoBean);
    }
    
    /**
     * Sets notes to display on receipt
     */
    public void setNote(String note)
    {
        _note = note;
    }
    
    /**
     * @return String
     */
    public String getNote()
    {
        return _note;
    }
    
    /**
     * Sets the name of the school to display on the receipt
     */
    public void setSchoolName(String schoolName)
    {
        _schoolName = schoolName;
    }
    
    /**
     * @return String
     */
    public String getSchoolName()
    {
        return _schoolName;
    }    
    
    /**
     * Sets the name of the OLCO to display on the receipt
     */
    public void setOlcoName(String olcoName)
    {
        _olcoName = olcoName;
    }
    
    /**
     * @return String
     */
    public String getOlcoName()
    {
        return _olcoName;
    }
    
    /**
     * Sets the phone number to display on the receipt
     */
    public void setPhone(String phone)
    {
        _phone = phone;
    }
    
    /**
     * @return String
     */
    public String getPhone()
    {
        return _phone;
    }
    
    /**
     * Sets the zipcode to display on the receipt
     */
    public void setZipCode(String zip)
    {
        _zip = zip;
    }
    
    /**
     * @return String
     */
    public String getZipCode()
    {
        return _zip;
    }
    
    /**
     * Sets the country to display on the receipt
     */
    public void setCountry(String country)
    {
        _country = country;
    }
    
    /**
     * @return String
     */
    public String getCountry()
    {
        return _country;
    }
    
    /**
     * Sets the state to display on the receipt
     */
    public void setState(String state)
    {
        _state = state;
    }
    
    /**
     * @return String
     */
    public String getState()
    {
        return _state;
    }

    /**
     * Sets the city name to display on the receipt
     */
    public void setCity(String city)
    {
        _city = city;
    }
    
    /**
     * @return String
     */
    public String getCity()
    {
        return _city;    
    }

    /**
     * Sets the Address line 1 to display on the receipt
     */
    public void setAddress1(String address1)
    {
        _address1 = address1;
    }
    
    /**
     * @return String
     */
    public String getAddress1()
    {
        return _address1;    
    }

    /**
     * Sets the Address line 2 to display on the receipt
     */
    public void setAddress2(String address2)
    {
        _address2 = address2;
    }
    
    /**
     * @return String
     */
    public String getAddress2()
    {
        return _address2;    
    }

    /**
     * Sets the email address to display on the Receipt
     */
    public void setEmail(String email)
    {
        _email = email;
    }
    
    /**
     * @return String
     */
    public String getEmail()
    {
        return _email;
    }

    /**
     * Sets the number of months
     * @param strNumMonths
     */
    public void setNumMonths(String strNumMonths)
    {
        // Defaults to 1 for empty text. No range check is made, so "0" or "-2" is stored as given,
        // and non-numeric text throws NumberFormatException.
        int numMonths = 1;
        if (StringUtil.notEmpty(strNumMonths))
            numMonths = Integer.parseInt(strNumMonths);
        setNumMonths(numMonths);       
    }
    
    /**
     * Sets the number of months
     * @param numMonths
     */
    public void setNumMonths(int numMonths)
    {
        _numMonths = numMonths;
    }
    
    /**
     * Gets the number of months
     * @return int
     */
    public int getNumMonths()
    {
        return _numMonths;
    }
    
    /**
     * Sets the start day
     * @param strStartDay
     */
    public void setStartDay(String strStartDay)
    {
        // Defaults to 1 for empty text. The value is not checked against any day range, so "40" is
        // stored as 40.
        int startDay = 1;
        if (StringUtil.notEmpty(strStartDay))
            startDay = Integer.parseInt(strStartDay);
        setStartDay(startDay);
    }
    
    /**
     * Sets the start day
     */
    public void setStartDay(int startDay)
    {
        _startDay = startDay;
    }
    
    /**
     * @return int
     */
    public int getStartDay()
    {
        return _startDay;
    }    
    
    /**
     * Loads configured settings
     * @return ReportSettings
     * @throws Exception 
     */
    public static ReportSettings loadCurrentSettings() throws Exception
    {
        // load runs before the object is returned. Any exception propagates, so callers never
        // receive a partly filled instance.
        ReportSettings settings = new ReportSettings();
        settings.load();
        return settings;
    }
    
    private static OLCOReportConfigurationBean loadOLCOReportConfigurationBean() throws Exception
    {
        OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();
        
        OLCOReportConfigurationBean reportConfigBean;
        try {
        	// Any read failure is rethrown as a ServletException with the original exception as
        	// its cause.
        	reportConfigBean = olcoStoreMgr.getReportConfigurationBean();
        }
        catch (Exception e)
        {
        	throw new ServletException(e);
        }
        // Nothing is stored here; the new bean is written only if persist is later called.
        if(null == reportConfigBean) 
        {
        	reportConfigBean = new OLCOReportConfigurationBean();
        }
        return reportConfigBean;
    }
    
    private static OLCOContactInfoBean loadOLCOContactInfoBean() throws Exception
    {
        OLCOMetaStoreManager olcoStoreMgr = CardSystemSetting.loadOLCOMetaStoreManager();
        OLCOContactInfoBean contactInfoBean = null;
        
        try
        {
            contactInfoBean = olcoStoreMgr.getContactInfoBean();
        }
        catch (Exception e)
        {
        	throw new ServletException(e);
        }
        // The registry lookup runs only when the store has no contact info. Its two declared
        // exceptions are wrapped in ServletException, like read failures above.
        if (contactInfoBean == null)
        {
            try {
                contactInfoBean = createDefaultOLCOContactInfoBean();
            } catch (ConnectionNotAvailableException cnae) {
                throw new ServletException(cnae);
            } catch (PersistenceException pe) {
                throw new ServletException(pe);
            }
        }
        
        return contactInfoBean;
    }
    
    private static OLCOContactInfoBean createDefaultOLCOContactInfoBean() throws PersistenceException, ConnectionNotAvailableException{
        OLCOContactInfoBean contactInfoBean = new OLCOContactInfoBean();
        SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();
        ConnectionManager connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
        Connection conn = null;    

        try {
            // The connection is borrowed from the default database's connection manager and handed
            // back in the finally block.
            conn = connMgr.getConnection();
            
            // All five loads run before any setter. If any key throws KeyNotFoundException, the
            // catch returns the bean with none of these registry values applied.
            String city = sysRegLoader.loadByKey("register_city", conn).getValue();
            String state = sysRegLoader.loadByKey("register_state", conn).getValue();
            String zip = sysRegLoader.loadByKey("register_zip", conn).getValue();
            String country = sysRegLoader.loadByKey("register_country", conn).getValue();
            String instName = sysRegLoader.loadByKey("register_name", conn).getValue();
            
            // Null registry values are skipped, so the bean keeps whatever value it was
            // constructed with.
            if (null != city)
                contactInfoBean.setCity(city);
            if (null != state)
                contactInfoBean.setState(state);
            if (null != zip)
                contactInfoBean.setZip(zip);
            if (null != country)
                contactInfoBean.setCountry(country);
            if (null != instName)
                contactInfoBean.setSchoolName(instName);
        }
        catch (KeyNotFoundException knfe)
        {
            // Returning from the catch still runs the finally block, so the connection is released
            // on this path too.
            return contactInfoBean;
        }
        finally {
            // Runs on every exit: normal return, the KeyNotFoundException return, or a propagating
            // exception.
            if (connMgr != null) {
                connMgr.releaseConnection(conn);
            }
        }
        return contactInfoBean;
    }
}
