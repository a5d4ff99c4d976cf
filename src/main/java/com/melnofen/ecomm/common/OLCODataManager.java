/*
 * Routes card-office operations to one of two back ends, chosen once when the instance is built.
 * The operations are debits, cardholder lookup and validation, account-option rules, cardholder
 * updates, suspending, lost-card reports and retired-card checks. The Optim path uses
 * OptimConnection commands and TIA transactions, and the Envision path uses ClientDataManager
 * calls. Each public method tests _isOptim and hands off to a private method for that back end, so
 * callers never choose the path. Settings are read when getInstance builds an instance, and each
 * operation gets its connection or client through the two protected getters at the end. Failures
 * reach callers as exceptions with display text, some of it carrying HTML line breaks.
 */
package com.melnofen.ecomm.common;

import blackboard.bbts.tia.TIAErrorMessageTranslator;
import blackboard.bbts.tia.TIAException;
import blackboard.bbts.tia.TIARequest;
import blackboard.bbts.tia.TIAResponse;
import blackboard.bbts.tia.TIATransactionProcessor;
import blackboard.bbts.tia.TIATransctionTypes;
import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.TSConfigurationSettings;
import blackboard.ecomm.config.TiaSettings;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.EnvisionCardholderInfo;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.ecomm.optim.CardholderCardChangeID;
import com.melnofen.ecomm.optim.CardholderReportLost;
import com.melnofen.ecomm.optim.CardholderSuspend;
import com.melnofen.ecomm.optim.GetCardholderInfo;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.OptimUtil;
import com.melnofen.ecomm.optim.SecurityAddRule;
import com.melnofen.ecomm.optim.SecurityDeleteRule;
import com.melnofen.webcas.util.LogWriter;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Each getInstance call builds a new instance, so the settings read in the constructor are the
 * ones stored at that moment, and the name-match flags start false each time.
 */
public class OLCODataManager {

  private TSConfigurationSettings _tsConfig = null;

  /**
   * Used only by the Envision fund-rule path, which keeps the rules in this meta store instead of
   * sending them to a card server.
   */
  private final OLCOMetaStoreManager _olco_store_mgr;
  private final CardSystemSetting _cardSystemSetting;
  /**
   * Fixed for the life of the instance; every public operation branches on it, with true taking
   * the Optim path and false the Envision path.
   */
  private final boolean _isOptim;
  
  // card holder name matching with Bb learn name
  private boolean _doFirstNameMatch = false;
  /**
   * Both flags are set by validateCardholder before it dispatches, and are read by
   * _validateOptimCardholder and _doExtraVerification; no code here sets them back to false.
   */
  private boolean _doLastNameMatch = false;
  
  /**
   * Creates a new instance of OLCODataManager
   */
  protected OLCODataManager () throws Exception {
    // All three settings objects are loaded here, and a failure in any load propagates out of the
    // constructor, so no instance exists without them.
    _tsConfig = TSConfigurationSettings.loadCurrentSettings();
    _cardSystemSetting = CardSystemSetting.loadCurrentSetting ();
    _olco_store_mgr = CardSystemSetting.loadOLCOMetaStoreManager();

    _isOptim = _cardSystemSetting.getIsOptim ();

  }

  /**
   * Returns a new object rather than a shared one, so callers never see each other's name-match
   * flags.
   */
  public static OLCODataManager getInstance () 
    throws Exception {

    return (new OLCODataManager ());
  }
  
  /**
   * Used to make a purchase from a cardholder using their card number and total.
   * 
   * @param cardNumber
   * @param totalAmt
   * @return OLCODebit - response from card system after the debit.
   * @throws java.lang.Exception
   */
  public OLCODebit makeDebitWithCardNum(String cardNumber, String totalAmt) throws Exception  {
      // The Optim path sends a plain OLCODebit, while the Envision path builds a WebPurchase,
      // because _makeDebitEnvision casts its argument to WebPurchase.
      if (_isOptim) {    
          OLCODebit thisDebit = new OLCODebit(cardNumber, totalAmt);
          return makeDebit(thisDebit);
      }
      WebPurchase thisDebit = new WebPurchase(cardNumber, totalAmt);
      return makeDebit(thisDebit);
    }
  
  /**
   * Used to make a purchase from a cardholder using CampusId, card number and total.
   * 
   * @param campusId
   * @param cardNumber
   * @param totalAmt
   * @return OLCODebit - response from card system after the debit.
   * @throws java.lang.Exception
   */
  public OLCODebit makeDebitWithCampusId(String campusId, String cardNumber, String totalAmt) throws Exception  {

      // Optim takes both the campus id and the card number; the Envision purchase is keyed by the
      // campus id, which goes into its customer number, together with the amount.
      if (_isOptim) {
          OLCODebit thisDebit = new OLCODebit();
          thisDebit.setCampusId(campusId);
          thisDebit.setCardNumber(cardNumber);
          thisDebit.setAmount(totalAmt);
      
          return makeDebit(thisDebit);
      }
      WebPurchase thisDebit = new WebPurchase();
      thisDebit.setCustNumber(campusId);
      thisDebit.setAmount(totalAmt);
      return makeDebit (thisDebit);
  }

