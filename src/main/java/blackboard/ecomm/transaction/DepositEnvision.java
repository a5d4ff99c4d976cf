package blackboard.ecomm.transaction;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManagerFactory;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.webcas.ecomm.ClearCommerce44ProcessSale;
import com.melnofen.webcas.util.LogWriter;

/**
 * Deposit into an Envision card system. Later failures void the deposit sale and undo the payment
 * by resending it with type 4.
 */
public class DepositEnvision extends Deposit
{

	/**
	 * Temporary account number.
	 */
	public static final int TEMP_ACCOUNT_NUMBER = 0;

	// Variables needed to change state
	BbResourceBundle    _bundle;
	WebPayment          _wp;
	ClientDataManager   _client;
    
	/**
	 * Setups the input bean used to send to Envision.
	 */
	protected DepositEnvision (DepositInfo depInfo,
            ClearCommerce44ConfigurationBean ccBean) throws Exception
	{
		super(depInfo, ccBean);
		
		// Connection is needed to talk to Envision
		try
		{
			// Both an exception and a null instance are reported as CASOfflineException, aborting
			// construction.
			_client = ClientDataManager.getInstance();
		}
		catch(Exception e)
		{
			throw new CASOfflineException(e);
		}
		if(_client == null)
		{
			throw new CASOfflineException();
		}
		
		// Set up variables and data structures used for Envision
		_bundle         = BundleManagerFactory.getInstance().getBundle("ecommerce");
		_wp             = new WebPayment();
		
		User user = depInfo.getRecipient();
		
        String identifierKey = ReferenceIdUtil.getIdentifierKey();
        String decryptedCardNumber = null;
        
		CreditCardInfo cc = depInfo.getCreditCardInfo();
		
		// The int cast applies before the multiply, e.g. 1234 sub-units gives an amount of 12340.
		int amount = (int)depInfo.getAmount().getSubUnits() * 10;
		
		// Set customer info depending on customer type
        // If identifier is campusID:
        if( identifierKey.equals("CampusID") )
		{
			// With CampusID the customer is identified by reference id; every other identifier key
			// sends the decrypted card number instead.
			_wp.setCustNumber(ReferenceIdUtil.getIdentifier(user));
		}
        else
        {
            decryptedCardNumber = CardNumberCipher.getDecryptedCardNumber(user);
            
            _wp.setCardNumber(decryptedCardNumber);
        }
		
		// Set fields from bean
		_wp.setFundNumber(Integer.parseInt(depInfo.getAccountId()));
		// Starts at 0 and is filled from the Envision reply in sendDeposit.
		_wp.setActualDate(0F);
		_wp.setAmount(amount);
        
        // Do not persist this variable past this block!
		_wp.setCcardNumber(cc.getCreditCardNumber());
        
        
        // Do not persist this variable past this block!
		_wp.setCcardExp(cc.getExpirationMonth()+cc.getExpirationYear());
		_wp.setTransType(WebPayment.TRANSACTION_PAYMENT); //deposit
        
        _wp.setIdentifierType(identifierKey);
	}

	/**
	 * (Nothing to do)
	 * @see blackboard.ecomm.transaction.Deposit#begin()
	 */
	protected void begin(){}


	/**
	 * Pre-authorize the credit card for the deposit and convenience fee
	 * @throws ClearCommerceException
	 */
	protected void preAuth()
	throws ClearCommerceException
	{
		ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
		ClearCommerce44ProcessSale ccFee = getCcFee();
		
		// Pre-authorize for deposit and convenience fee
		boolean isPreAuthed;
		try
		{
			isPreAuthed = ccDeposit.doPreAuth();
			// Auth code comes from the deposit sale and is stored even if the fee pre-auth then
			// fails.
			setAuthCode(ccDeposit.getAuthCode());
			
			if(isPreAuthed && _isFee)
			{
				isPreAuthed = isPreAuthed && ccFee.doPreAuth();
			}
		}
		catch (Exception e)
		{
			// No rollback here: nothing has been sent to Envision at this stage.
			throw new ClearCommerceException(e.getMessage(), e);
		}
		
		if( !isPreAuthed )
		{ throw new ClearCommerceException( getString("error.deposit.clearcommerce.preauth") ); }
	}

