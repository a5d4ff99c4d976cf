/*
 * Builds a statement for one user between a start and an end date. Construction loads the user's
 * accounts and the system account settings, then fills each account's start balance, end balance
 * and transaction records from the card system selected by the current setting. The Optim path
 * fetches one monthly statement for the whole range and two balances per account over a single
 * connection. The Envision path asks the server for fund balances and builds a TransactionHistory
 * for each fund. It then replaces the matching user account with one built from that fund, which
 * is kept only if history queries are allowed.
 */
package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.SystemAccountBean;
import blackboard.ecomm.config.SystemAccountManager;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.common.IAccount;
import com.melnofen.ecomm.common.IFund;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.FundInfo;
import com.melnofen.ecomm.optim.GetMonthlyStatement;
import com.melnofen.ecomm.optim.GetMonthlyStatementBalance;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.util.Format;
import com.melnofen.webcas.util.LogWriter;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegEStatement extends TransactionHistoryStatement implements EnvisionData
{
	private static final long serialVersionUID = 1204930372551769667L;

	/**
	 * Start and end of the statement; the constructor sets both before init runs, because the
	 * loaders read them.
	 */
	private final Date start;
	private final Date end;

	/**
	 * The user's accounts; the Envision loader removes and appends entries in place, so after
	 * construction it holds the loaded accounts.
	 */
	private List<UserAccount> accounts;

	/**
	 * System account settings read by getEnvisionPermission; they are loaded once in init.
	 */
	private List<SystemAccountBean> _systemAccountList;
	private SystemAccountManager _olcoAcctMgr;

	public RegEStatement(User user, Date startDate, Date endDate) throws Exception
    {
	    super(user);

	        end = endDate;
	        start = startDate;
	        init(user);
    }

	private void init(User user) throws Exception
    {
        accounts = UserAccountManager.getInstance(user).getUserAccounts("CardholderAccountTransactionHistory");
		try
		{
			// A failure here is reported as a communication error before any statement data is
			// fetched.
			_olcoAcctMgr = SystemAccountManager.getInstance();
			_systemAccountList = _olcoAcctMgr.getSystemAccounts();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new TSCommunicationException(e);
		}

		boolean isOptim = CardSystemSetting.loadCurrentSetting().getIsOptim();

		if(isOptim)
			_loadOptimStatement();
		else
			_loadEnvisionStatement()  ;

    }

	public Date getStartDate()
	{
	    return start;
	}

	public Date getEndDate()
	{
	    return end;
	}

	public List<UserAccount> getUserAccounts()
	{
		return accounts;
	}

	public List<TransactionRecord> getTransactionRecords()
	{
	        return _records;
	}

	/**
	 * The balance comes back in cents, so "12345" becomes 123.45 before currency formatting. With
	 * no balance, the command's error text is returned instead, and failing that a fixed message.
	 */
	private String getOptimBalance(String userIdentifier, String identifierKey, String date, String accountId, OptimConnection oc) throws TSCommunicationException
	{
	    GetMonthlyStatementBalance gmsb = new GetMonthlyStatementBalance(userIdentifier, identifierKey, date, accountId);
		oc.executeCommand(gmsb);
		String balance =  gmsb.getBalance();
		if(StringUtil.notEmpty(balance))
	    	return Format.formatCurrency( new Float( Float.parseFloat(balance) / 100 ));
		else if(StringUtil.notEmpty( gmsb.getError()))
			return gmsb.getError();
		else
			return "no balance available";
	}

	private void  _loadOptimStatement() throws Exception
	{
		OptimConnection oc = null;
		oc = OptimConnection.getInstance();

        try
        {
			// One command covers the whole date range; its result is keyed by account id and
			// shared by every account in the loop below.
			GetMonthlyStatement gms = new GetMonthlyStatement( _userIdentifier, _identifierType, Format.getYyyyMMddFromDate(start), Format.getYyyyMMddFromDate(end));
			oc.executeCommand( gms );
			Map<String, List<TransactionRecord>> records = gms.getTransactionRecords();

			UserAccount  account;
			String strAccountId;
			Iterator<UserAccount> itr = accounts.iterator();
			while (itr.hasNext())
			{
				account = itr.next();
				strAccountId = account.getId();

				//the end balance is looked up for the day after the end date
				Calendar endCal = Calendar.getInstance();
		    	endCal.setTime(end);
				endCal.add(Calendar.DATE, 1);
		    	String newEnd = Format.getYyyyMMddFromDate(endCal.getTime());

				// Both balance lookups reuse the open connection, which the finally block closes
				// whether or not a lookup throws.
				String endBalance = getOptimBalance( _userIdentifier, _identifierType, newEnd, strAccountId, oc);
				String beginBalance = getOptimBalance( _userIdentifier, _identifierType, Format.getYyyyMMddFromDate(start), strAccountId, oc);

				account.setFormattedEndBalance(endBalance);
				account.setFormattedStartBalance(beginBalance);

				// An account with no entry in the map gets null records, not an empty list.
				List<TransactionRecord> transactionRecords = records.get(strAccountId);
				account.setRegETransactionRecords(transactionRecords);
			}
        }
        finally
        {
            if( oc != null )
            	oc.close();
        }

	}


	private void _loadEnvisionStatement () throws Exception
	{

			Calendar cal =  Calendar.getInstance();
			String today = Format.getYyyyMMddFromDate(cal.getTime());

			//dates are given to the server as a number of days back from the current day,
			//so month boundaries are accounted for
			Calendar startCal =  Calendar.getInstance();
	    	startCal.setTime(start);
	    	int stmtStartDay =  startCal.get(Calendar.DATE);

			Calendar controlCal =  Calendar.getInstance();
			controlCal.set(Calendar.DATE, stmtStartDay);


	    	// Example: with the start ten days back and the end three days back, fund balances are
	    	// requested for 11 and 3 days; only the balance query widens the start count by one.
	    	Integer startDaysFundBalance = Format.subtractDates(Format.getYyyyMMddFromDate(start), today);
	    	Integer endDaysFundBalance = Format.subtractDates(Format.getYyyyMMddFromDate(end), today);
		    //this gets the balances for the days in a statement
	    	int numStartDaysFundBalance = startDaysFundBalance + 1;
	    	int numEndDaysFundBalance = endDaysFundBalance;
			IAccount userAccount = getEnvisionFundBalances(getIdentifierType(), this._userIdentifier, numStartDaysFundBalance, numEndDaysFundBalance);
			Iterator<IFund> fundsItr = userAccount.getVectorFunds().iterator();
			FundInfo startFund = null;
			UserAccount uAccount = null;

	        Integer startDaysRecords = Format.subtractDates(Format.getYyyyMMddFromDate(start), today);
	        Integer endDaysRecords = Format.subtractDates(Format.getYyyyMMddFromDate(end), today);

		    int numStartDaysRecords = startDaysRecords ;
			int numEndDaysRecords = endDaysRecords;

			while (fundsItr.hasNext())
			{

					startFund = (FundInfo) fundsItr.next();
					// Each fund gets its own history covering numStartDaysRecords minus
					// numEndDaysRecords days and ending numEndDaysRecords back, so the example
					// above gives 7 days ending 3 days back; getRecordList loads it at once.
					TransactionHistory th = new  TransactionHistory(getUserIdentifier(), getIdentifierType(), startFund.getFundId().toString(), startFund.getFundName(), numStartDaysRecords -numEndDaysRecords, numEndDaysRecords );


					// The account built from the fund carries the Envision start and end balances
					// as formatted by UserAccount.
					uAccount = new UserAccount(startFund);

					uAccount.setRegETransactionRecords(th.getRecordList() );

					//drop existing accounts with the same id; they are replaced by the fund's account
					Iterator<UserAccount> accountsItr = accounts.iterator();
					while (accountsItr.hasNext())
					{
			        	UserAccount tmpAccount = accountsItr.next();
			            if(tmpAccount.getId().equals(uAccount.getId()) ){
			                accountsItr.remove();
			            }
			        }
					//add a new account with the envision information
					if (getEnvisionPermission(uAccount, "CardholderAccountTransactionHistory")){
					    accounts.add(uAccount);
					}
			}

	}

	public IAccount getEnvisionFundBalances(String identifierType, String account_id, int startDays, int endDays) throws Exception
	{
	    // A missing client and any failure in the call both surface as CASOfflineException; the
	    // underlying exception is only written to the log.
	    ClientDataManager client = ClientDataManager.getInstance();
		if(client == null)
			throw new CASOfflineException();
		IAccount result = null;
		try
	    {
	      result = client.getFundBalances(account_id, identifierType,startDays,endDays);
	    }
	    catch(Exception e)
	    {
	      LogWriter.logError("Error getting account fund balances from " +
	        "Windows Edition server: " + e);
	      throw new CASOfflineException();
	    }

	    return result;
	}

	/**
	 * Only the first system account whose id matches decides, granting the operation when that
	 * operation type's flag is set. An unknown operation type, an unset flag or no matching system
	 * account all give false.
	 */
	private boolean getEnvisionPermission(UserAccount ua, String opType)
	{
		SystemAccountBean tmpAccountBean = null;
	    Iterator<SystemAccountBean> sysItr = _systemAccountList.iterator();
	    while(sysItr.hasNext())
	    {
	    	tmpAccountBean = sysItr.next();
	        if(tmpAccountBean.getAccountId().equals(ua.getId()))
	        {
	            if(opType.equals("CardholderAccountBalance") && tmpAccountBean.getViewBalance())
	            {
	                return true;
	            }
	            else if(opType.equals("CardholderAccountDeposit") && tmpAccountBean.getDepositFunds())
	            {
	                return true;
	            }
	            else if(opType.equals("CardholderAccountTransactionHistory") && tmpAccountBean.getQueryHistory())
	            {
	                return true;
	            }
	            else
	                return false;
	        }
	    }
	    return false;


	}

}