  /**
   * Used to make a purchase from a card holder.
   * @param thisDebit
   * @return OLCODebit 
   * @throws java.lang.Exception
   */
  public OLCODebit makeDebit (OLCODebit thisDebit) throws Exception {
    // In Envision mode a caller that builds its own debit must pass a WebPurchase, since the
    // Envision path casts it and any other OLCODebit raises ClassCastException.
    if (_isOptim)
      return _makeDebitOptim(thisDebit);
    else
      return _makeDebitEnvision(thisDebit);
  }

  /**
   * Used to make a purchase from a card holder.
   * @param od
   * @return OLCODebit 
   * @throws java.lang.Exception
   */
  private OLCODebit _makeDebitOptim (OLCODebit od) throws Exception {
    TiaSettings tiaSettings = TiaSettings.loadCurrentSettings();

    //set tia sequence number and store.
    tiaSettings.setTiaSequenceNumber((tiaSettings.getTiaSequenceNumber() == Long.MAX_VALUE) ? 1 : tiaSettings.getTiaSequenceNumber() + 1);

    tiaSettings.persist();

    String vendorNumber = "9200"; //hardcoded.
    TIATransctionTypes transactionType = TIATransctionTypes.Debit;
    String tenderNumber = String.valueOf(tiaSettings.getTiaTender());
    boolean onlineFlag = true;
    
    // Amount as an int in cents/pennies: the part before the "." and two digits of cents joined
    StringTokenizer tokenizer = new StringTokenizer (od.getAmount());
    StringBuilder tiaAmountStr = new StringBuilder ();
    
    // The first nextToken(".") makes the dot the delimiter and returns the whole units; the cents
    // token is padded with "00" and cut to two digits. For example, "12.5" gives "12" and "50", so
    // "1250"; "12" has no second token and gives "1200"; "12.345" keeps "34" and gives "1234". An
    // empty amount has no token, so nextToken throws.
    tiaAmountStr.append (tokenizer.nextToken("."))
    .append (tokenizer.hasMoreTokens() ? (tokenizer.nextToken(".") + "00").substring(0, 2) : "00");
    
    boolean manualIDEntry = true; //default
    
    String pin = "0"; //default
    String cashEquivalencyAmount = "0"; //default
    
    // Terminal and tender come from the TIA settings, and the sequence number is the one just
    // persisted, so each request carries a new value.
    TIARequest request = new TIARequest(
            vendorNumber,
            String.valueOf(tiaSettings.getTiaTerminal()),
            transactionType,
            String.valueOf(tiaSettings.getTiaSequenceNumber()),
            tenderNumber,
            onlineFlag,
            tiaAmountStr.toString(),
            manualIDEntry,
            od.getCardNumber(),
            pin,
            cashEquivalencyAmount);
    
    TIAResponse tiaResponse = null;
    
    TIATransactionProcessor processor = new TIATransactionProcessor(tiaSettings.getServerName(), tiaSettings.getKey());
    
    boolean success = false;
    
    // Connecting and sending share one handler: a TIAException from either is logged and replaced
    // by the generic message, and a false return from sendRequest gets the same message.
    try {
      processor.connect();
      success = processor.sendRequest(request);
    }
    catch (TIAException e) {
      LogWriter.logDebug("OLCODataManager:makeDebit:TIATransactionProcessor:sendRequest: reason : " + e.getMessage());
      throw new Exception("Debit Transaction incomplete.");
    }
    if (!success) {
      throw new Exception("Debit Transaction incomplete.");
    }
    
    // The response is read only after a successful send; a TIAException while reading it is logged
    // and becomes the same generic message.
    try {
      tiaResponse = processor.processResponse();
    }
    catch (TIAException e) {
      LogWriter.logDebug("OLCODataManager:makeDebit:TIATransactionProcessor:processResponse:" + e.getMessage());
      throw new Exception("Debit Transaction incomplete.");
    }
    
    OLCODebit debitResponse = null;
    // The caller's debit object is returned as the result; the TIA response is used only for its
    // response code and display text.
    debitResponse = od;
    
    // Response code zero means the debit went through. Any other code is translated to text and
    // thrown together with the display text. A code that is not numeric makes parseInt throw
    // NumberFormatException.
    if (Integer.parseInt(tiaResponse.getResponseCode()) != 0) {
      StringBuilder tiaErrorMessage = new StringBuilder(TIAErrorMessageTranslator.translate(Integer.parseInt(tiaResponse.getResponseCode())));
      
      tiaErrorMessage.append(" Debit unsuccessful: <" + tiaErrorMessage + "> : <" + tiaResponse.getDisplayText() + ">");

      LogWriter.logDebug("OLCODataManager:makeDebit:TIATransactionProcessor:processResponse:getResponseCode: reason : " + tiaErrorMessage);

      throw new Exception(tiaErrorMessage.toString());
    }
    LogWriter.logDebug ("OLCODataManager:makeDebit:Finished transaction:" + debitResponse.getTranId());
    return debitResponse;
  }

