/*
 * Builds per-account deposit settings by joining an account list from one of two back ends with
 * limits stored in the OLCO meta store, and saves changes back. The constructor reads the card
 * system setting once and fixes the Optim flag, which every later method branches on.
 * getSystemAccountsMap fetches either the Optim security account list or the funds of one Envision
 * account. It then calls loadHeavySystemAccount for each entry, which merges stored limits with
 * capability flags. Those flags come from the store on non-Optim systems and from Optim security
 * rules on Optim. saveSystemAccount stores the bean and, on Optim, mirrors the three flags as
 * security rules.
 */
package blackboard.ecomm.config;

import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.ecomm.common.TSSystemAccount;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.SecurityAccountList;
import com.melnofen.ecomm.optim.SecurityAddRule;
import com.melnofen.ecomm.optim.SecurityDeleteRule;
import com.melnofen.ecomm.optim.SecurityUserListAccess;
import com.melnofen.webcas.util.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Class to use in manipulating system accounts.
 */
public class SystemAccountManager {

    /**
     * Read once at construction and never reloaded, so a setting change is seen only by managers
     * created afterward.
     */
    private final CardSystemSetting _cardSystemSetting;
	/**
	 * Chooses the back end for the whole lifetime of this instance.
	 */
	private final boolean _isOptim;
	
    /**
     * {@link Map} map of account ids and {@link SystemAccountBean}s
     */
    private Map<Object, SystemAccountBean> _systemAccountMap; // map of <accountIDs,SystemAccountBeans>
	
	/**
	 * Constructor
	 */
	protected SystemAccountManager() throws Exception
	{		
	    // A failure to load the setting propagates out of the constructor, so getInstance throws
	    // as well.
	    _cardSystemSetting = CardSystemSetting.loadCurrentSetting();
	    _isOptim = _cardSystemSetting.getIsOptim();
	}
	
	/**
	 * Gets instance of a SystemAccountManager
	 * @return a new SystemAccountManager
	 * @throws Exception
	 */
	public static SystemAccountManager getInstance() throws Exception
	{
	    // A new manager is created on each call, so each caller starts with an empty account
	    // cache.
	    SystemAccountManager acctManager = new SystemAccountManager();
                        
	    return acctManager;
	}
	
    public List<SystemAccountBean> getSystemAccounts() throws Exception
    {
        // The returned list is a copy of the map's values, so changing it does not touch the
        // cache. Its order follows the HashMap and is not defined.
        return new ArrayList<SystemAccountBean>(getSystemAccountsMap().values());
    }
    
    /**
     * Gets the map of account ids and {@link SystemAccountBean}s
     * @return the map, loaded on first call
     * @throws Exception
     */
    public Map<Object, SystemAccountBean> getSystemAccountsMap() throws Exception
    {
        // Built on the first call only; later calls on the same instance return the cached map
        // without contacting the back end.
        if (null == _systemAccountMap)
        {
            _systemAccountMap = new HashMap<Object, SystemAccountBean>();
            
            // get the raw system account data
            
            if (_isOptim)
            {
                // On this path the map keys are String account ids.
                Map<String, TSSystemAccount> tsAccountMap = _getOptimSecurityAccountList();
                Iterator<String> ti=tsAccountMap.keySet().iterator();
                while(ti.hasNext()) {
                    String accountId= ti.next();
                    TSSystemAccount account= tsAccountMap.get(accountId);
                    String accountName= account.getAccountName();
                    SystemAccountBean olcoAccount= loadHeavySystemAccount(accountName, accountId);
                    _systemAccountMap.put(accountId, olcoAccount);
                }
            }
            else
            {
                // The funds of the account fetched with id "-1" are used as the system account
                // list.
                IAccount iaccount = _getEnvisionAccount("-1");                        
                // A null account leaves the map empty rather than failing.
                if (iaccount != null)
                {
                    Vector<IFund> i_funds = iaccount.getVectorFunds();
                    int i=0;
                    // A null fund vector skips the loop, and null elements are skipped
                    // individually.
                    while(i_funds!=null && i<i_funds.size()) 
                    {	
                        IFund ifund =  i_funds.elementAt(i);
                        if(ifund!=null) 
                        {
                            Integer accountId= ifund.getFundId();   				
                            String accountName= ifund.getFundName();				        				        				
                            SystemAccountBean olcoAccount = loadHeavySystemAccount(accountName, accountId.toString());
                            // Keys here are Integer fund ids, while the Optim path uses Strings,
                            // which is why the map is keyed by Object. A lookup must use the
                            // matching type: get("12") misses an entry stored under Integer 12.
                            _systemAccountMap.put(accountId, olcoAccount);
                        }
                        i++;
                    }
                }
            }
        }
        return _systemAccountMap;
    }
   
