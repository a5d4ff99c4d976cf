/*
 * Runs as a scheduled platform timer task that sends two kinds of notification mail to users for
 * every virtual installation. run() sets each installation's context and loads its ReportSettings
 * into _rs. On the configured start day it calls processStatementAvailable, and on every run it
 * calls processBalanceLow; both read per-user registry entries and build localized mails that go
 * through emailUser. _rs is shared state that emailStatementAvailable, emailUser and getStartDay
 * read, so they depend on run() having loaded it for the current installation first. The context
 * is released after each installation, even when processing fails.
 */
package blackboard.ecomm.config;

import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.UserAccount;
import blackboard.ecomm.accounts.user.UserAccountManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.email.BbMail;
import blackboard.platform.email.BbMailManagerFactory;
import blackboard.platform.impl.services.task.BbTimerTask;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;
import blackboard.platform.log.LogService;
import blackboard.platform.log.LogServiceFactory;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.platform.vxi.service.VirtualInstallationManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * The timer framework calls init once and then run on each scheduled tick; the instance and its
 * fields are reused across ticks.
 */
public class EmailNotificationTask extends BbTimerTask {

  /**
   * Holds the settings of the installation being processed; it is replaced for each installation
   * in run() and is null before the first run.
   */
  ReportSettings _rs = null;
  VirtualInstallationManager _vMgr;
  ContextManager _cMgr;

  /**
   * Looks up both platform managers once, so every later run reuses the same instances.
   */
  public EmailNotificationTask() {
    LogServiceFactory.getInstance().logDebug("Instantiating email notification task");
    _vMgr = VirtualInstallationManagerFactory.getInstance();
    _cMgr = ContextManagerFactory.getInstance();

  }

  /**
   * Takes no settings from the descriptor; it only logs.
   */
  @Override
  public void init(final TaskDescriptor td) {
    LogServiceFactory.getInstance().logDebug("initing email notification task");
  }

  @Override
  public void run() {
    LogServiceFactory.getInstance().logDebug("running email notification task");
    final List<VirtualInstallation> vList = _vMgr.getAllVirtualInstallations();
    final Iterator<VirtualInstallation> iter = vList.iterator();
    while (iter.hasNext()) {
      // Each installation has its own try, so a failure (any Throwable) in one is logged and the
      // loop moves on to the next.
      try {
        // process each virtual installation in its own context
        final VirtualInstallation vInst = iter.next();
        // The settings load and registry queries below run in the context set here, so each
        // installation gets its own settings and users.
        _cMgr.setContext(vInst);

        // Must come before getStartDay and the mail methods, which all read _rs.
        _rs = ReportSettings.loadCurrentSettings();

        final Calendar cal = Calendar.getInstance();
        final int today = cal.get(Calendar.DATE);
        // The configured day is clamped to the month's length, so a start day of 31 still fires on
        // the 30th of a 30-day month.
        final int startDay = getStartDay();

        if (today == startDay) {
          processStatementAvailable();
        }
        // Runs on every tick, not only on the start day; the sent flag inside keeps a user from
        // getting repeated low-balance mails.
        processBalanceLow();
      } catch (final Throwable t) {
        LogServiceFactory.getInstance().logError(this.getClass().getName(),t);
      } finally {
        // Releasing in finally means a failed installation does not leave its context set while
        // the next one is processed.
        if (_cMgr != null) {
          _cMgr.releaseContext();
        }
      }

    }
  }

  /**
   * Falls back to day 1 when the settings can't be read, for example when _rs is still null.
   */
  public int getStartDay() {
    int startDay = 1;
    try {
      final Calendar cal = Calendar.getInstance();

      // clamp the configured day to the length of this month
      startDay = getActualDate(cal, _rs.getStartDay());

    }
    catch (final Exception e) {
    	LogServiceFactory.getInstance().logError("Error processing start day for reg-e notification.", e);
    }
    return startDay;
  }

  /**
   * Returns requestedDate unless it exceeds the days in cal's month. In a 28-day February, 31
   * gives 28 and 15 stays 15.
   */
  private int getActualDate(final Calendar cal, final int requestedDate) {
    final int actualDate;
    final int maxThisMonth = cal.getActualMaximum(Calendar.DATE);

    if (maxThisMonth < requestedDate) {
      actualDate = maxThisMonth;
    } else {
      actualDate = requestedDate;
    }

    return actualDate;
  }

