package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.db.DbUtil;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.db.JdbcServiceFactory;

import java.sql.Connection;

import javax.servlet.ServletException;

/**
 * Utility class to check and set all the settings are configured via
 * the setup/configuration wizard.
 */
public class EcommerceConfigChecker {
    /**
     * The name of the key in the SystemRegistry used to store the correct eCommerce setting
     */
    private static final String ECOMMERCE_SETTINGS_CONFIGURED_KEY = "ecommerce_settings_configured";

    /**
     * The name of the key in the SystemRegistry used to store the correct report settings
     */
    private static final String REPORT_SETTINGS_CONFIGURED_KEY = "report_settings_configured";

    /**
     * The name of the key in the SystemRegistry used to store the correct payment gateway settings
     */
    private static final String PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY = "payment_gateway_settings_configured";

    /**
     * Are all the settings configured. Currently there are three.
     * 
     * @return true if all the settings are configured, false otherwise
     * @throws PersistenceException 
     * @see EcommerceConfigChecker#getECommerceSettingsAreConfigured
    */
    public static boolean getAllSettingsAreConfigured() throws PersistenceException {
        // The checks short-circuit, so the keys are read in this order and reading stops at the
        // first one that is not configured.
        return (getECommerceSettingsAreConfigured() &&
                getReportSettingsAreConfigured() &&
                getPaymentGatewaySettingsAreConfigured());
    }

    /**
     * Check for configured eCommerce settings
     * 
     * @return true if the eCommerce settings are configured, false otherwise
     * @throws PersistenceException 
     * @see EcommerceConfigChecker#getReportSettingsAreConfigured
     * @see EcommerceConfigChecker#getPaymentGatewaySettingsAreConfigured
     * @see EcommerceConfigChecker#getAllSettingsAreConfigured
     */
    public static boolean getECommerceSettingsAreConfigured() throws PersistenceException {
        return getIsSettingConfigured(ECOMMERCE_SETTINGS_CONFIGURED_KEY);
    }
    
    /**
     * Check for configured report settings
     * 
     * @return true if the report settings are configured, false otherwise
     * @throws PersistenceException 
     * @see EcommerceConfigChecker#getECommerceSettingsAreConfigured
     * @see EcommerceConfigChecker#getPaymentGatewaySettingsAreConfigured
     * @see EcommerceConfigChecker#getAllSettingsAreConfigured
     */
     public static boolean getReportSettingsAreConfigured() throws PersistenceException {
        return getIsSettingConfigured(REPORT_SETTINGS_CONFIGURED_KEY);
    }

    /**
     * Check for configured payment gateway settings
     * 
     * @return true if the payment gateway settings are configured, false otherwise
     * @throws PersistenceException 
     * @see EcommerceConfigChecker#getECommerceSettingsAreConfigured
     * @see EcommerceConfigChecker#getReportSettingsAreConfigured
     * @see EcommerceConfigChecker#getAllSettingsAreConfigured
     */
     public static boolean getPaymentGatewaySettingsAreConfigured() throws PersistenceException {
        return getIsSettingConfigured(PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY);
    }

    /**
     * General utility method to check for configured setting.
     * 
     * @param key to check for
     * @return true if the setting is configured, false otherwise
     * @throws PersistenceException 
     */
    private static boolean getIsSettingConfigured(String key) throws PersistenceException {
        try {
            // This loads without an explicit connection, unlike the writer below. A key that is
            // missing counts as not configured rather than as an error.
            SystemRegistryEntry regEntry = SystemRegistryEntryDbLoader.Default.getInstance().loadByKey(key);
            // The stored flag is a Y/N value, and persistSettingAsConfigured writes "Y".
            return DbUtil.ynToBoolean(regEntry.getValue());
        } catch (KeyNotFoundException knfe) {
            //keep it simple, to fail fast if the system registry setting has not been configured
            return false;
        }
    }

    /**
     * Set the eCommerce setting to configured
     * 
     * @throws ServletException
     */
    public static void setECommerceSettingsAreConfigured() throws ServletException {
        persistSettingAsConfigured(ECOMMERCE_SETTINGS_CONFIGURED_KEY);
    }

    /**
     * Set the report setting to configured
     * 
     * @throws ServletException
     */
    public static void setReportSettingsAreConfigured() throws ServletException {
        persistSettingAsConfigured(REPORT_SETTINGS_CONFIGURED_KEY);
    }

   /**
     * Set the payment gateway setting to configured
     * 
     * @throws ServletException
     */
    public static void setPaymentGatewaySettingsAreConfigured() throws ServletException {
        persistSettingAsConfigured(PAYMENT_GATEWAY_SETTINGS_CONFIGURED_KEY);
    }

    /**
     * General utility method to set a given setting to configured.
     * 
     * @param registryKey
     * @throws ServletException
     */
    private static void persistSettingAsConfigured(String registryKey) throws ServletException {
        ConnectionManager connMgr = null;
        Connection conn = null;

        try {
            SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();

            SystemRegistryEntry configuredFlag = null;

            connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
            conn = connMgr.getConnection();

            boolean doPersist = false;
            try {
                // Only an existing "N", in any case, is overwritten. An existing "Y" or any other
                // value is left as it is, so calling this again writes nothing. No method here
                // sets a flag back to "N".
                configuredFlag = sysRegLoader.loadByKey(registryKey, conn);
                //only update an existing key if it is currently set to N
                doPersist = "N".equalsIgnoreCase(configuredFlag.getValue());
            } catch (KeyNotFoundException knfe) {
                //create the key
                configuredFlag = new SystemRegistryEntry();
                // A missing key is created with the value "Y" set below.
                configuredFlag.setKey(registryKey);
                doPersist = true;
            }

            if (doPersist) {
                configuredFlag.setValue("Y");
                SystemRegistryEntryDbPersister sysRegPersister = SystemRegistryEntryDbPersister.Default.getInstance();
                // The write uses the same connection as the load above.
                sysRegPersister.persist(configuredFlag, conn);
            }
            
        } catch (PersistenceException pe) {
            // Checked persistence and connection failures are rethrown as ServletException, with
            // the original exception as the cause.
            throw new ServletException(pe);
        } catch (ConnectionNotAvailableException cnae) {
            throw new ServletException(cnae);
        } catch (ValidationException ve) {
            throw new ServletException(ve);
        } finally {
            if (connMgr != null) {
                // The connection is released on every path, including the rethrows above.
                connMgr.releaseConnection(conn);
            }
        }
    }
}