  private OLCODebit _makeDebitEnvision (OLCODebit od) throws Exception {
    // A missing client raises CASOfflineException before anything is sent. Any exception from the
    // purchase call is logged and replaced by the offline message, so callers always get that same
    // wording.
    ClientDataManager client = getClientDataManager();
    if (client == null) throw new CASOfflineException ();
    WebPurchase wp = (WebPurchase)od;

    try {
      wp = client.processWebPurchase(wp);
    } catch (Exception e) {
      LogWriter.logError("Error making purchase from Windows Edition server: " + e);
      throw new Exception ("The My Accounts Module is currently offline");
    }
    // No reply (the connection dropped, or the server refused the request) is the same as a failed call.
    if (wp == null) throw new Exception ("The My Accounts Module is currently offline");
    
    // A reply with a non-zero error code means the charge failed, and the server's error text is
    // put into the thrown message.
    if (wp.getError() != 0) {
      throw new Exception ("Debit unsuccessful.  Your card was not charged.  Error Text: " + wp.getErrorText());
    }
    
    return wp;
  }

  /**
   * Used to valid a cardholder.
   *
   * @param user
   * @throws java.lang.Exception
   * @return boolean
   */
  public boolean validateCardholder(User user) throws Exception {

    // Name matching is taken from the institution settings
	if (_tsConfig.getCardNumberFirstNameMatch().equalsIgnoreCase("Y") ||
	_tsConfig.getStudentIdFirstNameMatch().equalsIgnoreCase("Y")) {
		_doFirstNameMatch = true;
	}
	
	if (_tsConfig.getCardNumberLastNameMatch().equalsIgnoreCase("Y") ||
	_tsConfig.getStudentIdLastNameMatch().equalsIgnoreCase("Y")) {
		_doLastNameMatch = true;
	}
	  // A first or last name check is needed when either the card-number setting or the student-id
	  // setting for it is "Y", in any letter case. The flags are set before dispatch because both
	  // validation paths end in _doExtraVerification, which reads them.
	  if (_isOptim)
        return _validateOptimCardholder(user);
    return _validateEnvisionCardholder(user);
  }
  
    /**
     * Method ensures that the matches set per institution between the OptimWeb and
     * OptimCentral account do exist. There is a match attribute for First Name, Last Name
     * and Campus ID.
     * If any of these match attributes are set to 'Y' then Central and OptimWeb must match.
     * 
     * @params user
     * @returns boolean - the matching results.
     */
    private boolean _validateOptimCardholder(User user) throws Exception {

    ICardholderInfo ici = null;
    boolean isValid = false;
    
    // The configured card identifier selects the lookup key. "StudentID" uses the student id,
    // "ExternalPersonKey" uses the batch uid, and any other value uses the decrypted card number.
    // All three go through the ccFlag 0 lookup.
    if (_tsConfig.getCardIdentifier().equals ("StudentID")) {
      ici = _getOptimCardholderInfo(user.getStudentId());
    } else if (_tsConfig.getCardIdentifier().equals("ExternalPersonKey")){
    	// A missing batch uid is filled in with the user name on the User object passed in, so the
    	// caller sees that change afterwards.
    	if (user.getBatchUid()==null) {
    		user.setBatchUid(user.getUserName());
    	}
    	ici = _getOptimCardholderInfo(user.getBatchUid());
    } else {
      ici = _getOptimCardholderInfo(CardNumberCipher.getDecryptedCardNumber(user));
    }
    // No cardholder record means the user is not valid, and no name or id checks are made.
    if (ici == null) return false;

    isValid = true;
    
    int idx = 0;
    
    String cardHolderName = ici.getCardholderName ();
    // The cardholder name must contain a comma after at least one character. A name with no comma,
    // or with one at position 0 such as ",Lee", is logged. It fails validation only when a name
    // match is needed; otherwise checking continues.
    idx = cardHolderName.indexOf (",");
    if (idx <= 0) {
      LogWriter.logError ("OLCODataManager:_optimValidateCardHolder:Can't parse First Name and Last Name");
      if (_doFirstNameMatch || _doLastNameMatch) return false;
    } 
    return _doExtraVerification (ici, user, isValid);


  }
  