	/**
	 * Call the Envision server to deposit money
	 * @see blackboard.ecomm.transaction.Deposit#sendDeposit()
	 */
	protected void sendDeposit()
	throws TSCommunicationException 
	{
		WebPayment tmp_wp = null;
		try 
		{
            // processWebPayment is Envision specific.
			tmp_wp = _client.processWebPayment(_wp);
		} 
		catch (Exception e)
		{
			LogWriter.logError("Error deposit funds to Envision server: "+e);
			throw new TSCommunicationException(
					_bundle.getString("error.envision.deposit"),
					e);
		}
		
		if (tmp_wp == null) 
		{
			throw new TSCommunicationException(
					_bundle.getString("error.deposit.retry_check_number"));
		}
		else
		{
			// Error flag and text are copied into _wp so the message below can use them.
			_wp.setError(tmp_wp.getError());
			_wp.setErrorText(tmp_wp.getErrorText());
		}
		
		if (tmp_wp.isError())
		{
			boolean voided = voidCc();
			
			throw new TSCommunicationException(
					_bundle.getString(voided ? "error.voided" : "error.void_failed", _wp.getErrorText()));
		}
		else
		{
			// Date, transaction and receipt numbers from the reply stay in _wp for the commit
			// call.
			_wp.setActualDate(tmp_wp.getActualDate());
			_wp.setTranNum(tmp_wp.getTranNum());
			_wp.setReceiptNumber(tmp_wp.getReceiptNumber());
		}
	}
	
	/**
	 * Send commit transaction to Envision
	 * @see blackboard.ecomm.transaction.Deposit#commit()
	 */
	protected void commit()
	throws TSCommunicationException 
	{
		String authCode = getCcDeposit().getAuthCode();
		WebPayment tmp_wp = null;
		
		try
		{
			// The deposit sale's auth code serves as both auth and receipt number.
			_wp.setAuthNumber(authCode);
			_wp.setReceiptNumber(authCode);
			
			// The reply is kept apart from _wp, which a rollback sends again; no reply counts as
			// an error.
			tmp_wp = _client.processWebPayment(_wp); // still envision specific.
		} 
		catch (Exception e)
		{
			// Void runs first; a failed void does not stop the rollback, and the message says the
			// charge stands.
			boolean voided = voidCc();
			rollback();
			throw new TSCommunicationException(getString(voided ? "error.deposit.commit" : "error.void_failed", authCode));
		}

		if (tmp_wp == null || tmp_wp.isError())
		{
			boolean voided = voidCc();
			rollback();
			throw new TSCommunicationException(getString(voided ? "error.deposit.commit" : "error.void_failed", authCode));
		}
	}
	
	/** 
	 * @see blackboard.ecomm.transaction.Deposit#rollback()
	 */
	protected void rollback() throws TSCommunicationException 
	{
		try 
		{
			// Resending the same payment as type 4 reverses it; the stage records whether that
			// worked.
			_wp.setTransType( WebPayment.TRANSACTION_VOID ); // undo
			_client.processWebPayment(_wp); // still envision specific.
		}
		catch (Exception e)
		{
			String msg = getString("error.deposit.rollback_failed");

			setStage(Stage.ROLLBACK_FAILED);
			
			throw new TSCommunicationException(msg, e);
		}
		setStage(Stage.ROLLED_BACK_DEPOSIT);
	}

	/**
	 * @see blackboard.ecomm.transaction.Deposit#close()
	 */
	protected void close() {}
    
    /**
     * Voids only the deposit sale, never the fee, and returns false instead of throwing when the
     * gateway refuses the void or fails.
     */
    @Override
    protected boolean voidCc() {
        ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
        
        try {
            return ccDeposit.doVoid();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
