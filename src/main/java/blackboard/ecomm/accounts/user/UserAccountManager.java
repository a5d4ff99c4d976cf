package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;
import blackboard.persist.PersistenceException;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.optim.GetSubAccountBalance;
import com.melnofen.ecomm.optim.LoadUserAccounts;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.SubAccount;
import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Gets details on user accounts, account history, and account statements 
 * 
 * 
 * Example Usage:
 *  
 *  List<UserAccount> accounts = null;
 *  UserAccount a = null;
 *  
 *  UserAccountManager manager = UserAccountManager.getInstance( user );
 *  accounts = manager.getUserAccounts( UserAccountManager.DEPOSIT_QUERY_TYPE );
 *  
 *  Iterator<UserAccount> itr = accounts.iterator();
 *  
 *  while( itr.hasNext() ){
 *       a = itr.next();
 *       double balance = a.getBalance();
 *  }
 */
public class UserAccountManager {

 // The cardholder's identifier
    private final String _userIdentifier;
    /**
     * Maps account id to account. It is returned as is while later calls pass the operation type
     * it was loaded for; another type loads it again.
     */
    private Map<String,UserAccount> _userAccountsMap;
    private String _userAccountsType;
    /**
     * Labels and keys are added in step, so index i in one list matches index i in the other.
     */
    private List<String> _userAccountLabels;
    private List<String> _userAccountKeys;
    /**
     * Read once in the constructor; it picks Optim or Envision for every load this instance makes.
     */
    private final boolean _isOptim;
    private final String _identifierKey;
    
    /**
     * Queries the CAS for accounts that allow view account balance 
     * permission
     */
    public static final String ACCOUNT_BALANCE_QUERY_TYPE = "CardholderAccountBalance";
    /**
     * Queries the CAS for accounts that allow deposit permission
     */
    public static final String DEPOSIT_QUERY_TYPE = "CardholderAccountDeposit";
    /**
     * Queries the CAS for accounts that allow view transaction history permission
     */
    public static final String TRANSACTION_HISTORY_QUERY_TYPE = "CardholderAccountTransactionHistory";
    
    /**
     * Class Constructor; get an instance of the Account Manager using
     * getInstance(). 
     * @param userIdentifier - The cardholder's identifier
     * @param identifierKey - The identifier key of the cardholder
     * @throws PersistenceException
     * @throws ConnectionNotAvailableException
     */
    protected UserAccountManager(String userIdentifier, String identifierKey) 
                throws PersistenceException, ConnectionNotAvailableException {
        
        _userIdentifier = userIdentifier;
        _identifierKey = identifierKey;
        // The setting is read here, so a changed setting applies only to managers created
        // afterwards.
        _isOptim = CardSystemSetting.loadCurrentSetting().getIsOptim();
    }
    
    /**
     * Gets an instance of the account manager
     * 
     * @param user The user to look up permissions for
     * @return an instance of the account manager for getting user account info
     * @throws MissingIdentifierException 
     * @throws PersistenceException 
     */
    public static UserAccountManager getInstance( User user ) throws Exception {
        // The identifier comes from whichever user field the card system is configured to use; a
        // user without one raises MissingIdentifierException.
        return getInstance( ReferenceIdUtil.getIdentifier( user ),
                            ReferenceIdUtil.getIdentifierKey() );
    }
    
    /**
     * Gets an instance of the account manager
     * 
     * @param userIdentifier The cardholder's identifier
     * @throws PersistenceException 
     */
    public static UserAccountManager getInstance( String userIdentifier ) throws Exception{
        return getInstance( userIdentifier, ReferenceIdUtil.getIdentifierKey() );
    }
    
    /**
     * Gets an instance of the account manager
     * 
     * @param userIdentifier The cardholder's identifier
     * @param identifierKey The identifier key of the cardholder
     * @throws PersistenceException 
     */
    public static UserAccountManager getInstance( String userIdentifier,
                                                  String identifierKey ) throws Exception {
        // Every call builds a new manager, so cached accounts are never shared between callers.
        return new UserAccountManager( userIdentifier, identifierKey );
    }
    
    
    /**
     * Gets a list of the user's accounts for the query type
     * 
     * @param opType Must be one of the three types; ACCOUNT_BALANCE_QUERY_TYPE, 
     *  DEPOSIT_QUERY_TYPE or TRANSACTION_HISTORY_QUERY_TYPE
     * @return List<UserAccount> that have a query type permission,
     *  or null if the accounts could not be loaded
     */
    public List<UserAccount> getUserAccounts( String opType )
             throws CASOfflineException, TSCommunicationException {

        // Null comes only from the Optim path; the Envision path returns an empty map when no
        // account is permitted.
        Map<String, UserAccount> m  = getUserAccountsMap( opType );
        // This copies the map values, so the list follows HashMap order and may differ from the
        // key and label lists.
        if ( m != null )  
            return new ArrayList<UserAccount>( m.values() );
        
        return null;
    }
    
