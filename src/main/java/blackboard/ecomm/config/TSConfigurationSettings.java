package blackboard.ecomm.config;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;
import blackboard.platform.db.JdbcServiceFactory;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.OptimConnection;

import java.sql.Connection;

/**
 * TS Configuration settings are used to configure the TS Integration with eCommerce.
 * Settings can be loaded/persisted using DB persistence tools.
 *
 *
 */
public class TSConfigurationSettings
{
    /**
     * External person key type.
     */
   public static final String TYPE_EXTERNAL_PERSON_KEY = "ExternalPersonKey";

   /**
    * Card number type.
    */
   public static final String TYPE_CARD_NUMBER = "CardNumber";

   /**
    * Student ID Number type.
    */
   public static final String TYPE_STUDENT_ID = "StudentID";

   /**
    * Email Address type, also used to identify Guest Deposit Account Identifier.
    */
   public static final String TYPE_GUEST_EMAIL = "Email";

   /** TS Systems Registry Key for Card Description value */
   static final String CARD_DESCRIPTION_REG_KEY = "ts_card_description";

   /** TS Systems Registry Key for Card Identifier value */
   static final String CARD_IDENTIFIER_REG_KEY = "ts_card_identifier";

   /** TS Systems Registry Key for Student Id First Name Match Flag */
   private static final String SID_FIRST_NAME_MATCH_KEY = "ts_sid_first_name_match";

   /** TS Systems Registry Key for Student Id Last Name Match Flag */
   private static final String SID_LAST_NAME_MATCH_KEY = "ts_sid_last_name_match";

   /** TS Systems Registry Key for Card Number First Name Match Flag */
   private static final String CN_FIRST_NAME_MATCH_KEY = "ts_cn_first_name_match";

   /** TS Systems Registry Key for Card Number Last Name Match Flag */
   private static final String CN_LAST_NAME_MATCH_KEY = "ts_cn_last_name_match";

   /** TS Systems Registry Key for Student Id Match Flag */
   private static final String STUDENT_ID_MATCH_KEY = "ts_student_id_match";

   /** TS Systems Registry Key for Retry Number value */
   static final String NUM_RETRIES_REG_KEY = "ts_num_retries";

   /** TS Systems Registry Key for Offline Message value */
   static final String OFFLINE_MSG_REG_KEY = "ts_offline_msg";

   /** TS Systems Registry Key for Retry Timeout value */
   static final String RETRY_TIMEOUT_REG_KEY = "ts_retry_timeout";

   /** TS Systems Registry Key for School Name value */
   static final String SCHOOL_NAME_REG_KEY = "ts_school_name";

   /** TS Systems Registry Key for Secret Key Value */
   static final String SECRET_KEY_REG_KEY = "ts_key";

   /** TS Systems Registry Key for Server Name value */
   static final String SERVER_NAME_REG_KEY = "ts_server_hostname";

   /** TS Systems Registry Key for server port value */
   static final String SERVER_PORT_REG_KEY = "ts_server_port";

   /** TS Systems Registry Key for SMTP Server value */
   private static final String SMTP_SERVER_REG_KEY = "ts_smtp_server";

   /** TS Systems Registry Key for Guest Deposit Account Identifier value */
   static final String GUEST_IDENTIFIER_KEY = "ts_guest_identifier";

   /**
    * These fields hold the values of the registry keys above. load fills them through the setters
    * and persist writes them back through the getters.
    */
   private String _cardDescription;
   private String _cardIdentifier;
   private String _encryptKey;
   private String _hostName;
   private int _numRetrySeconds;
   private int _numRetries;
   private String _offlineMsg;
   private int _serverPort;
   private String _school;
   private String _smtpServer;

   /**
    * @return the studentIdFirstNameMatch
    */
   public String getStudentIdFirstNameMatch()
   {
      return _studentIdFirstNameMatch;
   }

   /**
    * @return the studentIdLastNameMatch
    */
   public String getStudentIdLastNameMatch()
   {
      return _studentIdLastNameMatch;
   }

   /**
    * @return the cardNumberFirstNameMatch
    */
   public String getCardNumberFirstNameMatch()
   {
      return _cardNumberFirstNameMatch;
   }

   /**
    * @return the cardNumberLastNameMatch
    */
   public String getCardNumberLastNameMatch()
   {
      return _cardNumberLastNameMatch;
   }