  /**
   * Mails every user whose registry holds "Y" under the statement key. Each user has an inner try,
   * so a bad user record or a failed lookup skips only that user. The outer catch covers failure
   * of the registry query itself.
   */
  public void processStatementAvailable() {
    LogServiceFactory.getInstance().logDebug("processing statement available");

    try {
      String key = "olco.email_statement_availibility";
      String value = "Y";


      // users who asked to be told when a statement is available
      List<UserRegistryEntry> registryList = UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndValue(key, value);

      // loop over the list
      for (int i=0; i<registryList.size(); i++) {
        try {
          UserRegistryEntry registryObj = registryList.get(i);

          //get user obj
          Id userPk = registryObj.getUserId();
          User userObj = UserDbLoader.Default.getInstance().loadById(userPk);

          // email the user
          emailStatementAvailable(userObj.getEmailAddress());

        }
        catch (final Exception e) {
        	LogServiceFactory.getInstance().logError("error processing statement available", e);
        }
      }
    }
    catch (final Exception e) {
    	LogServiceFactory.getInstance().logError("Could not process statement available", e);
    }


  }

  /**
   * The subject is filled with the school name and card name from _rs. The body gets the card name
   * and the fixed module label. The result of emailUser is not checked here.
   */
  public void emailStatementAvailable(String email) {
    LogServiceFactory.getInstance().logDebug("emailing statement available");

    List<String> to = new ArrayList<String>();
    to.add(email);
    BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("ecommerce");

    String cardOfficeName = _rs.getSchoolName();

    String cardName = _rs.getOlcoName();

    Object subjectArgs[] = { cardOfficeName, cardName};
    String subject = bundle.getString("ecommerce.emailnotification.statement.available.email.subject",subjectArgs);
    String olcoModuleName = "OLCO module";
    Object bodyArgs[] = { cardName, olcoModuleName};
    StringBuilder body = new StringBuilder();
    body.append(bundle.getString("ecommerce.emailnotification.statement.available.email.body",bodyArgs));

    emailUser(to, subject, body);
  }

  /**
   * Three registry keys drive this: the threshold, whether the user asked for mail, and a sent
   * flag. The sent flag turns "Y" after a successful mail while the balance is low, and goes back
   * to "N" once no account is below the threshold. The result is one mail each time the balance
   * drops below the threshold.
   */
  public void processBalanceLow() {
    LogService log = LogServiceFactory.getInstance();
    log.logDebug("process balance low");
    String lowBalanceKey = "olco.email_balance_low";
    String balanceSentKey = "olco.email_balance_sent";
    String balanceRequestedKey = "olco.email_balance_requested";
    String limit = null;
    try {

      // users with a low balance threshold
      List<UserRegistryEntry> lowBalanceSettings = UserRegistryEntryDbLoader.Default.getInstance().loadByKey(lowBalanceKey);

      // loop over the list
      for (int i=0; i<lowBalanceSettings.size(); i++) {
        UserRegistryEntry lowBalanceSetting = lowBalanceSettings.get(i);

        limit = lowBalanceSetting.getValue();
        StringBuilder accountNames = new StringBuilder("");
        StringBuilder accountBalances = new StringBuilder("");
        try {
          // A user with an empty or missing threshold is skipped without any further lookups.
          if (limit == null || limit.equals(""))
            continue;
          // The threshold is parsed as a float and then truncated, so "25.75" becomes 25. A
          // non-numeric value throws, and the inner catch logs it for this user only.
          Float fltLimit = new Float(limit);
          Long acctLimit = fltLimit.longValue();

          UserRegistryEntry emailBalRequested = UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndUserId(balanceRequestedKey, lowBalanceSetting.getUserId());
          UserRegistryEntry emailBalSent = UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndUserId(balanceSentKey, lowBalanceSetting.getUserId());
          User currUser = UserDbLoader.Default.getInstance().loadById(lowBalanceSetting.getUserId());
          // Nothing is done unless the requested flag is exactly "Y".
          if (emailBalRequested.getValue().equals("Y")) {
            boolean balanceLow = userAccountBalanceCheck(currUser, acctLimit, accountNames, accountBalances);
            if (balanceLow) {
              // Only an exact "N" sends a mail; any other value of the sent flag is left as it is.
              if (emailBalSent.getValue().equals("N")) {
                // The flag is set only once the mail has gone; a failed mail is tried again on the
                // next run.
                if (!emailBalanceLow(currUser.getEmailAddress(), acctLimit, accountNames, accountBalances))
                  continue;
                emailBalSent.setValue("Y");
                UserRegistryEntryDbPersister.Default.getInstance().persist(emailBalSent);
              }
            } else {
              // get sent email indicator, if it's Y then change it to N
              if (emailBalSent.getValue().equals("Y")) {
                emailBalSent.setValue("N");
                UserRegistryEntryDbPersister.Default.getInstance().persist(emailBalSent);
              }
            }
          }
        }
        catch (final Exception e) {
          log.logError("Error processing low balance email notification." ,e);
        }
      }
    } catch (PersistenceException e1) {
      log.logError("Error processing low balance email notification." ,e1);
    }
}