  /*
   * Retrieves the cardholder information from the card server.
   * @params user
   * @returns boolean 
   */
  private boolean _validateEnvisionCardholder (User user) throws Exception {
    String identifier = _tsConfig.getCardIdentifier();
    ICardholderInfo chi = null;
    boolean isValid = false;
    
    TSConfigurationSettings.loadCurrentSettings();

    // "StudentID" looks the customer up by the user's reference identifier; any other setting
    // looks it up by the decrypted card number.
    if (_tsConfig.getCardIdentifier().equals ("StudentID")) {
      LogWriter.logDebug ("validate with Customer ID:" + identifier);
      chi = _getEnvisionCardholderInfo (ReferenceIdUtil.getIdentifier(user));
    } else {
      LogWriter.logDebug ("validate with Card ID:" + identifier);
      chi = _getEnvisionCardholderInfoByCardNumber (CardNumberCipher.getDecryptedCardNumber(user));
    }

    if (chi == null) {
      LogWriter.logError ("Can not find the specified account for user:" + user.getUserName ());
      return false;
    }
    // A missing customer number, or a cardholder id of "-1", is treated as no account at all.
    if (chi.getCardholder() == null || 
        chi.getCardholderId ().equals ("-1")) {
            LogWriter.logError ("Can not find the specified account for user:" + user.getUserName ());
        return false; //Not a valid user.
    }
    // The status flag comes from the Envision lookups: it is false when the card is retired or the
    // customer is frozen.
    if (! chi.isCardholderStatusValid ()) return false; //Not valid Card holder.

    isValid = true;
    return _doExtraVerification (chi, user, isValid);

  }
  
  /**
   * Joins up to three checks with isValid, and any check the settings don't need counts as passed.
   * For example, with only the last-name match on, a card record with last name "LEE" and a user
   * family name "Lee" passes, whatever the first names and ids are.
   */
  private boolean _doExtraVerification(ICardholderInfo ici, User user, boolean isValid) {
      
    boolean fNameMatch = false;
    boolean lNameMatch = false;
    boolean studentIdMatch = false;

    String firstName = ici.getCardholderFirstName ();
    String lastName  = ici.getCardholderLastName ();
    String campusId = null;
    // The campus id comes from the Optim campus id field. On Envision it is the customer number,
    // because getCardholder is filled from getCustNumber.
    if (_isOptim)
      campusId = ici.getCardholderCampusID ();
    else
      campusId = ici.getCardholder ();
    
    LogWriter.logDebug ("FirstNameMatch?->" + _doFirstNameMatch);
    LogWriter.logDebug ("LastNameMatch?->" + _doLastNameMatch);
    LogWriter.logDebug ("StudentIdMatch?->" + _tsConfig.getStudentIdMatch());
    LogWriter.logDebug (" TS names --=" + firstName + ":" + lastName + "=--");
    LogWriter.logDebug (" LS names --=" + user.getGivenName()  + ":" + user.getFamilyName()  + "=--");
    LogWriter.logDebug (" TS Campus ID =" + campusId + " :LS StutdentId=" + user.getStudentId());
    
    if (_doFirstNameMatch) {
      // Card-side names go through OptimUtil.unEscape before a case-insensitive comparison. A null
      // card-side name fails a required match.
      if (firstName != null && user.getGivenName().equalsIgnoreCase (OptimUtil.unEscape (firstName))) {
        fNameMatch = true;
      }
    } else {
      fNameMatch = true;
    }
    
    if (_doLastNameMatch) {
      if (lastName != null && user.getFamilyName().equalsIgnoreCase (OptimUtil.unEscape (lastName))) {
        lNameMatch = true;
      }
    } else {
      lNameMatch = true;
    }
    
    // Unlike the name checks, the student id check reads its setting directly on each call instead
    // of using a flag.
    if (_tsConfig.getStudentIdMatch ().equalsIgnoreCase ("Y")) {
      if (campusId != null && campusId.equalsIgnoreCase (user.getStudentId())) {
        studentIdMatch = true;
      }
    } else {
      studentIdMatch = true;
    }
    
    if (fNameMatch && lNameMatch && studentIdMatch && isValid) {
      return true;
    } else {
      return false;
    }
  }
  