   /**
    * @return the studentIdMatch
    */
   public String getStudentIdMatch()
   {
      return _studentIdMatch;
   }

   /**
    * Match flags are kept as raw registry strings; nothing parses them on load or save.
    */
   private String _studentIdFirstNameMatch;
   private String _studentIdLastNameMatch;
   private String _cardNumberFirstNameMatch;
   private String _cardNumberLastNameMatch;
   private String _studentIdMatch;

   /**
    * Account Identifier for Guest Deposit Online Accounts.
    */
   private String _guestDepositIdentifier;

   private CardValidationSetting _cardVerification;

   /**
    * An instance built here has null strings and zero numbers until load() fills it.
    */
   private TSConfigurationSettings()
   {
      // Private constructor; use loadCurrentSettings() or the copy constructor.
   }

   /**
    * Creates a new configuration object.
    *
    * @param tsConfigSettings
    *          The configuration settings.
    */
   public TSConfigurationSettings(TSConfigurationSettings tsConfigSettings)
   {
      setCardDescription(tsConfigSettings.getCardDescription());
      setCardIdentifier(tsConfigSettings.getCardIdentifier());
      setEncryptKey(tsConfigSettings.getEncryptKey());
      // Numeric values are copied through the int setters, so nothing is parsed again.
      setNumRetries(tsConfigSettings.getNumRetries());
      setOfflineMessage(tsConfigSettings.getOfflineMessage());
      setRetryTimeout(tsConfigSettings.getRetryTimeout());
      setSchool(tsConfigSettings.getSchool());
      setServerHostName(tsConfigSettings.getServerHostName());
      setSmtpServer(tsConfigSettings.getSmtpServer());
      setServerPort(tsConfigSettings.getServerPort());
      setStudentIdFirstNameMatch(tsConfigSettings.getStudentIdFirstNameMatch());
      setStudentIdLastNameMatch(tsConfigSettings.getStudentIdLastNameMatch());
      setCardNumberFirstNameMatch(tsConfigSettings.getCardNumberFirstNameMatch());
      setCardNumberLastNameMatch(tsConfigSettings.getCardNumberLastNameMatch());
      setStudentIdMatch(tsConfigSettings.getStudentIdMatch());
      setGuestDepositIdentifier(tsConfigSettings.getGuestDepositIdentifier());
   }

   /**
    * Load settings from system registry.
    *
    * @throws Exception
    *           An exception can occur.
    */
   public void load() throws Exception
   {
      // Loading stops at the first missing key or bad number. Fields set before that point keep
      // their new values and the rest keep their old ones.
      loadFromSystemRegistry();
   }

   /**
    * Persist settings to system registry.
    *
    * @throws Exception
    *           An exception can occur.
    */
   public void persist() throws Exception
   {
      persistToSystemRegistry();
   }

