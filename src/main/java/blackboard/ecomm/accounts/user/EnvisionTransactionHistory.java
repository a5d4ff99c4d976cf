/*
 * A transaction history that makes a round trip to the Envision server. TransactionHistory builds
 * one from an identifier and sends it through ClientDataManager, then copies the _records of the
 * returned object. On the receiving side, service hands the object to DataManager to fill, and
 * addRecords appends to the shared record list.
 */
package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;

import com.melnofen.ecomm.EnvisionData;
import com.melnofen.ecomm.envision.server.DataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class EnvisionTransactionHistory extends TransactionHistory implements EnvisionData
{
	private static final long serialVersionUID = -1434040622840375263L;

	public EnvisionTransactionHistory(User user, String strAccountId, String strAccountName, int days) throws Exception
	{
		super(user, strAccountId, strAccountName, days);
	}
	
	/**
	 * builds the history from an identifier directly, avoiding the init code that looks up user info
	 *
	 */
	public EnvisionTransactionHistory(String userIdentifier, String identifierType, String strAccountId, String strAccountName, int days, int endDay)
	{
		super(userIdentifier, identifierType, strAccountId, strAccountName, days, endDay);
	}
	
	/**
	 * Gives today's day of the month, for example 17 on the 17th, and ignores the days and end day
	 * this history was built with.
	 */
	public int getStartDay()
	{
		Calendar today = new GregorianCalendar();
		int start =today.get(Calendar.DATE);
		return start;
		
	}

	public void service() throws Exception
	{
		DataManager dataMgr = DataManager.getInstance();
		dataMgr.getTransactionRecords(this);
	}

	public void addRecords(List<TransactionRecord> records)
	{
		// The TransactionHistory constructors leave the list null, so it is created on first use;
		// incoming records are appended without any duplicate check.
		if( _records == null )
			_records = new ArrayList<TransactionRecord>();
		_records.addAll(records);
	}

	public void printData() {}


}
