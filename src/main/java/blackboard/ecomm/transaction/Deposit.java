package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.base.Money;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;
import blackboard.persist.transaction.DepositDbPersister;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.webcas.ecomm.ClearCommerce44ProcessSale;

import java.util.Calendar;

/**
 * Deposit provides a model for transferring money via credit cards
 * to Envision/Optim databases.<p>
 */
public abstract class Deposit extends Transaction
{  
	/**
	 * @see blackboard.data.transaction.Transaction#getDataType()
	 */
    
	public DataType getDataType()
	{
		return DATA_TYPE;
	}

	/**
	 * @param depInfo A valid instance of DepositInfo
	 * @throws Exception
	 */
	protected Deposit(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean) throws Exception
	{
		_depInfo = depInfo;
		_bbUser = depInfo.getRecipient();
		
		CreditCardInfo cc = depInfo.getCreditCardInfo();
		
		// Check for non-zero convenience fee. Zero-fee must
		// be true Money.ZERO.
		Money fee =	cc.getFee();
		// Compared with equals, so only a value equal to Money.ZERO counts as no fee.
		if( !fee.equals(Money.ZERO) )
		{
			_isFee = true;
		}
		
		// Set Deposit db record fields
		setAmount(depInfo.getAmount());
		setAuthCode("NOT YET AUTHORIZED");//set to placeholder until authorized
		// The fee field holds the fee only when a separate fee charge will be made.
		if(_isFee) {
			setConvenienceFee(fee);
		} else {
			setConvenienceFee(Money.ZERO);
		}
		
		setDateStarted(Calendar.getInstance());
		// Account id must parse as an integer, or the constructor throws NumberFormatException.
		setFundNumber(Integer.valueOf(depInfo.getAccountId()));
		setType(Transaction.Type.DEPOSIT);
		setUserId(_bbUser.getId());
		
		/*
		 * Create ClearCommerce process payment objects
		 */
		//Create a ClearCommerce process payment object for the deposit amount
		_ccDeposit = new ClearCommerce44ProcessSale(cc,cc.getChargeAmount(),_bbUser.getUserName(),
						 ReferenceIdUtil.getIdentifier(_bbUser),ccBean );
		// The fee is a second sale on the same card; _ccFee stays null without a fee and is only
		// used when _isFee is set.
		if( _isFee )
		{
			//Create a ClearCommerce process payment object for the convenience fee amount
			_ccFee = new ClearCommerce44ProcessSale(cc,fee,_bbUser.getUserName(),
					 ReferenceIdUtil.getIdentifier(_bbUser),ccBean );
		}
	}
	/**
	 * Factory method for creating a Deposit object
	 * @param depInfo A valid DepositInfo instance
	 * @return An Envision or Optim Deposit
	 * @throws Exception 
	 */
	public static Deposit getDeposit(DepositInfo depInfo) throws Exception {

		// Configuration is read from the metastore each time a deposit is built.
		OLCOMetaStoreManager mgr = OLCOMetaStoreManager.getInstance();
		ClearCommerce44ConfigurationBean ccBean = mgr.getClearCommerce44Bean();
		
		return getDeposit(depInfo, ccBean);
	}
	
	/**
	 * Factory method for creating Deposit objects. Directly sets the configuration bean.
	 * @param depInfo A valid DepositInfo instance
	 * @param ccBean A valid configured metastore config bean
	 * @return An Envision or Optim Deposit
	 * @throws Exception 
	 */
	public static Deposit getDeposit(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean) throws Exception
	{
		Deposit deposit = null;
		
		// Setting is reloaded on every call; anything that is not Envision is built as Optim.
		if( CardSystemSetting.loadCurrentSetting().getIsEnvision() )
		{
			deposit = new DepositEnvision(depInfo, ccBean);
		}
		else //IsOptim
		{
			deposit = new DepositOptim(depInfo, ccBean);
		}
		
		return deposit;
	}