   /**
    * Load the settings from the system registry.
    *
    * @throws Exception
    *           An exception can occur.
    */
   @SuppressWarnings("unused")
   private void loadFromSystemRegistry() throws Exception
   {
      // Reads every TS key through one connection in a fixed order. That order decides which
      // fields are already updated when a later read throws.
      SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();

      ConnectionManager connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
      Connection conn = null;

      // Variables used to hold registry values:
      SystemRegistryEntry cardDescriptionEntry = null;
      SystemRegistryEntry cardNumberLastNameMatchEntry = null;
      SystemRegistryEntry cardNumberFirstNameMatchEntry = null;
      SystemRegistryEntry studentIdLastNameMatchEntry = null;
      SystemRegistryEntry studentIdFirstNameMatchEntry = null;
      SystemRegistryEntry studentIdMatchEntry = null;
      SystemRegistryEntry cardIdentifierEntry = null;
      SystemRegistryEntry numRetriesEntry = null;
      SystemRegistryEntry offlineMsgEntry = null;
      SystemRegistryEntry retryTimeoutEntry = null;
      SystemRegistryEntry schoolNameEntry = null;
      SystemRegistryEntry serverNameEntry = null;
      SystemRegistryEntry serverPortEntry = null;
      SystemRegistryEntry secretKeyEntry = null;

      try
      {
         conn = connMgr.getConnection();
         // Load in value from registry and set
         cardDescriptionEntry = sysRegLoader.loadByKey(CARD_DESCRIPTION_REG_KEY, conn);
         setCardDescription(cardDescriptionEntry.getValue());

         cardIdentifierEntry = sysRegLoader.loadByKey(CARD_IDENTIFIER_REG_KEY, conn);
         setCardIdentifier(cardIdentifierEntry.getValue());

         studentIdLastNameMatchEntry = sysRegLoader.loadByKey(SID_LAST_NAME_MATCH_KEY, conn);
         setStudentIdLastNameMatch(studentIdLastNameMatchEntry.getValue());

         studentIdFirstNameMatchEntry = sysRegLoader.loadByKey(SID_FIRST_NAME_MATCH_KEY, conn);
         setStudentIdFirstNameMatch(studentIdFirstNameMatchEntry.getValue());

         cardNumberLastNameMatchEntry = sysRegLoader.loadByKey(CN_LAST_NAME_MATCH_KEY, conn);
         setCardNumberLastNameMatch(cardNumberLastNameMatchEntry.getValue());

         cardNumberFirstNameMatchEntry = sysRegLoader.loadByKey(CN_FIRST_NAME_MATCH_KEY, conn);
         setCardNumberFirstNameMatch(cardNumberFirstNameMatchEntry.getValue());

         studentIdMatchEntry = sysRegLoader.loadByKey(STUDENT_ID_MATCH_KEY, conn);
         setStudentIdMatch(studentIdMatchEntry.getValue());

         numRetriesEntry = sysRegLoader.loadByKey(NUM_RETRIES_REG_KEY, conn);
         // setNumRetries(String) parses the text. An empty, null or non-numeric registry value
         // throws NumberFormatException here, and the keys after it are not loaded.
         setNumRetries(numRetriesEntry.getValue());

         offlineMsgEntry = sysRegLoader.loadByKey(OFFLINE_MSG_REG_KEY, conn);
         setOfflineMessage(offlineMsgEntry.getValue());

         retryTimeoutEntry = sysRegLoader.loadByKey(RETRY_TIMEOUT_REG_KEY, conn);
         // Same parsing rule for the retry timeout: "30" sets 30 seconds, while "" throws.
         setRetryTimeout(retryTimeoutEntry.getValue());

         schoolNameEntry = sysRegLoader.loadByKey(SCHOOL_NAME_REG_KEY, conn);
         setSchool(schoolNameEntry.getValue());

         secretKeyEntry = sysRegLoader.loadByKey(SECRET_KEY_REG_KEY, conn);
         setEncryptKey(secretKeyEntry.getValue());

         serverNameEntry = sysRegLoader.loadByKey(SERVER_NAME_REG_KEY, conn);
         setServerHostName(serverNameEntry.getValue());

         serverPortEntry = sysRegLoader.loadByKey(SERVER_PORT_REG_KEY, conn);
         // Unlike the retry values, an empty port does not throw; it becomes 0.
         setServerPort(serverPortEntry.getValue());

         SystemRegistryEntry smtpServerEntry = sysRegLoader.loadByKey(SMTP_SERVER_REG_KEY, conn);
         setSmtpServer(smtpServerEntry.getValue());

         SystemRegistryEntry guestDepositIdentifier = sysRegLoader.loadByKey(GUEST_IDENTIFIER_KEY, conn);
         // The guest identifier is read last, so any earlier failure leaves it unchanged.
         setGuestDepositIdentifier(guestDepositIdentifier.getValue());
      }
      finally
      {
         // Runs on success and on failure, so the connection taken for the reads is handed back
         // either way.
         if(connMgr != null)
         {
            connMgr.releaseConnection(conn);
         }
      }
   }