    /*
     * Resets the balance, deposit and transaction history rules of each account
     * and adds those that are "on" in the rules map.
     * @rules Map
     * @accounts [] 
     */
    private void _setOptimFundRules(Map<String, String> rules, String[] accounts) throws Exception {

    OptimConnection oc = null;
    String receiptText = null;
    oc = getOptimConnection();

    String currAccountId = null;
    //****************************************************************************
    //Security rules
    //****************************************************************************
    String ruleSetting = null;
    SecurityAddRule sar = null;
    SecurityDeleteRule sdr = null;

    //delete all the card balance rules
    sdr = new SecurityDeleteRule("CardholderAccountBalance");
    // The one-argument balance-rule delete runs once before the loop; if it reports an error, no
    // account is touched.
    oc.executeCommand (sdr);
    // Each command reports failure through getError. The connection is then closed and the message
    // is thrown with an HTML break before the error text.
    if (sdr.getError() != null) {
      receiptText = "Your My Accounts Account Options have not been updated";
      receiptText += "<br>" + sdr.getError();
      oc.close();
      throw new Exception (receiptText);

    }

    // Each account goes through three rule types in a fixed order: balance, deposit, then
    // transaction history. Each rule is deleted, then added again only when the rules map holds
    // "on" under the rule name joined to the account id, for example "CardholderAccountDeposit42".
    // A null map deletes all three rules for every account and adds none.
    for (String account : accounts) {
      currAccountId = account;

      sdr = new SecurityDeleteRule (currAccountId, "CardholderAccountBalance");
      oc.executeCommand (sdr);
      // A failure stops the loop, and accounts handled before it keep the rules already changed.
      if (sdr.getError() != null) {
        LogWriter.logDebug ( "Error Deleting Rule " + sdr.getError());
        receiptText = "Your My Accounts Account Options have not been updated";
        receiptText += "<br>" + sdr.getError();
        oc.close();
        throw new Exception (receiptText);
      }

      if (rules != null) {
        ruleSetting = rules.get ("CardholderAccountBalance" + currAccountId);
        if (ruleSetting != null && ruleSetting.equals ("on")) {
          sar = new SecurityAddRule (currAccountId, "CardholderAccountBalance");
          oc.executeCommand (sar);
          if (sar.getError() != null) {
            LogWriter.logDebug ( "Error Adding Rule " + sar.getError());
            receiptText = "Your My Accounts Account Options have not been updated";
            receiptText += "<br>" + sar.getError();
            oc.close();
            throw new Exception (receiptText);
          }
        }
      }

      sdr = new SecurityDeleteRule (currAccountId, "CardholderAccountDeposit");
      oc.executeCommand (sdr);
      if (sdr.getError() != null) {
        receiptText = "Your My Accounts Account Options have not been updated";
        receiptText += "<br>" + sdr.getError();
        oc.close();
        throw new Exception (receiptText);
      }

      if (rules != null) {
        ruleSetting = rules.get ("CardholderAccountDeposit" + currAccountId);
        if (ruleSetting != null && ruleSetting.equals ("on")) {
          sar = new SecurityAddRule (currAccountId, "CardholderAccountDeposit");
          oc.executeCommand (sar);
          if (sar.getError() != null) {
            LogWriter.logDebug ("Error Adding Rule " + sar.getError());
            receiptText = "Your My Accounts Account Options have not been updated";
            receiptText += "<br>" + sar.getError();
            oc.close();
            throw new Exception (receiptText);
          }
        }
      }

      sdr = new SecurityDeleteRule (currAccountId, "CardholderAccountTransactionHistory");
      oc.executeCommand (sdr);
      if (sdr.getError() != null) {
        receiptText = "Your My Accounts Account Options have not been updated";
        receiptText += "<br>" + sdr.getError();
        oc.close();
        throw new Exception (receiptText);
      }

      if (rules != null) {
        ruleSetting = rules.get ("CardholderAccountTransactionHistory" + currAccountId);
        if (ruleSetting != null && ruleSetting.equals ("on")) {
          sar = new SecurityAddRule (currAccountId, "CardholderAccountTransactionHistory");
          oc.executeCommand (sar);
          if (sar.getError() != null) {
            LogWriter.logDebug ("Error Adding Rule " + sar.getError());
            receiptText = "Your My Accounts Account Options have not been updated";
            receiptText += "<br>" + sar.getError();
            oc.close();
            throw new Exception (receiptText);
          }
        }
      }

    }
    // Reached only when every account succeeded; each failure path above closes the connection
    // itself before throwing.
    oc.close();
  }

    /**
     * Sets the rules in OLCO meta store.
     * @param rules
     */
    private void _setEnvisionFundRules(Map<String, String> rules) throws Exception {

    // The whole rules map is stored under "fund_rules" in the system-accounts map, replacing any
    // earlier entry. A new Hashtable is used when no system-accounts map is stored yet.
    Map<String, Map<String, String>> system_account = _olco_store_mgr.getSystemAccounts();

    if (system_account == null) system_account = new Hashtable<String, Map<String, String>>();
    
    system_account.put("fund_rules", rules);
    _olco_store_mgr.setSystemAccounts (system_account);

  }

    /*
     * Sets the fund rules in the card system in use.
     * @rules
     * @funds
     */
    public void setFundRules(Map<String, String> rules, String[] funds) throws Exception {
      // Only the Optim path uses the funds array; the Envision path stores the rules map alone.
      if (_isOptim)
          _setOptimFundRules(rules, funds);
      else 
          _setEnvisionFundRules(rules);
    }