    /**
     * Get the envision account information.
     * @param account_id
     * @return the account information
     * @throws CASOfflineException
     * @throws TSCommunicationException 
     */
    private IAccount _getEnvisionAccount(String account_id) throws CASOfflineException, TSCommunicationException{
        ClientDataManager client = null;
        IAccount result = null;
        
        try {
            // Any failure getting the client is logged and replaced by CASOfflineException,
            // without the original exception attached.
            client = ClientDataManager.getInstance();
        }catch (Exception e) {                
            LogWriter.logError("Error getting account info from Windows Edition server: "+ e);
            throw new CASOfflineException();
        }
        
        if(client == null){
            throw new CASOfflineException();
        }
        
        try {
            // Here the failure is wrapped in TSCommunicationException, with a localized message
            // from the "ecommerce" bundle and the original exception as cause.
            result = client.getAccountInfo(account_id, "SystemAccount");
        } catch (Exception e) {
            String msg = 
                BundleManagerFactory.getInstance().getBundle("ecommerce").getString("error.envision_connection.execute_command");
            throw new TSCommunicationException(msg, e);
        }
        
        return result;
    }
    
	private Map<String, TSSystemAccount> _getOptimSecurityAccountList() throws Exception
	{
	    Map<String, TSSystemAccount> sysAccounts = null;
	    OptimConnection oc = null;
	    
	    String receiptText = null;
	    
	    oc= getOptimConnection();	
	    SecurityAccountList sal = new SecurityAccountList();
	    oc.executeCommand(sal);
		
	    // The thrown message joins a fixed prefix, ending in an HTML line break, with the
	    // command's error text.
	    if(sal.getError()!=null) 
	    {
			receiptText = "Unable to retrieve Account List<br>";	
			receiptText += sal.getError();
			throw new Exception(receiptText);
	    }
	    
	    sysAccounts = sal.getSystemAccounts();
	    if(sysAccounts == null)
	    {
            receiptText = "Unable to retrieve Account List<br>";
            throw new Exception(receiptText);
	    }
	                
	    // Reached only after both checks pass.
	    if(oc!=null)
	    {
	        oc.close();
	    }
	    
	    return sysAccounts;
	}
	