   /**
    * This will persist the settings to the system registry in the Blackboard
    * database
    *
    * @throws ConnectionNotAvailableException
    *          Problem with connection.
    * @throws PersistenceException
    *          persistence exception
    * @throws ValidationException
    *          validation exception
    */
   private void persistToSystemRegistry() throws ConnectionNotAvailableException, PersistenceException,
                                                 ValidationException
   {
      // connMgr starts null so the finally block can tell whether a connection manager was ever
      // obtained.
      ConnectionManager connMgr = null;
      Connection conn = null;
      try
      {
         SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();
         SystemRegistryEntryDbPersister sysRegPersister = SystemRegistryEntryDbPersister.Default.getInstance();

         connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
         conn = connMgr.getConnection();

         // Each key must already exist in the registry. Its entry is loaded, given the current
         // field value and persisted. A missing key stops the save, and the keys after it are not
         // written.
         SystemRegistryEntry cardDescriptionEntry = sysRegLoader.loadByKey(CARD_DESCRIPTION_REG_KEY, conn);
         cardDescriptionEntry.setValue(getCardDescription());
         sysRegPersister.persist(cardDescriptionEntry, conn);

         SystemRegistryEntry cardIdentifierEntry = sysRegLoader.loadByKey(CARD_IDENTIFIER_REG_KEY, conn);
         cardIdentifierEntry.setValue(getCardIdentifier());
         sysRegPersister.persist(cardIdentifierEntry, conn);

         SystemRegistryEntry studentIdFirstNameMatchEntry = sysRegLoader.loadByKey(SID_FIRST_NAME_MATCH_KEY, conn);
         studentIdFirstNameMatchEntry.setValue(getStudentIdFirstNameMatch());
         sysRegPersister.persist(studentIdFirstNameMatchEntry);

         SystemRegistryEntry studentIdLastNameMatchEntry = sysRegLoader.loadByKey(SID_LAST_NAME_MATCH_KEY, conn);
         studentIdLastNameMatchEntry.setValue(getStudentIdLastNameMatch());
         sysRegPersister.persist(studentIdLastNameMatchEntry);

         SystemRegistryEntry cardNumberFirstNameMatchEntry = sysRegLoader.loadByKey(CN_FIRST_NAME_MATCH_KEY, conn);
         cardNumberFirstNameMatchEntry.setValue(getCardNumberFirstNameMatch());
         sysRegPersister.persist(cardNumberFirstNameMatchEntry);

         SystemRegistryEntry cardNumberLastNameMatchEntry = sysRegLoader.loadByKey(CN_LAST_NAME_MATCH_KEY, conn);
         cardNumberLastNameMatchEntry.setValue(getCardNumberLastNameMatch());
         sysRegPersister.persist(cardNumberLastNameMatchEntry);

         SystemRegistryEntry studentIdMatchEntry = sysRegLoader.loadByKey(STUDENT_ID_MATCH_KEY, conn);
         studentIdMatchEntry.setValue(getStudentIdMatch());
         sysRegPersister.persist(studentIdMatchEntry);

         SystemRegistryEntry numRetriesEntry = sysRegLoader.loadByKey(NUM_RETRIES_REG_KEY, conn);
         // Numbers are stored as decimal text: 3 becomes "3", which the load path parses back to
         // 3.
         numRetriesEntry.setValue(String.valueOf(getNumRetries()));
         sysRegPersister.persist(numRetriesEntry, conn);

         SystemRegistryEntry offlineMsgEntry = sysRegLoader.loadByKey(OFFLINE_MSG_REG_KEY, conn);
         offlineMsgEntry.setValue(getOfflineMessage());
         sysRegPersister.persist(offlineMsgEntry, conn);

         SystemRegistryEntry retryTimeoutEntry = sysRegLoader.loadByKey(RETRY_TIMEOUT_REG_KEY, conn);
         retryTimeoutEntry.setValue(String.valueOf(getRetryTimeout()));
         sysRegPersister.persist(retryTimeoutEntry, conn);

         SystemRegistryEntry schoolNameEntry = sysRegLoader.loadByKey(SCHOOL_NAME_REG_KEY, conn);
         schoolNameEntry.setValue(getSchool());
         sysRegPersister.persist(schoolNameEntry, conn);

         SystemRegistryEntry secretKeyEntry = sysRegLoader.loadByKey(SECRET_KEY_REG_KEY, conn);
         secretKeyEntry.setValue(getEncryptKey());
         sysRegPersister.persist(secretKeyEntry, conn);

         SystemRegistryEntry serverNameEntry = sysRegLoader.loadByKey(SERVER_NAME_REG_KEY, conn);
         serverNameEntry.setValue(getServerHostName());
         sysRegPersister.persist(serverNameEntry, conn);

         SystemRegistryEntry serverPortEntry = sysRegLoader.loadByKey(SERVER_PORT_REG_KEY, conn);
         // A port of 0, as produced by loading an empty value, is written as "0". The next load
         // then reads 0 from a non-empty value.
         serverPortEntry.setValue(String.valueOf(getServerPort()));
         sysRegPersister.persist(serverPortEntry, conn);

         SystemRegistryEntry smtpServerEntry = sysRegLoader.loadByKey(SMTP_SERVER_REG_KEY, conn);
         smtpServerEntry.setValue(getSmtpServer());
         sysRegPersister.persist(smtpServerEntry);

         SystemRegistryEntry guestDepositIdentifier = sysRegLoader.loadByKey(GUEST_IDENTIFIER_KEY, conn);
         guestDepositIdentifier.setValue(getGuestDepositIdentifier());
         sysRegPersister.persist(guestDepositIdentifier, conn);

      }
      finally
      {
         // Same release rule as loading; it is skipped when no connection manager was obtained.
         if(connMgr != null)
         {
            connMgr.releaseConnection(conn);
         }
      }
   }