  /**
   * Gets the cardholder information
   * @param id
   * @throws java.lang.Exception
   * @return ICardholderInfo
   */
  public ICardholderInfo getCardholderInfo (String id) throws Exception {
      // Uses ccFlag 0, the identifier-key lookup.
      return getCardholderInfo (id, 0);
  }
  
  public ICardholderInfo getCardholderInfo (String id, int ccFlag) throws Exception {
    // Envision ignores ccFlag and always looks up by customer number.
    if (_isOptim)
      return _getOptimCardholderInfo (id, ccFlag);
    else
      return _getEnvisionCardholderInfo (id);
  }
  
  /**
   * Gets the OptimCentral card information
   * @param id
   * @throws java.lang.Exception
   * @return ICardholderInfo
   */
  private ICardholderInfo _getOptimCardholderInfo (String id) throws Exception {
      return _getOptimCardholderInfo(id, 0);
  }
  
  /**
   * Gets the OptimCentral card information
   * @param id
   * @throws java.lang.Exception
   * @return ICardholderInfo
   */
  private ICardholderInfo _getOptimCardholderInfo (String id, int ccFlag) throws Exception {

    OptimConnection oc = null;
    String receiptText = null;
    oc = getOptimConnection();

    GetCardholderInfo gci = null;
    // ccFlag selects the lookup: 0 by identifier key, 2 by id only, otherwise by card change id
    if (ccFlag == 0) {
      gci = new GetCardholderInfo(id, _tsConfig.getSchool(), ReferenceIdUtil.getIdentifierKey());
    } else if (ccFlag == 2) {
      gci = new GetCardholderInfo(id, _tsConfig.getSchool());
    } else {
      gci = new GetCardholderInfo(id, _tsConfig.getSchool(), ReferenceIdUtil.getIdentifierKey(), id);
    }
    if (gci == null) {
      throw new Exception ("Cannot GetCardholderInfo");
    }
    // The connection is closed right after the command and before its error is checked, so the
    // error path does not need to close it.
    oc.executeCommand(gci);
    oc.close();
    LogWriter.logDebug("Closed OC ");
    if (gci.getError() != null) {
      receiptText = "Unable to retrieve Cardholder Information<br>";
      receiptText += gci.getError();
      throw new Exception (receiptText);
    }
    
    return gci.getInfo ();
    
  }
  
  /**
   * Gets Envision card information
   * 
   * Exception is thrown if remote service is inaccessible.
   * 
   * @param cust_id
   * @throws java.lang.Exception
   * @returns ICardholderInfo
   */
  private ICardholderInfo _getEnvisionCardholderInfo (String cust_id) throws Exception {
    

    EnvisionCardholderInfo eco = new EnvisionCardholderInfo ();

    ClientDataManager client = getClientDataManager();
    if (client == null) throw new CASOfflineException ();
    
    // A null customer means not found and returns null instead of throwing; only a missing client
    // is reported as offline.
    CardCustomer cc = client.getCardCustomerByCustNumber(cust_id);
    
    if (cc == null) return null;
    
    eco.setCardholderFirstName (cc.getFirstName());
    eco.setCardholderLastName (cc.getLastName());
    eco.setCardholderCard (cc.getCardNumber());
    eco.setCardholder (cc.getCustNumber());
    eco.setCardholderId (String.valueOf (cc.getId ()));

    // The status is valid only when the card is not retired and the customer is not frozen. A
    // frozen customer with an active card therefore counts as invalid.
    if (! cc.getIsCardRetired () && ! cc.getIsCustomerFrozen()) {
      eco.setCardholderStatusValid (true);
    } else {
      eco.setCardholderStatusValid (false);
    }
    
    return eco;
    
  }

  /**
   * Gets Envision card information by card number
   * 
   * Exception is thrown if remote service is inaccessible.
   * 
   * @param card_id
   * @throws java.lang.Exception
   * @returns ICardholderInfo
   */
  private ICardholderInfo _getEnvisionCardholderInfoByCardNumber (String card_id) throws Exception {
    

    EnvisionCardholderInfo eco = new EnvisionCardholderInfo ();

    ClientDataManager client = getClientDataManager();
    if (client == null) throw new CASOfflineException ();
    
    // Same mapping as the customer-number lookup; only the server call differs, here keyed by card
    // number.
    CardCustomer cc = client.getCardCustomer(card_id);
    
    if (cc == null) return null;
    
    eco.setCardholderFirstName (cc.getFirstName());
    eco.setCardholderLastName (cc.getLastName());
    eco.setCardholderCard (cc.getCardNumber());
    eco.setCardholder (cc.getCustNumber());
    eco.setCardholderId (String.valueOf (cc.getId ()));

    if (! cc.getIsCardRetired () && ! cc.getIsCustomerFrozen()) {
      eco.setCardholderStatusValid (true);
    } else {
      eco.setCardholderStatusValid (false);
    }
    
    return eco;
    
  }

