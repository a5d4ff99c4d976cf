package blackboard.ecomm.transaction;

import blackboard.data.transaction.Transaction;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;

import com.melnofen.ecomm.optim.AccountDeposit;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.webcas.ecomm.ClearCommerce44ProcessSale;

/**
 * A deposit made through the Optim system, with the card charged via
 * ClearCommerce.
 */
public class DepositOptim extends Deposit
{
    // Optim related.
    private OptimConnection     _optimCon;
    
    /**
     * Settings up data structures and other variables needed to make a demand on
     * the Optim system.
     * @param depInfo DepositInfo object containing all field info for a UserDeposit.
     * @param ccBean
     * @throws Exception 
     */
    protected DepositOptim (DepositInfo depInfo,
            ClearCommerce44ConfigurationBean ccBean) throws Exception
    {
        super(depInfo, ccBean);
    }
    
    /**
     * Opens the connection to the Optim system and sends it the BEGIN action.
     * @throws TSCommunicationException 
     * @throws CASOfflineException 
     * @throws MissingIdentifierException 
     */
    @Override
    protected void begin() throws TSCommunicationException, CASOfflineException, MissingIdentifierException
    {
        // Open a connection to the Optim database.
        _optimCon = getOptimConnection();

        // Send BEGIN action to the Optim database.
        AccountDeposit begin = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.BEGIN);

        // On a communication error or a refused BEGIN the connection is closed here and no
        // rollback is sent.
        try {
            _optimCon.executeCommand(begin);
        }
        catch(TSCommunicationException e)
        {
            _optimCon.close();
            throw e;
        }

        // If things didn't fly...
        if(!begin.allGood())
        {
            // Then shut down connection to Optim database.
            _optimCon.close();

            // customer not eligible for deposits for some reason given in getError()
            String msg = getString("error.deposit.retry_reason", begin.getError());
            throw new TSCommunicationException(msg);
        }
    }
    
    /**
     * @throws ClearCommerceException
     * @throws TSCommunicationException
     * @throws MissingIdentifierException 
     */
    @Override
    protected void preAuth() throws ClearCommerceException, TSCommunicationException, MissingIdentifierException
    {   
        ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
        ClearCommerce44ProcessSale ccFee = getCcFee();
        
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
            // Any pre-auth failure sends ROLLBACK to Optim, which also closes the connection.
            rollback();
            throw new ClearCommerceException(e.getMessage(), e);
        }
        
        if( !isPreAuthed )
        {
            rollback();
            throw new ClearCommerceException( getString("error.deposit.clearcommerce.preauth") );
        }
    }
    
    /**
     * Forwards information from Deposit to the Optim database. 
     * @throws TSCommunicationException if the Optim database could not be reached or
     *                               refused the deposit
     * @throws MissingIdentifierException 
     */
    @Override
    protected void sendDeposit() throws TSCommunicationException, MissingIdentifierException
    {
        // Send ACCOUNT_DEPOSIT action to the Optim database.
        AccountDeposit sendDeposit = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.ACCOUNT_DEPOSIT);
        
        try {
            _optimCon.executeCommand(sendDeposit);
        }
        catch(TSCommunicationException e)
        {
            // On a communication error only Optim is rolled back; voidCc is not called.
            rollback();
            String msg = getString("error.deposit.retry_reason", sendDeposit.getError());

            // The original exception is not chained; only Optim's error text is kept.
            throw new TSCommunicationException(msg);
        }
        
        if(!sendDeposit.allGood())
        {            
            // try to void the card charge
            try {
                // voidCc is not overridden in this class, so it does nothing and returns true.
                // Rollback in finally still runs if an override throws.
                voidCc();
            }
            finally {
                rollback();
            }
            
            String msg = getString("error.deposit.retry_reason", sendDeposit.getError());

            throw new TSCommunicationException(msg);
        }
    }
    
    /**
     * Tells Optim that the deposit should be made permanent.
     * @throws TSCommunicationException
     * @throws MissingIdentifierException 
     */
    @Override
    protected void commit() throws TSCommunicationException, MissingIdentifierException
    {   
        // Send ACTION.COMMIT to the Optim database.
        AccountDeposit commit = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.COMMIT);
        
        try {
            _optimCon.executeCommand(commit);
        }
        catch(TSCommunicationException e)
        {            
            // try to void the card charge
            try {
                // voidCc is not overridden in this class, so it does nothing and returns true.
                // Rollback in finally still runs if an override throws.
                voidCc();
            }
            finally {
                rollback();
            }
            
            throw new TSCommunicationException(getString("error.deposit.commit", commit.getError()));
        }
        
        if(!commit.allGood())
        {            
            // try to void the card charge
            try {
                voidCc();
            }
            finally {
                rollback();
            }
            
            throw new TSCommunicationException(getString("error.deposit.commit", commit.getError()));
        }
    }
    
    /**
     * If a problem occurs, inform the Optim database that the initiation of the deposit
     * is no longer valid.
     * @throws TSCommunicationException if the Optim database could not be informed of the problem.
     * @throws MissingIdentifierException 
     */
    @Override
    protected void rollback() throws TSCommunicationException, MissingIdentifierException
    {
        try {
            // Send message to Optim to cancel any deposit stuff made.
            AccountDeposit rollback = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.ROLLBACK);
            // The connection is closed whether or not ROLLBACK went through; close() in process()
            // then closes it again.
            _optimCon.executeCommand(rollback);
            
            _optimCon.close();
        }
        catch(TSCommunicationException e)
        {
            _optimCon.close();
            
            String msg = getString("error.deposit.rollback_failed");
            
            // Stage is set before throwing so the failed rollback is visible in the log.
            setStage(Stage.ROLLBACK_FAILED);

            throw new TSCommunicationException(msg, e);
        }
        
        setStage(Stage.ROLLED_BACK_DEPOSIT);
        // SHELVED is replaced by FAILURE once the exception that caused the rollback reaches
        // process().
        setStatus(Transaction.Status.SHELVED);
    }
    
    /**
     * Closes the Optim connection.
     */
    @Override
    protected void close()
    {
        // null if error occurred on begin stage of deposit
        if(null != _optimCon) {
            _optimCon.close();
        }
    }
    
    /** 
     * Obtains the Optim connection; can be overridden for testing.
     * @return the Optim connection
     * @throws CASOfflineException
     */
    protected OptimConnection getOptimConnection() throws CASOfflineException
    {
        return OptimConnection.getInstance();
    }
}