   /**
    * @param cardDescription
    *          The _cardDescription to set.
    */
   public void setCardDescription(String cardDescription)
   {
      _cardDescription = cardDescription;
   }

   /**
    * @param cardIdentifier
    *          The _cardIdentifier to set.
    */
   public void setCardIdentifier(String cardIdentifier)
   {
      _cardIdentifier = cardIdentifier;
   }

   /**
    * @param encryptKey
    *          The _encryptKey to set.
    */
   public void setEncryptKey(String encryptKey)
   {
      _encryptKey = encryptKey;
   }

   /**
    * @param strNumRetries
    *          The _numRetries to set.
    */
   public void setNumRetries(String strNumRetries)
   {
      // There is no empty check here: "" or null throws NumberFormatException, unlike
      // setServerPort(String).
      int numRetries = Integer.parseInt(strNumRetries);
      setNumRetries(numRetries);
   }

   /**
    * @param numRetries
    *          The _numRetries to set.
    */
   public void setNumRetries(int numRetries)
   {
      _numRetries = numRetries;
   }

   /**
    * @param offlineMessage
    *          The _offlineMsg to set.
    */
   public void setOfflineMessage(String offlineMessage)
   {
      _offlineMsg = offlineMessage;
   }

   /**
    * @param numRetrySeconds
    *          The _numRetrySeconds to set.
    */
   public void setRetryTimeout(int numRetrySeconds)
   {
      _numRetrySeconds = numRetrySeconds;
   }

   /**
    * @param strRetryTimeout
    *          The _numRetrySeconds to set.
    */
   public void setRetryTimeout(String strRetryTimeout)
   {
      // Same rule as setNumRetries(String): "60" gives 60, while "" throws.
      int numRetrySeconds = Integer.parseInt(strRetryTimeout);
      setRetryTimeout(numRetrySeconds);
   }

   /**
    * @param school
    *          The _school to set.
    */
   public void setSchool(String school)
   {
      _school = school;
   }

   /**
    * @param hostName
    *          The _hostName to set.
    */
   public void setServerHostName(String hostName)
   {
      _hostName = hostName;
   }

   /**
    * @param serverPort
    *          The port to set.
    */
   public void setServerPort(int serverPort)
   {
      _serverPort = serverPort;
   }

   /**
    * Set the server port number, creates the int version of the port number
    *
    * @param strPortNum
    */
   public void setServerPort(String strPortNum)
   {
      // Input that StringUtil.notEmpty rejects gives port 0. "8080" gives 8080, and "abc" throws
      // NumberFormatException.
      int portNum = 0;
      if(StringUtil.notEmpty(strPortNum))
      {
         portNum = Integer.parseInt(strPortNum);
      }
      setServerPort(portNum);
   }

   /**
    * @param smtpServer
    *          The _smtpServer to set.
    */
   public void setSmtpServer(String smtpServer)
   {
      _smtpServer = smtpServer;
   }

   /**
    * @return Returns the _cardDescription.
    */
   public String getCardDescription()
   {
      return _cardDescription;
   }

   /**
    * @return Returns the _cardIdentifier.
    */
   public String getCardIdentifier()
   {
      return _cardIdentifier;
   }

   /**
    * Set the studentIdMatch
    *
    * @param idMatch
    */
   public void setStudentIdMatch(String idMatch)
   {
      _studentIdMatch = idMatch;
   }

   /**
    * Set the cardNumberFirstNameMatch
    */
   public void setCardNumberFirstNameMatch(String numberFirstNameMatch)
   {
      _cardNumberFirstNameMatch = numberFirstNameMatch;
   }

