package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.db.JdbcServiceFactory;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;

import java.sql.Connection;

/**
 * Class dealing with CAS back end card system.  This is stored in the system registry.
 * There is a flag for 'The card system used by card swipe systems is Optim' or 
 * 'The card system used by card swipe systems is Envision'.
 */
public final class CardSystemSetting {
    /**
     * The name of the card system, in the SYSTEM_REGISTRY table, to check and toggle.
     */
    private static final String CARD_SYSTEM_KEY = "card_system";

    /**
     * Marker for card system being configured to Optim.
     */
    private static final String OPTIM_CARD_SYSTEM = "OPTIM";

    /**
     * Marker for card system being configured to Envision.
     */
    private static final String ENVISION_CARD_SYSTEM = "ENVISION";

    /**
     * Marker for card system setting is not set to OPTIM or ENVISION.  Therefore it
     * must be UNCONFIGURED.  Here just to signify it is not any of the other card systems.
     * Alot of the methods in this class will move the card system from UNCONFIGURED to
     * Envision or Optim.
     */
    private static final String UNCONFIGURED_CARD_SYSTEM = "UNSET";

    /**
     * Object adapter for CARD_SYSTEM_KEY in the SYSTEM_REGISTRY.
     */
    private SystemRegistryEntry _entry;

    /**
     * Private constructor
     *
     */
    private CardSystemSetting() {
        // A null entry is the "not loaded" state. While it lasts, every setter does nothing,
        // getValue() returns null, and every getIs... check returns false.
        _entry = null;
    }

    /**
     * Load the card system setting from the database
     * 
     * @throws PersistenceException
     * @throws ConnectionNotAvailableException 
     */
    private void load() throws PersistenceException, ConnectionNotAvailableException {
        ConnectionManager connMgr = null;
        Connection conn = null;
        try {
            SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();
            // A pooled connection is taken here and handed back in the finally block, whether the
            // load succeeds or throws.
            connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
            conn = connMgr.getConnection();
            _entry = sysRegLoader.loadByKey(CardSystemSetting.CARD_SYSTEM_KEY, conn);
        } catch (KeyNotFoundException knfe) {
            //lazy creation of the card system key value, if the schema has not been loaded.
            //the administrator must choose the card system before the configuration is done, and can be stored.
            _entry = new SystemRegistryEntry();
            // The key is absent from the registry, so this entry exists only in memory. Nothing is
            // written until persist() is called.
            _entry.setKey(CARD_SYSTEM_KEY);
            _entry.setValue("");
        } finally {
            if (connMgr != null) {
                connMgr.releaseConnection(conn);
            }
        }
    }

    /**
     * Persist the setting, being this Optim or this Envision, to the database
     * 
     * @throws ConnectionNotAvailableException
     * @throws PersistenceException
     * @throws ValidationException 
     */
    public void persist() throws ConnectionNotAvailableException, PersistenceException, ValidationException {
        ConnectionManager connMgr = null;
        Connection conn = null;
        try {
            SystemRegistryEntryDbPersister sysRegPersister = SystemRegistryEntryDbPersister.Default.getInstance();
            connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
            conn = connMgr.getConnection();
            // Writes whatever value the entry currently holds. No check is made that the value is
            // Optim, Envision or UNSET.
            sysRegPersister.persist(_entry, conn);
        } finally {
            if (connMgr != null) {
                connMgr.releaseConnection(conn);
            }
        }
    }

    /**
     * Sees if this class has been loaded.
     * 
     * @return true if this class has been loaded, false otherwise
     */
    private boolean hasBeenLoaded() {
        return (_entry != null);
    }

    /**
     * Check to see if this card system setting is equal to the other card system setting
     * 
     * @param object to test for equality
     * @return true if equal, false otherwise
     */
    public boolean equals(Object object) {
        if (!(object instanceof CardSystemSetting)) {
            return false;
        }
        CardSystemSetting cardSystemSetting = (CardSystemSetting) object;
        // Equality compares only the stored strings, so two settings loaded separately are equal
        // when they hold the same marker, and two without a value are equal.
        return (this.getValue() == null ? cardSystemSetting.getValue() == null
                : this.getValue().equals(cardSystemSetting.getValue()));
    }

    /**
     * The hash code for a card system setting
     * 
     * @return hash code
     */
    public int hashCode() {
        // Hashes the same string that equals() compares, which keeps the two consistent.
        return (getValue() == null) ? 0 : getValue().hashCode();
    }

    /**
     * Get the underlying value of the card system setting.
     * You should never call this unless you REALLY know what you are doing.
     * 
     * @return setting value, or null if the card system setting is not loaded
     * @see #getIsConfigured()
     */
    public String getValue() {
        if (hasBeenLoaded()) {
            return _entry.getValue();
        }

        return null;
    }

