/*
 * Reads and writes e-commerce admin configuration objects in the repository, each under a key of
 * the form /admin/config/<name> built by getAdminPath. Each setter writes through
 * RepositoryManager.setPropertyByName, and for most objects it also keeps the value in an instance
 * field. The matching getter returns that field and reads the repository only while the field is
 * null. Because getInstance returns a new manager on every call, these cached fields last only as
 * long as one manager object. A value written through one instance is therefore not seen by
 * another instance that has already loaded its own copy. Per-account beans, payment methods, the
 * ClearCommerce bean and named property maps are read from the repository on every get.
 */
package com.melnofen.ecomm.common;

import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.OLCOAdministrationBean;
import blackboard.ecomm.config.OLCOContactInfoBean;
import blackboard.ecomm.config.OLCOPaymentMethods;
import blackboard.ecomm.config.OLCOPermissionsBean;
import blackboard.ecomm.config.OLCOReportConfigurationBean;
import blackboard.ecomm.config.SystemAccountBean;

import com.melnofen.webcas.util.RepositoryManager;

import java.util.Hashtable;
import java.util.Map;

public class OLCOMetaStoreManager
{
    private OLCOPermissionsBean             _permissionBean;
    private OLCOSystemSetupBean              _systemSetupBean;
    private OLCOAdministrationBean            _administrationBean;
    private OLCOContactInfoBean             _contactInfoBean;
    private OLCOReportConfigurationBean      _reportConfigBean;
    private Map<String, Map<String, String>> _systemAccounts;
    private ClearCommerce44ConfigurationBean _clearCommerce44ConfigurationBean;
    private String                _smtpServer;


    /**
     * Every call returns a new manager with empty caches, so only callers that keep and reuse one
     * instance share its cached values.
     */
    public static OLCOMetaStoreManager getInstance()
    {
        return new OLCOMetaStoreManager();
    }

    /**
     * Builds the repository key from the given name; for example OLCOPermissionBean becomes
     * /admin/config/OLCOPermissionBean, and computed names from the account and named-property
     * methods get the same prefix.
     */
    private String getAdminPath(String bean_name)
    {
        return "/admin/config/" +bean_name;
    }

    // Bean as Map
    public void setSystemAccounts(Map<String, Map<String, String> > mysa)
        throws Exception
    {
        // There is no null check here, unlike the other setters: null is cached and passed on to
        // the repository, and since the field is then null, the next getSystemAccounts reads the
        // repository again.
        _systemAccounts=mysa;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOSystemAccounts"), mysa);
    }
    public Map<String, Map<String, String> > getSystemAccounts()
        throws Exception
    {
        // Lazy load: the repository is read only while the field is null, so if the repository
        // yields null for this key, every call reads it again.
        if (_systemAccounts==null) {
            String path = getAdminPath("OLCOSystemAccounts");
            _systemAccounts = (Map<String, Map<String, String> >) RepositoryManager.getPropertyByName(path);
        }
        return _systemAccounts;
    }

    public void setPermissionBean(OLCOPermissionsBean  myOpb)
        throws Exception
    {

        // A null argument is ignored, and neither the cache nor the repository changes, so a
        // stored bean cannot be cleared through this setter; the other bean setters follow the
        // same rule.
        if (myOpb == null) return;
        // The cache is updated before the write, so if setPropertyByName throws, this instance
        // still returns the new bean while the repository keeps the old one.
        _permissionBean=myOpb;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOPermissionBean"), myOpb);
    }
    public OLCOPermissionsBean getPermissionBean()
        throws Exception
    {
        if (_permissionBean==null) {
            String path = getAdminPath("OLCOPermissionBean");
            _permissionBean = (OLCOPermissionsBean) RepositoryManager.getPropertyByName(path);
        }
        return _permissionBean;
    }

    public void setAdministrationBean(OLCOAdministrationBean  myOab)
        throws Exception
    {
        if (myOab == null) return;
        _administrationBean=myOab;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOAdministrationBean"), _administrationBean);
    }
    public OLCOAdministrationBean getAdministrationBean()
        throws Exception
    {
        if (_administrationBean==null) {
            String path = getAdminPath("OLCOAdministrationBean");
            _administrationBean = (OLCOAdministrationBean) RepositoryManager.getPropertyByName(path);
        }
        return _administrationBean;
    }

    public void setContactInfoBean(OLCOContactInfoBean  myCib)
        throws Exception
    {
        if (myCib == null) return;
        _contactInfoBean=myCib;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOContactInfoBean"), _contactInfoBean);
    }
    public OLCOContactInfoBean getContactInfoBean()
        throws Exception
    {
        if (_contactInfoBean==null) {
            String path = getAdminPath("OLCOContactInfoBean");
            _contactInfoBean = (OLCOContactInfoBean) RepositoryManager.getPropertyByName(path);
        }
        return _contactInfoBean;
    }

    public void setSystemSetupBean(OLCOSystemSetupBean  myOssb)
        throws Exception
    {
        if (myOssb == null) return;
        _systemSetupBean=myOssb;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOSystemSetupBean"), myOssb);
    }
    public OLCOSystemSetupBean getSystemSetupBean()
        throws Exception
    {
        // This getter follows the same load-once pattern; the cast throws ClassCastException if an
        // object of another type was stored under this key.
        if (_systemSetupBean==null) {
            String path = getAdminPath("OLCOSystemSetupBean");
            _systemSetupBean = (OLCOSystemSetupBean) RepositoryManager.getPropertyByName(path);
        }
        return _systemSetupBean;
    }

