package blackboard.ecomm.config;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;

import java.net.InetAddress;
import java.net.Socket;

/**
 * Utility class for determining commonly used Transact Settings.
 *
 *
 */
public class TSConfigUtil
{

  /**
   * Determine if TS Configure sets account identifier as campsId.
   *
   * @return  True if TS server account identifier is set to campusId, false otherwise.
   *
   * @exception  KeyNotFoundException  If the registry key is not found.
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */

  public static boolean getIsUseCampusId() throws KeyNotFoundException, PersistenceException
  {
    // Get the value of the card identifier registry settings for TS
    String ts_card_identifier = getValue(TSConfigurationSettings.CARD_IDENTIFIER_REG_KEY);
    // Any stored value other than CardNumber, including StudentID or ExternalPersonKey, counts as
    // campus id. A null stored value makes equals throw NullPointerException.
    return !ts_card_identifier.equals(TSConfigurationSettings.TYPE_CARD_NUMBER);
  }

  /**
   * Get the configurated value of Account Identifier of Guest Deposit Online Accounts.
   *
   * @return the configurated Guest Deposit Identifier, currently either StudentID or Email.
   *
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */
  public static String getGuestDepositIdentifier() throws PersistenceException
  {
    return getValue(TSConfigurationSettings.GUEST_IDENTIFIER_KEY);
  }

  /**
   * Get the configurated value of Account Identifier.
   *
   * @return the configurated Account Identifier, currently either StudentID or CardNumber.
   *
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */
  public static String getCardIdentifier() throws PersistenceException
  {
    return getValue(TSConfigurationSettings.CARD_IDENTIFIER_REG_KEY);
  }

  /**
   * Get the configurated value of School name.
   *
   * @return the configurated School name.
   *
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */
  public static String getSchool() throws PersistenceException
  {
    return getValue(TSConfigurationSettings.SCHOOL_NAME_REG_KEY);
  }

  /**
   * Get the configurated description of Card Identifier.
   *
   * @return the configurated description of Card Identifier.
   *
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */
  public static String getCardDescription() throws PersistenceException
  {
    return getValue(TSConfigurationSettings.CARD_DESCRIPTION_REG_KEY);
  }

  /**
   * Get the configurated value of Encrypt Key.
   *
   * @return the configurated value of Encrypt Key.
   *
   * @exception  PersistenceException  If a persistence error occurs.
   *
   */
  public static String getEncryptKey() throws PersistenceException
  {
    return getValue(TSConfigurationSettings.SECRET_KEY_REG_KEY);
  }

  /**
   * Get the configurated value of Offline message.
   *
   * @return the configurated value of Offline message.
   *
   */
  public static String getOfflineMessage()
  {
    String offlineMsg = "";

    try
    {
      // Each call reads the registry again, so a changed message is seen on the next call.
      offlineMsg = getValue(TSConfigurationSettings.OFFLINE_MSG_REG_KEY);
    } catch (PersistenceException pe)
    {
      // On a persistence failure the exception's message text is returned as the offline message,
      // so this method never throws.
      offlineMsg = pe.getMessage();
    }

    return offlineMsg;
  }

  /**
   * Get the min number of seconds to wait before timeout.
   *
   * @return the min number of seconds to wait before timeout.
   */

  public static int getTimeout()
  {
    // Default value is to wait 30 seconds before timeout.
    int numSeconds = 30;

    try
    {
      // Any failure keeps the default, whether the key is missing, a persistence error occurs or
      // the text is not an integer. "45" gives 45, "abc" gives 30, and "-5" is returned as -5.
      numSeconds = Integer.parseInt(getValue(TSConfigurationSettings.RETRY_TIMEOUT_REG_KEY));
    } catch (Exception e)
    {
    }

    return numSeconds;
  }

  /**
   * Get the number of retries left, after which failures are recorded.
   *
   * @return the number of retries left, after which failures are recorded.
   */

  public static int getNumRetries()
  {
    // Default value is a single retry.
    int numRetries = 1;

    try
    {
      // Same fallback as the timeout: "3" gives 3, while "" or a missing key gives 1.
      numRetries = Integer.parseInt(getValue(TSConfigurationSettings.NUM_RETRIES_REG_KEY));
    } catch (Exception e)
    {
    }

    return numRetries;
  }

  /**
   * Check if the TS is available.
   *
   * @return true if the TS is available, otherwise false.
   */
  public static boolean isTSAvailable()
  {
    // Default value is TS is available.
    boolean isAvailable = true;
    // The port is parsed before the host is read, so a non-numeric port returns false without a
    // host lookup. An unresolvable host, a refused connection or a port outside 0 to 65535 also
    // ends in the catch and gives false.
    try
    {
      // Check if TS is available by checking if system can reach the configured server with specified port.
      int port = Integer.parseInt(getValue(TSConfigurationSettings.SERVER_PORT_REG_KEY));
      String server = getValue(TSConfigurationSettings.SERVER_NAME_REG_KEY);
      Socket s = new Socket(InetAddress.getByName(server), port);
      // The socket only proves that the host and port accept a connection and is closed at once;
      // nothing is sent.
      s.close();
    }
    catch(Exception e)
    {
      isAvailable = false;
    }
    return isAvailable;
  }

  /**
   * Retrieves the value of the system registry entry with the specified key.
   *
   * @param key
   *          The registry key.
   * @return The value of the entry.
   *
   * @throws PersistenceException
   *          If a persistence error occurs.
   */
  private static String getValue(String key) throws PersistenceException
  {
    // Each call does its own registry lookup, so methods needing several keys make several
    // lookups.
    SystemRegistryEntryDbLoader sysRegLoader = SystemRegistryEntryDbLoader.Default.getInstance();

    SystemRegistryEntry re = sysRegLoader.loadByKey(key);
    return re.getValue();
  }

}