  /**
   * Checks the user's "CardholderAccountBalance" accounts and appends each low account's name and
   * formatted balance to the two builders, which the caller then passes into the mail text.
   * Balances are truncated before a strict less-than test: with a limit of 25, 24.9 becomes 24 and
   * counts as low, while 25.5 becomes 25 and does not.
   */
  private boolean userAccountBalanceCheck(User currUser, Long limit, StringBuilder accountNames, StringBuilder accountBalances) {
    boolean balanceLow = false;

    LogServiceFactory.getInstance().logDebug("userAccountBalanceCheck");
    try {
      List<UserAccount> accounts = UserAccountManager.getInstance(currUser).getUserAccounts("CardholderAccountBalance");
      Iterator<UserAccount> itr = accounts.iterator();
      while (itr.hasNext()) {
        UserAccount account = itr.next();
        long bal = account.getFloatBalance().longValue();
        if (bal < limit.longValue()) {
          // there is at least one thats too low
          if (balanceLow) {
            // The separator goes in only after the first low account, so the builders read "A, B"
            // with no leading comma.
            accountNames.append(", ");
            accountBalances.append(", ");
          }

          balanceLow = true;
          accountNames.append(account.getName());
          accountBalances.append(account.getFormattedBalance());
        }
      }
    } catch (Exception e) {
      // An exception keeps whatever was found before it, so the method can return true with a
      // partial list.
      LogServiceFactory.getInstance().logError("userAccountBalanceCheck", e);
    }
    return balanceLow;
  }

  /**
   * Reloads ReportSettings for the school and card names instead of using _rs, while emailUser
   * still takes the sender from _rs. Returning false on any failure makes processBalanceLow leave
   * the sent flag at "N", so the mail is tried again on the next run.
   */
  public boolean emailBalanceLow(String email, Long threshold, StringBuilder accountNames, StringBuilder accountBalances) {
    LogServiceFactory.getInstance().logDebug("emailBalanceLow");
    try {
      List<String> to = new ArrayList<String>();
      to.add(email);
      BbResourceBundle bundle = BundleManagerFactory.getInstance().getBundle("ecommerce");

      ReportSettings rs = ReportSettings.loadCurrentSettings();
      String cardOfficeName = rs.getSchoolName();

      String cardName = rs.getOlcoName();

      Object subjectArgs[] = { cardOfficeName, cardName, accountNames.toString() };
      String subject = bundle.getString("ecommerce.emailnotification.balance.low.email.subject",subjectArgs);
      // The body arguments are, in order, the account names, the truncated threshold and the
      // balances; the bundle text must use the same positions.
      Object bodyArgs[] = { accountNames.toString(), threshold.toString(), accountBalances.toString() };
      StringBuilder body = new StringBuilder();
      body.append(bundle.getString("ecommerce.emailnotification.balance.low.email.body", bodyArgs));

      return emailUser(to, subject, body);

    } catch (Exception e) {
      LogServiceFactory.getInstance().logError("error in emailBalanceLow", e);
      return false;
    }
  }

  /**
   * Sends one plain message to the given recipients with the installation's configured address as
   * sender. It returns true only when send() completes without throwing; any exception, including
   * a null _rs, is logged and gives false.
   */
  public boolean emailUser(List<String> to, String subject, StringBuilder body) {
    LogServiceFactory.getInstance().logDebug("emailUser");
    try {

      String from = _rs.getEmail();

      BbMail mail = BbMailManagerFactory.getInstance().createMessage();
      mail.setFrom(from);
      mail.setTo(to);
      mail.setSubject(subject);
      mail.setBody(body.toString());
      // Stops the sender from being added as a blind copy of every notification.
      mail.doNotBccSender();
      mail.send();
      return true;
    }
    catch (final Exception e) {
    	LogServiceFactory.getInstance().logError("error in emailUser", e);
    	return false;
    }
  }

}