    /**
     * The user and dates go straight to the statement; no account lookup is made here.
     */
    public RegEStatement getRegEStatement( Date startDate, Date endDate, User user ) throws Exception {
        RegEStatement r = new RegEStatement( user, startDate, endDate );
        
        return r;
    }
    
    
    /**
     * Gets a TransactionHistory object for each of the user's accounts
     * that allow view transaction history permission
      * @param days The number of days to get transactions for
     * @return the transaction histories, one per account
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List<TransactionHistory> getTransactionHistory( int days )
            throws CASOfflineException, TSCommunicationException {
 
        List<TransactionHistory> statements = new ArrayList<TransactionHistory>();
        
        List<UserAccount> accounts = getUserAccounts( TRANSACTION_HISTORY_QUERY_TYPE );
        
        // An empty list, not null, is returned when accounts cannot be loaded.
        if ( accounts == null )
            return statements;
        
        Iterator<UserAccount> itr = accounts.iterator();
        
        while ( itr.hasNext() ){
            UserAccount account = itr.next();
            
            // One history per account, each built with the same day count.
            TransactionHistory r = new TransactionHistory( _userIdentifier,
                                                           _identifierKey,
                                                           account.getId(),
                                                           account.getName(),
                                                           days,-1 );
            statements.add( r );
        }
       
        return statements;
    }
    
    /**
     * Both paths keep their result on this instance, so later calls normally skip the card system.
     */
    private Map<String, UserAccount> getUserAccountsMap ( String opType )
            throws CASOfflineException, TSCommunicationException {
    
        if ( _isOptim )
            return _getOptimUserAccounts( _userIdentifier, _identifierKey, opType);
        
        return _getEnvisionUserAccounts( _userIdentifier, _identifierKey, opType );
    }
    
    /**
     * Provides a list of the cardholder's account keys for accounts that
     *  have view account balance permission
     * @return A list of the cardholder's account keys.
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
 
    public List<String> getUserAccountIds() 
            throws CASOfflineException, TSCommunicationException {
        
        return getUserAccountIds( ACCOUNT_BALANCE_QUERY_TYPE );
    }
    
    /**
     * Provides a list of the cardholder's account keys for accounts that
     *  allow the given type of permission
     * @param opType The type of permission the accounts must allow
     * @return A list of the cardholder's account keys.
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List<String> getUserAccountIds( String opType ) 
            throws CASOfflineException, TSCommunicationException {
        
        // Loading fills _userAccountKeys as a side effect; the map is used only as a success
        // check.
        Map<String, UserAccount> m  = getUserAccountsMap( opType );
        
        if ( m != null )
            return _userAccountKeys;
        
        return null;
    }
    
    /**
     * Provides a list of the cardholder's account labels for accounts that
     *  have view account balance permission
     * @return A list of the cardholder's account labels.
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List<String> getUserAccountLabels()  
            throws CASOfflineException, TSCommunicationException {
        
        return getUserAccountLabels( ACCOUNT_BALANCE_QUERY_TYPE );
    }
    
    /**
     * Provides a list of the cardholder's account labels for accounts that
     *  allow the given type of permission
     * @param opType The type of permission the accounts must allow
     * @return A list of the cardholder's account labels.
     * 
     * @throws CASOfflineException
     * @throws TSCommunicationException
     */
    public List<String> getUserAccountLabels( String opType )
            throws CASOfflineException, TSCommunicationException {
        
        // The return value is ignored; after a failed load the labels can be null.
        getUserAccountsMap( opType ); // sets the labels &  keys
        return _userAccountLabels;
    }
    
