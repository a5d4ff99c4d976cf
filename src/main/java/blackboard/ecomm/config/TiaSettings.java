package blackboard.ecomm.config;

import blackboard.platform.log.LogServiceFactory;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.OLCOSystemSetupBean;

/**
 * TiaSettings is used to configure the Ensemble/Matrics Integration with eCommerce.
 *
 *
 */
public final class TiaSettings
{
   // Server name or IP.
  private String _serverName = "";

  // Integer representation of server port number.
  private int _portNumber = 0;

  // Configured encode/decoded key value.
  private String _key = "";

  // Tia Terminal
  private long _tiaTerminal = 0;

  // Tia Tender
  private int _tiaTender = 0;

  // Tia Sequence Number
  private long _tiaSequenceNumber;

  private TiaSettings()
  {
    // Private constructor; use loadCurrentSettings().
  }

   /**
    * Load settings from the system setup bean.
    *
    * @throws Exception
    *           An exception can occur.
    */
   public void load() throws Exception
   {
      // A missing setup bean is replaced by a new one, so load still runs and takes that bean's
      // values.
      OLCOMetaStoreManager omsMgr = CardSystemSetting.loadOLCOMetaStoreManager();
      OLCOSystemSetupBean systemSetupBean = omsMgr.getSystemSetupBean();

      if (null == systemSetupBean)
      {
         systemSetupBean = new OLCOSystemSetupBean();
      }

      setEncryptKey(systemSetupBean.getMwareKey());
      // setPort(String) turns an empty port into -1, not 0.
      setPort(systemSetupBean.getMwarePort());
      setServerName(systemSetupBean.getMwareServer());

      String tiaTerminal = systemSetupBean.getTiaTerminal();
      String tiaTender = systemSetupBean.getTiaTender();
      String tiaSequenceNumber = systemSetupBean.getTiaSequenceNumber();

      // An empty value becomes 0. A non-numeric value throws NumberFormatException and leaves the
      // later Tia fields at their previous values.
      if (StringUtil.notEmpty(tiaTerminal))
      {
        setTiaTerminal(Long.parseLong(systemSetupBean.getTiaTerminal()));
      }
      else
      {
        setTiaTerminal(0L);
      }

      if (StringUtil.notEmpty(tiaTender))
      {
        setTiaTender(Integer.parseInt(systemSetupBean.getTiaTender()));
      }
      else
      {
        setTiaTender(0);
      }

      if (StringUtil.notEmpty(tiaSequenceNumber))
      {
        setTiaSequenceNumber(Long.parseLong(systemSetupBean.getTiaSequenceNumber()));
      }
      else
      {
        setTiaSequenceNumber(0L);
      }
   }

   /**
    * Persist settings to the system setup bean.
    *
    * @throws Exception
    *           An exception can occur.
    */
   public void persist() throws Exception
   {


      // Starts from the stored bean, so bean fields not set below keep their stored values.
      OLCOMetaStoreManager omsMgr = CardSystemSetting.loadOLCOMetaStoreManager();
      OLCOSystemSetupBean systemSetupBean = omsMgr.getSystemSetupBean();

      if (null == systemSetupBean)
      {
         systemSetupBean = new OLCOSystemSetupBean();
      }

      systemSetupBean.setMwareServer(getServerName());
      // Numbers are written as decimal text. A port of -1 from an empty load is written as "-1"
      // and reads back as -1.
      systemSetupBean.setMwarePort(String.valueOf(getPort()));
      systemSetupBean.setMwareKey(getEncryptKey());
      systemSetupBean.setTiaTerminal(String.valueOf(getTiaTerminal()));
      systemSetupBean.setTiaTender(String.valueOf(getTiaTender()));
      systemSetupBean.setTiaSequenceNumber(String.valueOf(getTiaSequenceNumber()));

      // A newly created bean reaches the manager only through this call.
      omsMgr.setSystemSetupBean(systemSetupBean);


   }

   /**
    * @return the _key.
    */
   public String getEncryptKey()
   {
      return _key;
   }

   /**
    * Set the encrypted key
    * @param key
    */
   public void setEncryptKey(String key)
   {
      // Stores the value as given; load and persist use this to move the key in its encrypted
      // form.
      _key = key;
   }

  /**
  * @return the decrypted _key, or an empty string if it is not set or cannot be decrypted.
  */
  public String getKey()
  {
    // Decrypts the stored key. A failure is logged and "" returned, so an unset key and an
    // undecryptable one look the same to callers.
    String decryptKey = "";
    if (StringUtil.notEmpty(_key))
    {
      try
      {
        decryptKey = CardNumberCipher.getDefaultInstance().getDecryptedKey(_key);
      }
      catch (Exception e)
      {
        LogServiceFactory.getInstance().logError("Problem decrypting Key:", e);
      }
    }
    return decryptKey;
  }

  /**
   * Set the key to the encrypted value.
   * @param key
   */
  public void setKey(String key)
  {
    // Encrypts before storing. If encryption fails, the previous key is replaced by "".
    String encryptedKey = "";
    if (StringUtil.notEmpty(key))
    {
      try
      {
        encryptedKey = CardNumberCipher.getDefaultInstance().getEncryptedKey(key);
      }
      catch (Exception e)
      {
        LogServiceFactory.getInstance().logError("Problem encrypting Key:", e);
      }
    }
    _key = encryptedKey;
  }

   /**
    * @return the _portNumber.
    */
   public int getPort()
   {
      return _portNumber;
   }

   /**
    * Set the server port number, creates the int version of the port number and assigns int value to port number,
    * otherwise sets the port number to -1.
    *
    * @param strPortNum to set.
    */
   public void setPort(String strPortNum)
   {
      if(StringUtil.isEmpty(strPortNum))
      {
         setPort(-1);
      }
      else
      {
         setPort(Integer.parseInt(strPortNum));
      }
   }

   /**
    * @param portNumber The port to set.
    */
   public void setPort(int portNumber)
   {
      _portNumber = portNumber;
   }

   /**
    * @return the _serverName.
    */
   public String getServerName()
   {
      return _serverName;
   }

   /**
    * @param serverName The _serverName to set.
    */
   public void setServerName(String serverName)
   {
     _serverName = serverName;
   }

   /**
    * Loads and returns the current Ensemble/Metrics Settings.
    *
    * @return Current Ensemble/Metrics Settings.
    * @throws Exception  If unable to load the settings.
    */
   public static TiaSettings loadCurrentSettings() throws Exception
   {
     TiaSettings settings = new TiaSettings();
      settings.load();
      return settings;
   }

  /**
  * @return Tia Terminal.
  */
  public long getTiaTerminal()
  {
    return _tiaTerminal;
  }

  /**
   * set Tia Terminal.
   * @param terminal
   */
  public void setTiaTerminal(long terminal)
  {
     _tiaTerminal = terminal;
  }

  /**
  * @return Tia Tender.
  */
  public int getTiaTender()
  {
    return _tiaTender;
  }

  /**
   * set Tia Tender.
   * @param tender
   */
  public void setTiaTender(int tender)
  {
     _tiaTender = tender;
  }

  /**
  * @return Tia Sequence Number.
  */
  public long getTiaSequenceNumber()
  {
    return _tiaSequenceNumber;
  }


  /**
   * set Tia Sequence Number.
   * @param number
   */
  public void setTiaSequenceNumber(long number)
  {
     _tiaSequenceNumber = number;
  }
}