    	/**
    	 * Steps run in a fixed order: the card is authorized before the card system is credited
    	 * and settled only after it accepted the deposit. Logging after each step records the last
    	 * stage reached.
    	 */
    	@Override
	public void process() throws Exception
	{	
		try
		{
			setStage(Stage.STARTED_DEPOSIT);
			setStatus(Status.PENDING);
			log();
			
			// Get valuable info from Optim
			begin();
			setStage(Stage.BEGAN_DEPOSIT);
			log();
			
            // This will authorize but not settle.
			preAuth();
			setStage(Stage.PREAUTHED);
			log();
			
            // Do the actual deposit with TS
			sendDeposit();
			setStage(Stage.SENT_DEPOSIT);
			log();
			
			// Set as authorized in card system
            postAuth();
			setStage(Stage.POSTAUTHED);
			log();
			
			// Potentially mark deposit as successful
			commit();
			setStage(Stage.COMMIT_DEPOSIT);
			setStatus(Status.SUCCESS);
			setDateCompleted(Calendar.getInstance());
			log();
		}
		catch( Exception e )
		{
			// Stage keeps whatever the last step or a rollback set, so the log shows where the
			// deposit stopped.
			setStatus(Status.FAILURE);
			setDateCompleted(Calendar.getInstance());
			log();
			throw e;
		}
		finally
		{
			// Runs on success and on failure; an exception thrown by close replaces one from the
			// try block.
			close();
		}
	}
    
    /**
     * Saves the current state of this deposit through the deposit persister.
     */
    protected void logToDatabase() throws RuntimeBbServiceException, PersistenceException, ValidationException {
        DepositDbPersister persister = DepositDbPersister.Default.getInstance();
        persister.persist(this);
    }

	/**
	 * Begin the transaction.
	 * @throws TSCommunicationException
	 * @throws CASOfflineException
	 * @throws MissingIdentifierException 
	 */
	protected abstract void begin()
            throws TSCommunicationException, CASOfflineException, MissingIdentifierException;
	
	/**
	 * Pre-authorize the credit card for the deposit and convenience fee
	 * @throws ClearCommerceException
	 * @throws TSCommunicationException
	 * @throws MissingIdentifierException 
	 */
	protected abstract void preAuth()
            throws ClearCommerceException, TSCommunicationException, MissingIdentifierException;
	
    /**
     * Send the deposit information to the card system. The funds may or may not be available.
     * @throws TSCommunicationException if some issue arises and the card system does not succeed in providing
     *                                  the funds to the user.
     * @throws MissingIdentifierException 
     */
   protected abstract void sendDeposit()
            throws TSCommunicationException, ClearCommerceException, MissingIdentifierException;
    
    /**
     * Set the card as authorized in the card system. The funds will be taken from the card.
     * @throws ClearCommerceException
     * @throws TSCommunicationException
     * @throws MissingIdentifierException 
     */
    protected void postAuth() throws ClearCommerceException, TSCommunicationException, MissingIdentifierException
    {
        // Post authorize for deposit and convenience fee
        boolean isPostAuthed;
        ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
        ClearCommerce44ProcessSale ccFee = getCcFee();
        
        try
        {
            isPostAuthed = ccDeposit.doPostAuth();
            
            // The fee is settled only after the deposit settled; a failed deposit leaves the fee
            // untouched.
            if(isPostAuthed && _isFee)
            {
                isPostAuthed = isPostAuthed && ccFee.doPostAuth();
            }
            
            // The order form id is recorded only when every charge settled.
            if(isPostAuthed)
            {
                // Save order id number for changing status update
                setOrderId(ccDeposit.getOrderFormId());
            }
        }
        catch (Exception e)
        {
            // The card system is rolled back before the failure is wrapped; an exception from
            // rollback is thrown instead.
            rollback();
            throw new ClearCommerceException( getString("error.deposit.clearcommerce.postauth"), e);
        }
        
        // A false result fails the same way as an exception, but without a cause.
        if( !isPostAuthed )
        {
            rollback();
            throw new ClearCommerceException( getString("error.deposit.clearcommerce.postauth"));
        }
    }
    
	/**
	 * Inform the card system that the deposit should be permanent.
	 * @throws TSCommunicationException
	 * @throws ClearCommerceException
	 * @throws MissingIdentifierException 
	 */
	protected abstract void commit()
            throws TSCommunicationException, ClearCommerceException, MissingIdentifierException;
		
	/**
	 * Tell the card system to undo the deposit for any reason. 
	 * @throws TSCommunicationException 
	 * @throws MissingIdentifierException 
	 */
	protected abstract void rollback() throws TSCommunicationException, MissingIdentifierException;
	
	/**
	 * Close the deposit. Console closing etc.
	 * @throws TSCommunicationException
	 */
	protected abstract void close() throws TSCommunicationException;
		
	/**
	 * The stage should <b>only</b> be set here so it can be easily traced.
	 */
	public void setStage(Stage stage)
	{
		super.setStage(stage);
	}