    public void setReportConfigurationBean(OLCOReportConfigurationBean  myRcb)
        throws Exception
    {
        if (myRcb == null) return;
        _reportConfigBean=myRcb;
        RepositoryManager.setPropertyByName(getAdminPath("OLCOReportConfigurationBean"), myRcb);
    }
    public OLCOReportConfigurationBean getReportConfigurationBean()
        throws Exception
    {
        if (_reportConfigBean==null) {
            String path = getAdminPath("OLCOReportConfigurationBean");
            _reportConfigBean = (OLCOReportConfigurationBean) RepositoryManager.getPropertyByName(path);
        }
        return _reportConfigBean;
    }

    /**
     * Merges the given account into what is already stored for its account id. The stored bean, or
     * a new SystemAccountBean when none exists, receives the ten copied values and is written
     * back, so any other state of the stored bean is kept. Nothing is cached.
     */
    public void setAccountBean(SystemAccountBean oab)
                 throws Exception
    {
        try {
            if (oab == null)
            {
                return;
            }

            // The key is the prefix plus the account id with no separator, so account id 42 gives
            // /admin/config/SystemAccountBean42.
            String beanPath = getAdminPath("SystemAccountBean" + oab.getAccountId());
            SystemAccountBean loadBean = (SystemAccountBean) RepositoryManager.getPropertyByName(beanPath);

            if(loadBean==null){
                //not in metastore, so it's a new bean
                loadBean = new SystemAccountBean();
            }

            // The id is copied as well, so a newly created bean carries the same id that forms its
            // key.
            loadBean.setAccountId(oab.getAccountId());
            loadBean.setAccountName(oab.getAccountName());
            loadBean.setDepositFunds(oab.getDepositFunds());
            loadBean.setQueryHistory(oab.getQueryHistory());
            loadBean.setViewBalance(oab.getViewBalance());
            loadBean.setDepositIncrement(oab.getDepositIncrement());
            loadBean.setMaxCentValue(oab.getMaxCentValue());
            loadBean.setMaxDollarValue(oab.getMaxDollarValue());
            loadBean.setMinCentValue(oab.getMinCentValue());
            loadBean.setMinDollarValue(oab.getMinDollarValue());
            RepositoryManager.setPropertyByName(beanPath, loadBean);
        }
        catch (Exception e)
        {
            // The failure is printed to standard output and rethrown unchanged, so callers still
            // see the original exception.
            System.out.println("Exception : " + e.toString());
            throw e;
        }
    }

    /**
     * Reads the bean written by setAccountBean under the same id-based key, on every call and with
     * no cache.
     */
    public SystemAccountBean getAccountBean(String accountId)
    {
        String path = getAdminPath("SystemAccountBean" + accountId);
        SystemAccountBean accountBean =(SystemAccountBean) RepositoryManager.getPropertyByName(path);

        return accountBean;
    }

    public void setClearCommerce44Bean(ClearCommerce44ConfigurationBean myCcb)
        throws Exception
    {
        if (myCcb == null) return;
        _clearCommerce44ConfigurationBean=myCcb;
        RepositoryManager.setPropertyByName(getAdminPath("ClearCommerce44ConfigurationBean"),
                                                            myCcb);
    }
    /**
     * Unlike the cached getters, this always reads the repository and overwrites the field, so it
     * sees values written through other manager instances.
     */
    public ClearCommerce44ConfigurationBean getClearCommerce44Bean()
    {
        String path = getAdminPath("ClearCommerce44ConfigurationBean");
        _clearCommerce44ConfigurationBean = (ClearCommerce44ConfigurationBean)
                                          RepositoryManager.getPropertyByName(path);
        return _clearCommerce44ConfigurationBean;
    }

    // non bean
    public void setSmtpServer(String mySmtp)
             throws Exception
    {
        if (mySmtp == null) return;
        _smtpServer=mySmtp;
        // The fixed key /admin/config/smtpserver is the same string getAdminPath("smtpserver")
        // would build.
        RepositoryManager.setPropertyByName("/admin/config/smtpserver", _smtpServer);
    }


    public String getSmtpServer()
                 throws Exception
    {
        if (_smtpServer==null)  {
            String path = "/admin/config/smtpserver";
            _smtpServer = (String) RepositoryManager.getPropertyByName(path);
        }
        return _smtpServer;
    }

    /**
     * Set a new instance of OLCOPaymentMethods with the given data to the
     * metastore.
     */
    public void setPaymentMethods(OLCOPaymentMethods paymentMethods)
            throws Exception {
        if (paymentMethods == null)
        {
            return;
        }

        // Payment methods are not cached; every get and set goes straight to the repository.
        String path = getAdminPath("OLCOPaymentMethods");
        RepositoryManager.setPropertyByName(path, paymentMethods);
    }

    /**
     * Get the OLCOPaymentMethods object from the metastore.
     */
    public OLCOPaymentMethods getPaymentMethods()
            throws Exception {
        String path = getAdminPath("OLCOPaymentMethods");

        OLCOPaymentMethods paymentMethods =
                (OLCOPaymentMethods) RepositoryManager.getPropertyByName(path);

        return paymentMethods;
    }

    /**
     * Return the system properties from the metastore represented by the key
     * if the key does not exist this will return a null value else the Map
     * represented by the key.
     */
    public Map<?, ?> getNamedSystemProperties ( String key )
    {
    	// Any name under /admin/config/ can be read here, so the key must name an entry that holds
    	// a Map, or the cast throws ClassCastException.
    	final String path = getAdminPath(key);
    	return (Map<?, ?>) RepositoryManager.getPropertyByName(path);
    }

    /**
     * Add the system properties to the metastore.  If the key exists this will
     * override the existing value.
     */
    public void setNamedSystemProperties ( String key, Map<?, ?> prop ) throws Exception
    {
    	// A null key is concatenated as the text null, giving the path /admin/config/null.
    	RepositoryManager.setPropertyByName(getAdminPath(key), prop);
    }
}