  /**
   * Updates the cardholder information
   * @param in
   * @throws java.lang.Exception
   */
  public void updateCardholderInfo (Properties in) throws Exception {
    // Envision has nothing to update, so that branch returns without contacting a server.
    if (_isOptim)
      _updateOptimCardholderInfo(in);
    else
      _updateEnvisionCardholderInfo();

  }
    
  /**
   * Updates the Optim cardholder information inside a begin/commit work unit,
   * rolling back on error.
   * @param in
   * @throws java.lang.Exception
   */
  private void _updateOptimCardholderInfo (Properties in) throws Exception {

    // Null properties are silently ignored, and no connection is opened.
    if (in == null) return;
    
    OptimConnection oc = null;
    String receiptText = null;
    oc = getOptimConnection();

    String cardholder = in.getProperty ("Cardholder");
    // The "Cardholder" property is required; the connection is closed before the exception is
    // thrown.
    if (cardholder == null) {
      oc.close();
      throw new Exception ("Null cardholder ");
    }

    // All four commands share the cardholder, school and properties and differ only in the
    // operation name. They run on one connection in this order: BeginWork, CardholderChangeID,
    // CardholderCardChangeID, CommitWork.
    CardholderCardChangeID ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "BeginWork");

    try {
      oc.executeCommand(ccid);
    } catch (Exception ex) {
      oc.close();
      LogWriter.logError ("Error on BEGIN change:" + ex.toString());
      throw new Exception ("Error on BEGIN change" + ex.toString ());
    }

    // An error from BeginWork closes the connection and throws without sending RollbackWork.
    if (ccid.getError() != null) {
      oc.close();
      receiptText = "Unable to update Cardholder Information<br>";
      receiptText += ccid.getError();
      throw new Exception (receiptText);
    }

    ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CardholderChangeID");
    
    try {
      oc.executeCommand(ccid);
    } catch (Exception ex) {
      oc.close();
      throw new Exception ("Error on CCID change:" + ex.toString ());
    }
    
    // When a later step reports an error through getError, RollbackWork is sent on the same
    // connection. A rollback that fails is only logged, so the caller still gets the step's own
    // error.
    if (ccid.getError() != null) {
      receiptText = "Unable to update Cardholder Information<br>";
      receiptText += ccid.getError();

      ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
      try {
        oc.executeCommand(ccid);
      } catch (Exception ex) {
        LogWriter.logError ("Error on CCID rollback:" + ex.toString ());
      }

      oc.close();
      throw new Exception (receiptText);
    }

    ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CardholderCardChangeID");

    try {
      oc.executeCommand(ccid);
    } catch (Exception ex) {
      oc.close();
      throw new Exception ("Error on CCID change:" + ex.toString ());
    }

    if (ccid.getError() != null) {
      receiptText = "Unable to update Cardholder Information<br>";
      receiptText += ccid.getError();

      ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
      try {
        oc.executeCommand(ccid);
      } catch (Exception ex) {
        LogWriter.logError ("Error on CCID rollback:" + ex.toString ());
      }

      oc.close();
      throw new Exception (receiptText);

    }

    ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CommitWork");

    try {
      oc.executeCommand(ccid);
    } catch (Exception ex) {
      oc.close();
      throw new Exception ("Error on Commit change:" + ex.toString ());
    }
    
    if (ccid.getError() != null) {
      receiptText = "Unable to update Cardholder Information<br>";
      receiptText += ccid.getError();

      ccid = new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
      try {
        oc.executeCommand(ccid);
      } catch (Exception ex) {
        LogWriter.logError ("Error on CCID rollback:" + ex.toString ());
      }

      oc.close();
      throw new Exception (receiptText);
    }
    