   /**
    * Set the cardNumberLastNameMatch
    */
   public void setCardNumberLastNameMatch(String numberLastNameMatch)
   {
      _cardNumberLastNameMatch = numberLastNameMatch;
   }

   /**
    * Set the studentIdFirstNameMatch
    */
   public void setStudentIdFirstNameMatch(String idFirstNameMatch)
   {
      _studentIdFirstNameMatch = idFirstNameMatch;
   }

   /**
    * Set the studentIdLastNameMatch
    */
   public void setStudentIdLastNameMatch(String idLastNameMatch)
   {
      _studentIdLastNameMatch = idLastNameMatch;
   }

   /**
    * @return Returns the _cardVerification.
    */
   public CardValidationSetting getCardVerification()
   {
      return _cardVerification;
   }

   /**
    * @return the _encryptKey.
    */
   public String getEncryptKey()
   {
      return _encryptKey;
   }

   /**
    * @return the _numRetries.
    */
   public int getNumRetries()
   {
      return _numRetries;
   }

   /**
    * @return the _offlineMsg.
    */
   public String getOfflineMessage()
   {
      return _offlineMsg;
   }

   /**
    * @return the _numRetrySeconds.
    */
   public int getRetryTimeout()
   {
      return _numRetrySeconds;
   }

   /**
    * @return the _school.
    */
   public String getSchool()
   {
      return _school;
   }

   /**
    * @return the _hostName.
    */
   public String getServerHostName()
   {
      return _hostName;
   }

   /**
    * @return the _serverPort.
    */
   public int getServerPort()
   {
      return _serverPort;
   }

   /**
    * @return the smtpServer
    */
   public String getSmtpServer()
   {
      return _smtpServer;
   }

   /**
    * Get the configurated value of Account Identifier of Guest Deposit Online Accounts.
    * @return the configurated Guest Deposit Identifier, either StudentID or Email.
    */
   public String getGuestDepositIdentifier()
   {
      return _guestDepositIdentifier;
   }

   /**
    * Set the configurated value of Account Identifier of Guest Deposit Online Accounts.
    * @param guestDepositIdentifier the configurated Guest Deposit Identifier, either StudentID or Email.
    */
   public void setGuestDepositIdentifier(String guestDepositIdentifier)
   {
      this._guestDepositIdentifier = guestDepositIdentifier;
   }

   /**
    * Loads and returns the current TS Configuration Settings.
    *
    * @return Current TS Configuration Settings.
    * @throws Exception
    *           If unable to load setting from registry.
    */
   public static TSConfigurationSettings loadCurrentSettings() throws Exception
   {
      // Exceptions from load() propagate, so a caller never receives a half-filled instance from
      // here.
      TSConfigurationSettings settings = new TSConfigurationSettings();
      settings.load();

      return settings;
   }

   /**
    * This returns a ClientDataManager.
    *
    * @return An instance of ClientDataManager.
    * @throws CASOfflineException
    *           If e-Comm integration is disabled because settings invalid
    *           rendering the CAS system offline.
    */
   public static ClientDataManager getClientDataManager() throws CASOfflineException
   {
      try
      {
         // Settings are reloaded on every call, so registry edits apply to the next client
         // created.
         TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
         return new ClientDataManager(settings.getServerHostName(), settings.getServerPort(), settings.getEncryptKey());
      }
      catch(Exception e)
      {
         // Every failure, including a missing key or a bad number, is reported as
         // CASOfflineException with the cause attached.
         throw new CASOfflineException(e);
      }
   }

   /**
    * This will get a new OptimConnection to the Card Access Server with the
    * current CAS communication system settings.
    *
    * @return An instance of Optimconnection.
    * @throws CASOfflineException
    *           If the connection cannot be created.
    */
   public static OptimConnection getOptimConnection() throws CASOfflineException
   {
      OptimConnection result = null;

      try
      {
         // The returned connection must be closed by the calling method.
         TSConfigurationSettings settings = TSConfigurationSettings.loadCurrentSettings();
         result = new OptimConnection(settings.getServerHostName(), settings.getServerPort(), settings.getEncryptKey());
      }
      catch(Exception ex)
      {
         // The message comes from the ecommerce bundle key error.connection.create, and the caught
         // exception is kept as the cause.
         throw new CASOfflineException(BundleManagerFactory.getInstance().getBundle("ecommerce").getString("error.connection.create"),ex);
      }

      return result;
   }
}