	/**
	 * Always returns a new bean. The limit and flag defaults here match SystemAccountBean's own
	 * field defaults and apply when the store has no bean for this id.
	 */
	public SystemAccountBean loadHeavySystemAccount(String accountName, String accountId) throws Exception
	{
	    boolean depositAllowed = true;
	    boolean viewBalanceAllowed = true;
	    boolean queryHistoryAllowed = true;
	    
	    String minDollarValue ="1";
	    String minCentValue = "00";
	    String maxDollarValue = "9999";
		String maxCentValue = "00";
		String depositIncrements = "";
		
	    SystemAccountBean accountBean;
	    OLCOMetaStoreManager olcoStoreMgr = OLCOMetaStoreManager.getInstance();
	    // Stored beans are looked up by the string form of the id, so Envision fund 12 is looked
	    // up as "12".
	    accountBean = olcoStoreMgr.getAccountBean(accountId);
	    
	    if (accountBean != null) 
	    {
	        minDollarValue = accountBean.getMinDollarValue();
	        minCentValue = accountBean.getMinCentValue();
	        maxDollarValue = accountBean.getMaxDollarValue();
	        maxCentValue = accountBean.getMaxCentValue();
	        depositIncrements = accountBean.getDepositIncrement();
	        depositAllowed = accountBean.getDepositFunds();
	        viewBalanceAllowed = accountBean.getViewBalance();
	        queryHistoryAllowed = accountBean.getQueryHistory();
	    }
	    
	    // The account name comes from the back end, not from the stored bean.
	    SystemAccountBean olcoAccount = new SystemAccountBean();
	    olcoAccount.setAccountId(accountId);	        
	    olcoAccount.setAccountName(accountName);        
        olcoAccount.setMinDollarValue(minDollarValue);
        olcoAccount.setMinCentValue(minCentValue);
        olcoAccount.setMaxDollarValue(maxDollarValue);
        olcoAccount.setMaxCentValue(maxCentValue);
        olcoAccount.setDepositIncrement(depositIncrements);
        
	    // non-Optim systems take the capabilities from the stored settings
        if (!_isOptim)                                             
        {
            olcoAccount.setDepositFunds(depositAllowed);
            olcoAccount.setViewBalance(viewBalanceAllowed);
            olcoAccount.setQueryHistory(queryHistoryAllowed);
        }            
        else // get the preset view balance / deposit funds capability values for this account
        {
            OptimConnection oc = null;
            try
            {                
                // Each call opens its own Optim connection and runs the access command. Loading
                // the full map on Optim therefore makes one such round trip per account.
                oc = getOptimConnection();                        
                SecurityUserListAccess sula = new SecurityUserListAccess();
                oc.executeCommand(sula);
                
                // On Optim the stored capability flags read above are ignored; the security rules
                // decide.
                olcoAccount.setViewBalance(sula.getIsAccountBalanceAllowed(accountId));
                olcoAccount.setDepositFunds(sula.getIsDepositAllowed(accountId));
                olcoAccount.setQueryHistory(sula.getIsTransactionHistoryAllowed(accountId));                
            }
            finally
            {
                // Closes the connection even if the command or a lookup throws.
                if(oc != null)
                {
                    oc.close();
                }
            }
        }
	    
	    return olcoAccount;
	}
	
	/**
	 * Get the {@link OptimConnection}
	 * @return the connection
	 * @throws CASOfflineException 
	 */
	protected OptimConnection getOptimConnection() throws CASOfflineException
	{
	    // Protected, so a subclass can supply a different connection source.
	    return OptimConnection.getInstance();
	}
	
	/**
	 * Persists account bean
	 * @param olcoAccount
	 * @throws Exception
	 */
    public void saveSystemAccount(SystemAccountBean olcoAccount) throws Exception
    {
        OLCOMetaStoreManager olcoStoreMgr = OLCOMetaStoreManager.getInstance();
        // The store is written before any Optim rule. If a rule update then throws, the stored
        // bean is already saved, and rules already sent stay in effect.
        olcoStoreMgr.setAccountBean(olcoAccount);
        
        // for optim based systems, save extra info about the capabilities allowed for this account
        if(_isOptim)
        { 
            OptimConnection oc = null;
            try
            {                
                String accountId = olcoAccount.getAccountId();
                oc = getOptimConnection();                        
                
                // The three rules are updated in this order; a failure on one leaves the later
                // ones unchanged.
                updateSecurityRule(oc, olcoAccount.getViewBalance(), accountId, "CardholderAccountBalance");
                updateSecurityRule(oc, olcoAccount.getDepositFunds(), accountId, "CardholderAccountDeposit");
                updateSecurityRule(oc, olcoAccount.getQueryHistory(), accountId, "CardholderAccountTransactionHistory");
            }
            finally
            {
                if(oc != null)
                {
                    oc.close();
                }
            }
        }
    }
    
    /**
     * Updates security rule
     * @param oc
     * @param isAllowed
     * @param accountId
     * @param key
     * @throws TSCommunicationException
     */
    private void updateSecurityRule(OptimConnection oc, boolean isAllowed, String accountId, String key) throws TSCommunicationException
    {
        // True sends an add-rule command and false a delete-rule command. Every save therefore
        // sends one command per flag, whether or not the flag changed.
        if (isAllowed)
        {
            SecurityAddRule sar = new SecurityAddRule(accountId, key);
            oc.executeCommand(sar);
        }
        else
        {
            SecurityDeleteRule sdr = new SecurityDeleteRule(accountId, key);
            oc.executeCommand(sdr);
        }
    }
}
