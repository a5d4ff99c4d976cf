package blackboard.ecomm.accounts.user;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.config.CardSystemSetting;

import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.optim.GetTransactionHistory;
import com.melnofen.ecomm.optim.OptimConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Records are loaded lazily on the first getRecordList call, from Optim or Envision depending on
 * the card system setting.
 */
public class TransactionHistory extends TransactionHistoryStatement
{

	private static final long serialVersionUID = -7491986039856674376L;

	private int _days;
	/**
	 * -1 means no end day was given; only the identifier constructor sets it.
	 */
	private int _endDay = -1;
    protected String _strAccountId;
    protected String _strAccountName;
	
	public TransactionHistory(User user, String strAccountId, String strAccountName,  int days) throws Exception
	{
	    super(user);
		_strAccountId = strAccountId;
		_strAccountName = strAccountName;
		_days = days;
		// Null marks the records as not yet loaded, overriding the empty list from the base class.
		_records = null;
	}
	
	/**
	 * builds the history from an identifier directly, avoiding the init code that looks up user info
	 *
	 */
	public TransactionHistory(String userIdentifier, String identifierType, String strAccountId, String strAccountName, int days, int endDay)
	{
	    super(userIdentifier, identifierType);
		_strAccountId = strAccountId;
		_strAccountName = strAccountName;
		_days = days;
		_endDay =endDay;
		_records = null;
	}
	

	public String getAccountName()
	{
	        return _strAccountName;
	}
        
    public String getAccountId()
    {
        return _strAccountId;
    }

	public void setDays(int v)
	{
	        _days = v;
	}
        
    public int getDays()
    {
        return _days;
    }
    
    public void setEndDays(int v)
	{
	        _endDay = v;
	}
        
    public int getEndDays()
    {
        return _endDay;
    }
    
    
    public List<TransactionRecord> getRecordList() throws Exception
    {
    	// The list is created before loading so the loaders can append to it. After that it is
    	// never reloaded, even if loading found nothing; a load that threw is tried again.
    	if( _records == null )
    	{
	    	_records = new ArrayList<TransactionRecord>();
	    	try
	    	{
    			loadRecords();
	    	}
	    	catch( Exception e )
	    	{
	    		_records = null;
	    		throw e;
	    	}
    	}
    	
    	return _records;
    }
    
    
    protected void loadRecords() throws Exception
    {
    	boolean isOptim = CardSystemSetting.loadCurrentSetting().getIsOptim();
    	if(isOptim)
    		_loadOptimTrans();
    	else
    		_loadEnvisionTrans();
    }
	
	private void  _loadOptimTrans() throws Exception
	{
		OptimConnection oc = null;
		oc = getOptimConnection();

        try
        {
    		// Requests step back three days at a time; for example, days 7 sends 7, 4 and 1. A
    		// negative day count sends no request.
    		for( int i = _days; i >= 0; i -= 3 )
    		{
    			GetTransactionHistory gth = new GetTransactionHistory( _userIdentifier, _identifierType, _strAccountId, i );
    			oc.executeCommand( gth );

    			List<TransactionRecord> someRecords = gth.getTransactionRecords();

    			if( someRecords != null && someRecords.size() > 0 )
    			{
    				_records.addAll( someRecords );
    			}
    		}
        }
        finally
        {
            if( oc != null )
            	oc.close();
        }
		
	}

	private void _loadEnvisionTrans() throws Exception
	{
			// The shell carries only identifiers and the date range.
			EnvisionTransactionHistory shellHistory = new EnvisionTransactionHistory(this._userIdentifier, this._identifierType, this._strAccountId,this._strAccountName,this._days, this._endDay);
			//the server fills a copy of the shell history with the records
			final ClientDataManager clientDataMgr = ClientDataManager.getInstance();
			final EnvisionTransactionHistory loadedHistory =(EnvisionTransactionHistory) clientDataMgr._getDataFromServer(shellHistory);


			if (_records == null)
				_records = new ArrayList<TransactionRecord>();
			// A null reply, or one without records, leaves the records empty rather than failing;
			// the reply's own getRecordList would ask the server again.
			if (loadedHistory!=null && loadedHistory._records!=null)
				_records.addAll(loadedHistory._records);

	}
	
	/**
	 * Overridable so a subclass can supply its own connection.
	 */
	protected OptimConnection getOptimConnection() throws CASOfflineException
	{
	    return OptimConnection.getInstance();
	}

}