    /**
     * Internal method to set the card system setting with the given value, being 
     * optim, envision, or the unconfigured value.  You should never call this unless you REALLY know what you are doing.
     * 
     * @param val the card system setting
     * @throws CardSystemSettingNotLoadedException
     * @throws CannotUnsetConfiguredCardSystemException 
     */
    public void setValue(String val) throws CardSystemSettingNotLoadedException,
    CannotUnsetConfiguredCardSystemException {
        if (hasBeenLoaded()) {
            // Each branch below is an exact, case-sensitive match. A value that is none of OPTIM,
            // ENVISION or UNSET falls through every branch and is ignored without an error.
            if (getOptimValue().equals(val)) {
                this.setToOptim();
            } else if (getEnvisionValue().equals(val)) {
                this.setToEnvision();
            } else if (UNCONFIGURED_CARD_SYSTEM.equals(val)){
                //only set it to unconfigured if it is not already optim or envision
                //they must be forced to choose
                if (this.getIsOptim() || this.getIsEnvision()) {
                    throw new CannotUnsetConfiguredCardSystemException();
                }
                this.setToUnconfigured();
            }
        } else {
            throw new CardSystemSettingNotLoadedException();
        }
    }

    /**
     * Set the card system system setting to envision
     */
    public void setToEnvision() {
        // On an unloaded setting this is a no-op rather than an error.
        if (hasBeenLoaded()){
            _entry.setValue(getEnvisionValue());
        }
    }

    /**
     * Set the card system system setting to optim
     */
    public void setToOptim() {
        if (hasBeenLoaded()){
            _entry.setValue(getOptimValue());
        }
    }

    /**
     * Flip the card system system setting
     * 
     * @throws CardSystemSettingNotLoadedException
     */
    public void flip() throws CardSystemSettingNotLoadedException {
        // Only swaps Optim and Envision. An UNSET, empty or unloaded value throws instead.
        if (this.getIsOptim()) {
            this.setToEnvision();
        } else if (this.getIsEnvision()) {
            this.setToOptim();
        } else {
            throw new CardSystemSettingNotLoadedException();
        }
    }

    /**
     * Set the card system to the unconfigured state, stored as "UNSET".
     * You will never need to really worry about this, as they have only two choices, Envision or Optim
     * The UI is currently all or nothing if they pick Envision or Optim.
     */
    private void setToUnconfigured() {
        if (hasBeenLoaded()){
            _entry.setValue(UNCONFIGURED_CARD_SYSTEM);
        }
    }

    /**
     * True if the card system setting is configured for either Optim or Envision
     * 
     * @return true if the card system setting is configured, false if it is UNCONFIGURED
     */
    public boolean getIsConfigured() {
        // The hasBeenLoaded() test comes first, so an unloaded setting reports false and never
        // reaches the value checks.
        return (hasBeenLoaded() && (getIsOptim() || getIsEnvision()));
    }

    /**
     * True if the card system setting is configured for Envision
     * 
     * @return true if the card system setting is Envision, false otherwise
     */
    public boolean getIsEnvision() {
        // The comparison is exact, so a stored "envision" in lower case does not count as
        // Envision.
        return (hasBeenLoaded() && getEnvisionValue().equals(getValue()));
    }

    /**
     * True if the card system setting is configured for Optim
     * 
     * @return true if the card system setting is Optim, false otherwise
     */
    public boolean getIsOptim() {
        return (hasBeenLoaded() && getOptimValue().equals(getValue()));
    }

    /**
     * Static factory method for bringing in an image of the current card system system setting.
     * 
     * @return fresh CardSystemSetting from the database
     * @throws PersistenceException
     * @throws ConnectionNotAvailableException 
     */
    public static CardSystemSetting loadCurrentSetting() throws PersistenceException, ConnectionNotAvailableException {
        CardSystemSetting setting = new CardSystemSetting();
        // load() either leaves the entry non-null or throws, so a setting returned from here is
        // always loaded.
        setting.load();
        return setting;
    }

    /**
     * Static factory to create a new CardSystemSetting object that is set to OPTIM
     * 
     * @return copy of the Optim card system setting
     */
    public static CardSystemSetting createOptimSetting() {
        CardSystemSetting setting = new CardSystemSetting();
        setting._entry = new SystemRegistryEntry();
        setting._entry.setKey(CARD_SYSTEM_KEY);
        setting.setToOptim();
        return setting;
    }

    /**
     * Static factory to create a new CardSystemSetting object that is set to ENVISION
     * 
     * @return copy of the Envision card system setting
     */
    public static CardSystemSetting createEnvisionSetting() {
        CardSystemSetting setting = new CardSystemSetting();
        setting._entry = new SystemRegistryEntry();
        setting._entry.setKey(CARD_SYSTEM_KEY);
        setting.setToEnvision();
        return setting;
    }

    /**
     * Return the raw value for the OPTIM card system
     * 
     * @return String for "OPTIM"
     */
    public static String getOptimValue() {
        return OPTIM_CARD_SYSTEM;
    }

    /**
     * Return the raw value for the ENVISION card system
     * 
     * @return String for "ENVISION"
     */
    public static String getEnvisionValue() {
        return ENVISION_CARD_SYSTEM;
    }


    /**
     * Load the proper meta store for the card system chosen.
     * 
     * @return the meta store manager instance
     */
    public static OLCOMetaStoreManager loadOLCOMetaStoreManager() {
        return OLCOMetaStoreManager.getInstance();
    }
}