    /**
     * Gets the account map which maps an account id (key) to its user account (value).
     * 
     * @param cardholderid The cardholder's identifier
     * @param identifierKey The identifier key of the cardholder
     * @param opType Filters the cardholder's accounts. Only accounts permitted to this operation will be returned.
     * @return the account map (account id --> user account)
     * @throws CASOfflineException 
     * @throws TSCommunicationException 
     */
    private Map<String, UserAccount> _getEnvisionUserAccounts( String cardholderid,
                                                               String identifierKey,
                                                               String opType )
            throws CASOfflineException, TSCommunicationException {

        // All three are set together below, so if any one is missing, no Envision load has
        // completed.
        if ( _userAccountsMap != null &&
             _userAccountLabels != null &&
             _userAccountKeys != null &&
             opType.equals( _userAccountsType ) ){
            
            return _userAccountsMap;
        }
        
        List<SystemAccountBean> systemAccountList = null;
        
        try {
            // Configuration failures are reported as communication errors and occur before the
            // card system is contacted.
            SystemAccountManager olcoAcctMgr = getSystemAccountManager();
            systemAccountList = olcoAcctMgr.getSystemAccounts();
        } catch ( Exception e ) {
            throw new TSCommunicationException( e );
        }
       
        // CAS failures surface as CASOfflineException; a null account yields an empty map below.
        IAccount iacct = _getEnvisionAccount( cardholderid, identifierKey );

        // Fresh collections replace anything left by an earlier partial load.
        _userAccountsMap =  new HashMap<String, UserAccount>();
        
        _userAccountLabels =  new ArrayList<String>();
        _userAccountKeys   =  new ArrayList<String>();
        _userAccountsType  =  opType;
        
        if ( iacct != null ) {
            
            Vector<IFund> funds = iacct.getVectorFunds();
            Iterator<IFund> itr = funds.iterator();
            
            FundInfo fundInfo = null;
            UserAccount uAccount = null;
           
            while ( itr.hasNext() ){
                
                // The cast assumes the Envision client returns FundInfo funds; any other IFund
                // throws ClassCastException.
                fundInfo = (FundInfo)itr.next();
                uAccount = new UserAccount( fundInfo );
                
                // Funds without a matching configured system account are left out.
                if ( _getEnvisionPermission( systemAccountList, uAccount, opType ) ){
                    // A duplicate id keeps only the last account in the map, while the key and
                    // label lists get an entry for each.
                    _userAccountsMap.put( uAccount.getId(), uAccount );
                    _userAccountKeys.add( uAccount.getId()  );
                    _userAccountLabels.add( uAccount.getName() );
                }
            }
        }
        
        return _userAccountsMap;
    }
    
    /**
     * Manually check if permission is allowed in the Blackboard account configuration
     * 
     * @param systemAccountList The list of accounts and permissions stored in Blackboard
     * @param ua The account to check
     * @param opType The type of permission being requested. @see UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE, DEPOSIT_QUERY_TYPE, and TRANSACTION_HISTORY_QUERY_TYPE
     * @return true if the account allows the requested permission
     */
    private boolean _getEnvisionPermission( List<SystemAccountBean> systemAccountList,
                                            UserAccount ua,
                                            String opType ){
        
        SystemAccountBean tmpAccountBean = null;
        Iterator<SystemAccountBean> sysItr = systemAccountList.iterator();
        
        while ( sysItr.hasNext() ){
            tmpAccountBean = sysItr.next();

            // A system account with a null id throws NullPointerException here.
            if ( tmpAccountBean.getAccountId().equals( ua.getId() ) ){
                // An opType other than the three constants grants nothing.
                if ( opType.equals(  ACCOUNT_BALANCE_QUERY_TYPE ) && tmpAccountBean.getViewBalance() )
                    return true;
                if ( opType.equals( DEPOSIT_QUERY_TYPE ) && tmpAccountBean.getDepositFunds() )
                    return true;
                if ( opType.equals( TRANSACTION_HISTORY_QUERY_TYPE  ) && tmpAccountBean.getQueryHistory() )
                    return true;
                
                // The first system account with a matching id decides; later entries with the same
                // id are never consulted.
                return false; // no permission
            }
        }
        
        // Accounts not configured in Blackboard get no permission.
        return false;
    }
    
    /**
     * Gets the account info (name & balance) from Windows Edition for the card holder;
     * 
     * @param cardholderId The cardholder's identifier
     * @param identifierType Identifies the type of identifier
     * @return an IAccount object containing the account info (name & balance)
     * @throws CASOfflineException
     * 
     * 
     */
    private IAccount _getEnvisionAccount( String cardholderId, String identifierType ) throws CASOfflineException {

        ClientDataManager client = null;
        
        try {
            // Any failure to obtain the client is reported as the CAS being offline, with the
            // cause kept.
            client = getClientDataManager();
        } catch ( Exception e ) {
            throw new CASOfflineException( e );
        }
        
        if ( client == null ){
            // A null client gets the configured offline message.
            throw new CASOfflineException();
        }
        
        IAccount result = null;
    
        try {
            result = client.getAccountInfo( cardholderId, identifierType );
            
        } catch( Exception e ) {
            // The cause is only logged; the thrown exception carries the configured offline
            // message.
            LogWriter.logError( "Error getting account info from Windows Edition server: " + e );
            throw new CASOfflineException();
        }
        
        // May be null, which the caller treats as having no accounts.
        return result;
    }
    