	/**
	 * Type is predetermined.
	 */
	public void setType(blackboard.data.transaction.Transaction.Type type)
	{
		// Only DEPOSIT is accepted; any other value, including null, throws.
		if( !Type.DEPOSIT.equals(type) )
		{
			throw new java.lang.IllegalArgumentException();
		}
		
		super.setType(type);
	}

	public DepositInfo getDepositInfo()
	{
		return _depInfo;
	}
    
    /**
     * Attempt to void the credit card charge.
     * @return whether the card was successfully voided.
     */
    protected boolean voidCc() {
        // Base version contacts nothing and reports success; DepositEnvision overrides it.
        return true;
    }
    
    public ClearCommerce44ProcessSale getCcDeposit() {
        return _ccDeposit;
    }
    
    public ClearCommerce44ProcessSale getCcFee() {
        return _ccFee;
    }
    
	/**
     * Grabs the prepared message for the given key in the current locale.
     * @param key
     * @return the message, localized to the current user.
     */
    protected String getString(String key)
    {
        // The "ecommerce" bundle is looked up on every call.
        return BundleManagerFactory.getInstance().getBundle("ecommerce").getString(key);
    }
    
    /**
     * Grabs the <b>parameterized</b> prepared message for the given key in the current locale.
     * Given that the message looks like: <code>"Some param: {0}."</code> then this method will create the
     * string with the parameter <code>arg</code> added.
     * @param key
     * @param arg to be added to the message
     * @return the parameterized message, localized to the current user.
     */
    protected String getString(String key, String arg)
    {
        return BundleManagerFactory.getInstance().getBundle("ecommerce").getString(key, arg);
    }
	
	/** Data used to send to processing service. */
	private final DepositInfo _depInfo;
	/** Whether or not there is a convenience fee */
	protected boolean			_isFee;
	/** Card Holder from which deposit will come */
	protected User 				_bbUser;
	/** Object for charging a credit card for the amount of the deposit */
	protected ClearCommerce44ProcessSale       _ccDeposit;
	/** Object for charging a credit card for the amount of a convenience fee */
	protected ClearCommerce44ProcessSale       _ccFee;
	/** Returned by getDataType */
	public static final DataType DATA_TYPE = new DataType(Deposit.class);
	
	/**
	 * Stages of a deposit transaction, COMPLETED or ROLLED_BACK or FAILED
	 * Self-documented by the names.
	 */
	public static final class Stage extends BbEnum
	{
		/**
		 * Constructor is not public, so stages can only be added from this package.
		 */
		Stage(String enumFieldName){
			super(enumFieldName);
		}
		
		/** DEFAULT stage is STARTED_DEPOSIT */
		public static final Stage    STARTED_DEPOSIT = new Stage("DEPOSIT_TXN_STARTED");
		/** stages are self-explanatory */
		public static final Stage    BEGAN_DEPOSIT = new Stage("BEGAN_DEPOSIT");
		/** stages are self-explanatory */
		public static final Stage    PREAUTHED = new Stage("PREAUTHED");
		/** stages are self-explanatory */
		public static final Stage    SENT_DEPOSIT = new Stage("SENT_DEPOSIT");
		/** stages are self-explanatory */
		public static final Stage    POSTAUTHED = new Stage("POSTAUTHED");
		/** stages are self-explanatory */
		public static final Stage    COMMIT_DEPOSIT = new Stage("COMMITTED_DEPOSIT");
		/** Succesful completed transaction */
		public static final Stage	 COMPLETED_DEPOSIT = new Stage("DEPOSIT_TXN_COMPLETED");
		/** Undo transaction */
		public static final Stage    ROLLED_BACK_DEPOSIT = new Stage("ROLLED_BACK_DEPOSIT");
		/** Undoing transaction also failed.*/
		public static final Stage	 ROLLBACK_FAILED = new Stage("ROLLBACK_FAILED");
		/** stages are self-explanatory: When the deposit was successful but the cc convenience fee failed */
		public static final Stage    CONVENIENCE_FAILED = new Stage("CONVENIENCE_FAILED");
		
		/** What is set to stage when new Deposit is created (STARTED_DEPOSIT) */
		public static final Stage	 DEFAULT = STARTED_DEPOSIT;
		
		/**
		 * Gets the Stage values
		 * @return the list of stage ENUMs
		 */
		public static Stage[] getValues()
		{
			// Returns every Stage registered with BbEnum for this class.
			return (Stage[]) BbEnum.getValues(Stage.class);
		}
		
		private static final long serialVersionUID = 852592948473950973L;
	}
}