    // The connection is closed here only when all four steps have succeeded.
    oc.close();

  }

  /**
   * Does nothing for Envision.
   * @throws java.lang.Exception
   */
  private void _updateEnvisionCardholderInfo() throws Exception {

  }
  
  
  /**
   * Suspends card activity
   * @params user
   * @throws java.lang.Exception
   */
  public void suspendActivity (User user) throws Exception {
    if (_isOptim)
      _optimSuspendActivity(user);
    else
      _envisionSuspendActivity();
  }

  /**
   * Suspends card activity
   * @params user
   * @throws java.lang.Exception
   */
    private void _optimSuspendActivity(User user) throws Exception {
        
    // A null user is rejected before any connection is opened.
    if (user == null) throw new Exception ("Null user information");
    
    String receiptText = null;
    CardholderSuspend crds = null;
    OptimConnection oc = null;
    
    oc = getOptimConnection();
	
    // The command is built inside the try, so a failure while building it also closes the
    // connection and gives the generic card-office message.
    try {
      crds = new CardholderSuspend(user);
	oc.executeCommand(crds);
    } catch (Exception ex) {
      oc.close ();
      receiptText = "Unable to suspend card activity at this time<br>.";
      receiptText += "Pleast contact your card office directly.";
      throw new Exception (receiptText);
    }
    oc.close ();
    // The result is checked after the connection is closed, and the command's return reason
    // becomes the exception message.
    if (!crds.getIsSuccessful()) {
          receiptText = crds.getReturnReason();
	  throw new Exception (receiptText);
    }
  }
  
    /**
     * <p>Not implemented currently</p>
     * @throws java.lang.Exception 
     */ 
    private void _envisionSuspendActivity() throws Exception {
      
      // Always throws, so suspending activity fails on every Envision call.
      throw new Exception ("Sorry, Suspend Activity is not ready for Windows Edition");
  }

    /**
   * Reports card lost 
   * @param user
   * @throws java.lang.Exception
   */
  public void reportLost (User user) throws Exception {
    if (_isOptim)
      _optimReportLost (user);
    else
      _envisionReportLost(user);

  }

  /**
   * Reports card lost
   * @param user
   * @throws java.lang.Exception
   */
  private void _envisionReportLost (User user) throws Exception {
      
    ClientDataManager client = getClientDataManager();
    if (client == null) throw new CASOfflineException ();
    
    // The customer is frozen by the configured identifier key type and the user's identifier for
    // it. A null reply is treated as offline, and a non-zero error code throws the server text. A
    // frozen customer then fails the status check in the Envision lookups.
    String identifierType = ReferenceIdUtil.getIdentifierKey();
    String cardholderIdentifier = ReferenceIdUtil.getIdentifier(user);
    
    CardCustomer cc = client.freezeCustomer(cardholderIdentifier, identifierType);
    if (cc == null) throw new CASOfflineException ();
    
    if (cc.getError() != 0) {
      throw new Exception (cc.getErrorText());
    }

  }

    /**
     * Reports card lost
     * 
     * Exceptions are thrown if the service call fails or is not successful.
     * 
     * @param user
     * 
     * @throws java.lang.Exception
     */
    private void _optimReportLost(User user) throws Exception {
        
    if (user == null) throw new Exception ("Null user information");
    
    String receiptText = null;
    CardholderReportLost crl = null;
    OptimConnection oc = null;
    
    oc = getOptimConnection();

	
    // The command is built and run as in suspending, but here the exception is logged before the
    // generic message is thrown.
    try {
      crl = new CardholderReportLost (user);
	oc.executeCommand(crl);
    } catch (Exception ex) {
      oc.close ();
      LogWriter.logError ("Exception in reporting card lost or stolen:" + ex);
      receiptText = "Unable to report your card lost or stolen at this time.<br>";
      receiptText += "Pleast contact your card office directly.";
      throw new Exception (receiptText);
    }
    oc.close ();
    // The return code and reason are logged, and the reason with a period added becomes the
    // exception message.
    if (!crl.getIsSuccessful()) {
        LogWriter.logDebug("Optim:Problem with report card lost or stolen: " + crl.getReturnCode() + " :" + crl.getReturnReason());
        receiptText = crl.getReturnReason()+ ".";
        throw new Exception (receiptText);
    }

  }

  /**
   * Used to determine if a card is retired.
   * @param card_number
   * @throws java.lang.Exception
   * @return boolean
   */
  public boolean isCardRetired (String card_number) throws Exception {
    // Optim always answers false without contacting any server.
    if (_isOptim) 
      return false;
    else 
      return _isEnvisionCardRetired (card_number);

    
  }

  /**
   * Used to determine if a card is retired.
   * @param card_number
   * @throws java.lang.Exception
   * @return boolean
   */
  private boolean _isEnvisionCardRetired (String card_number) throws Exception {

    ClientDataManager client = getClientDataManager();
    if (client == null) throw new CASOfflineException ();
    
    // Unlike the cardholder lookups, a null reply here throws CASOfflineException instead of
    // returning a value.
    CardCustomer cc = client.getCardCustomer(card_number);
    if (cc == null) throw new CASOfflineException ();
    
    if (cc.getError() != 0) {
      throw new Exception (cc.getErrorText());
    }
    
    return cc.getIsCardRetired ();
  }

  
  
  /**
   * 
   * @return OptimConnection used to make Optim service calls
   * @throws CASOfflineException
   */
  protected OptimConnection getOptimConnection () throws CASOfflineException {
    // Each Optim operation calls this once and closes what it returns. Subclasses can override it
    // because it is protected.
    return OptimConnection.getInstance();
  }
  
  /**
   * 
   * @return ClientDataManager used to make Envision service calls.
   * @throws java.lang.Exception
   */
  protected ClientDataManager getClientDataManager () throws Exception {
    // Each Envision operation gets its client here, and a null result is reported by the callers
    // as CASOfflineException.
    return ClientDataManager.getInstance ();
  }
}