    /**
     * Gets the card holder's accounts for the specified operation type
     * @param cardholderid The cardholder's identifier
     * @param identifierKey The identifier key of the cardholder
     * @param type The type of operation the accounts are loaded for
     * @return the account map (account id --> user account), or null on error
     * @throws CASOfflineException 
     */
    private Map<String, UserAccount> _getOptimUserAccounts( String cardholderid,
                                                            String identifierKey,
                                                            String type )
            throws CASOfflineException, TSCommunicationException {

        // Only a completed load for the same type is reused; anything else is loaded again.
        if (_userAccountsMap != null && type.equals(_userAccountsType))
            return _userAccountsMap;
        _userAccountsMap = null;
        _userAccountKeys = null;
        _userAccountLabels = null;
        _userAccountsType = null;
        
        // Obtained outside the try, so a failure here leaves nothing to close.
        OptimConnection oc = getOptimConnection();
        
        try
        {
            if (_userAccountsMap == null)
            {
                _userAccountsMap =  new HashMap<String, UserAccount>();
                LogWriter.logDebug( "MYACCOUNTS--getOptimAccount" + cardholderid + ":" + type );
                // The type goes to the server, which does the filtering; unlike the Envision path,
                // there is no local permission check.
                LoadUserAccounts lac = new LoadUserAccounts( cardholderid, type, identifierKey );
                oc.executeCommand(lac);
                if (lac == null)
                {
                    LogWriter.logError("Error getting account, null LoadUserAccounts");
                    if (oc != null) oc.close();
                    return null;
                }
               
                // Returns null; the finally block still closes the connection.
                if ( lac.getError() != null )
                {
                    String receiptText = "Unable to retrieve Account List<br>";
                    receiptText = receiptText + lac.getError();
                    return null;
                }

                IAccount result = lac.getAccount();
                if (result == null)
                {
                    LogWriter.logError("Error getting sub-accounts, null SubAccounts");
                    if (oc != null) oc.close();
                    return null;
                }

                Vector<IFund> funds = result.getVectorFunds();
                if (funds != null && funds.size() > 0)
                {
                    if (_userAccountKeys==null)
                        _userAccountKeys = new ArrayList<String>();
                    if (_userAccountLabels==null)
                        _userAccountLabels = new ArrayList<String>();
                    for (int i=0;funds != null && i<funds.size();i++)
                    {
                        // The cast assumes the Optim funds are SubAccount instances.
                        SubAccount mySub = (SubAccount)funds.elementAt(i);
                        // One balance command runs per sub-account on the same connection. Three
                        // sub-accounts mean four commands in all, counting the account list load.
                        GetSubAccountBalance gsab = new GetSubAccountBalance( cardholderid,
                                                                              mySub.getAcctId(),
                                                                              identifierKey );
                        oc.executeCommand(gsab);

                        UserAccount uAccount = new UserAccount();
                        uAccount.setBalance( gsab.getBalance() );
                        uAccount.setId( mySub.getAcctId() );
                        uAccount.setName( mySub.getName() );
                        
                        // A duplicate id replaces the earlier map entry but adds a second key and
                        // label.
                        _userAccountsMap.put( uAccount.getId(), uAccount );
                        _userAccountLabels.add( uAccount.getName() );
                        _userAccountKeys.add( uAccount.getId()  );
                        
                        LogWriter.logDebug("MYACCOUNTS--SubAccount"+mySub.getAcctId()+":"+gsab.getBalance());
                    }
                }
            }
        }
        finally
        {
            // Runs on every path, including the early returns and exceptions.
            if (oc != null) 
                oc.close();
        }
       
        _userAccountsType = type;
        return _userAccountsMap;
    }
        
    /**
     * These protected factories let a subclass supply its own connection and managers.
     */
    protected OptimConnection getOptimConnection() throws CASOfflineException {
        return OptimConnection.getInstance();    
    }
    
    protected SystemAccountManager getSystemAccountManager() throws Exception {
        return SystemAccountManager.getInstance();
    }
    
    protected ClientDataManager getClientDataManager() throws Exception {
        return ClientDataManager.getInstance();
    }

}
