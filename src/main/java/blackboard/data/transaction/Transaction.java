package blackboard.data.transaction;

import blackboard.base.BbEnum;
import blackboard.base.Money;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.log.LogServiceFactory;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.webcas.util.LogWriter;

import java.util.Calendar;

/**
 * Base for a transaction processed in stages. The stage order is the order BbEnum.getValues
 * returns for the current stage's class, and logToDatabase records each stage's outcome.
 */
public abstract class Transaction extends BbObject implements TransactionProcessor
{

    /**
     * @exclude
     */
    public static final DataType DATA_TYPE = new DataType(Transaction.class);

    public static final String NOT_YET_AUTHORIZED = "NOT YET AUTHORIZED";

    public Transaction()
    {
        // Every attribute is registered up front so getters find a key before any setter runs.
        // Amount, codes, dates and enums start null, counters start at 0, ids start as Id.UNSET_ID
        // and the fee starts as Money.ZERO.
        _bbAttributes.setObject(TransactionDef.AMOUNT, null);
        _bbAttributes.setString(TransactionDef.AUTH_CODE, null);
        _bbAttributes.setObject(TransactionDef.CONVENIENCE_FEE, Money.ZERO);
        _bbAttributes.setCalendar(TransactionDef.DATE_COMPLETED, null);
        _bbAttributes.setCalendar(TransactionDef.DATE_STARTED, null);
        _bbAttributes.setInteger(TransactionDef.FUNDNUMBER, 0);
        _bbAttributes.setId(TransactionDef.INVOICE_ID, Id.UNSET_ID);
        _bbAttributes.setString(TransactionDef.ORDER_ID, null);
        _bbAttributes.setInteger(TransactionDef.RETRY_COUNT, 0);
        _bbAttributes.setBbEnum(TransactionDef.STAGE, null);
        _bbAttributes.setBbEnum(TransactionDef.STATUS, null);
        _bbAttributes.setBbEnum(TransactionDef.TYPE, null);
        _bbAttributes.setId(TransactionDef.USER_ID, Id.UNSET_ID);
    }

    public Transaction(final Id userId, final Money amount, final String authCode, final Money convenienceFee,
                       final Integer fundNumber)
    {
        // The default constructor runs first, so attributes not passed here keep their defaults,
        // such as an unset invoice id and a retry count of 0.
        this();
        this.setUserId(userId);
        this.setAmount(amount);
        this.setAuthCode(authCode);
        this.setConvenienceFee(convenienceFee);
        this.setFundNumber(fundNumber);
    }

    /* (non-Javadoc)
     * @see blackboard.data.BbObject#toString()
     */
    @Override
    public String toString()
    {
        // Produces "<type>:<id>:<amount>:<stage>:<status>:users_pk1=<user>". Type and amount must
        // be set before calling; stage, status and user fall back to placeholder text.
        final String separator = ":";
        final StringBuilder buffer = new StringBuilder(getType().toFieldName());
        buffer.append(separator);
        buffer.append(this.getId().toExternalString());
        buffer.append(separator);
        buffer.append(this.getAmount().toString());
        buffer.append(separator);
        String stage = "STAGE:UNDEFINED";
        if (null != this.getStage())
        {
            stage = this.getStage().toFieldName();
        }
        buffer.append(stage);
        buffer.append(separator);
        String status = "STATUS:UNDEFINED";
        if (null != this.getStatus())
        {
            status = this.getStatus().toFieldName();
        }
        buffer.append(status);
        buffer.append(separator);
        String userPk1 = "USER:UNDEFINED";
        if (null != this.getUserId())
        {
            userPk1 = this.getUserId().toExternalString();
        }
        buffer.append("users_pk1=");
        buffer.append(userPk1);
        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see blackboard.data.BbObject#getDataType()
     */
    @Override
    public DataType getDataType()
    {
        return Transaction.DATA_TYPE;
    }

    public boolean getIsDeposit()
    {
        // A transaction with no type is neither a deposit nor a purchase.
        return getType() != null && getType().getIsDeposit();
    }

    public boolean getIsPurchase()
    {
        return getType() != null && getType().getIsPurchase();
    }

    /* (non-Javadoc)
     * @see blackboard.data.transaction.TransactionProcessor#retry()
     */
    @Override
    public void retry()
    {
        // Always throws, so retries are rejected even though a retry count is kept.
        throw new IllegalStateException("Transaction retries are not currently supported");
    }

    /**
     * Processes the current stage
     * 
     * @return the status resulting from the current stage
     */
    protected Status processStage()
    {
        // Returns null here. processStages stores whatever this returns as the transaction's
        // status.
        return null;
    }

    /**
     * Processes all stages through completion
     */
    protected void processStages() throws Exception
    {
        // Stops on FAILURE or once getIsCompleted holds. Each pass stores the stage's status and
        // logs it before moving to the next stage, so every database record pairs a status with
        // the stage that produced it. The final stage is kept, so its SUCCESS completes the loop.
        while (!Status.FAILURE.equals(this.getStatus()) && !this.getIsCompleted())
        {
            final Status currentStatus = this.processStage();
            this.setStatus(currentStatus);
            this.log();
            if (!this.getIsFinalStage())
            {
                this.setStage(this.getNextStage());
            }
        }
        if (this.getIsCompleted())
        {
            this.log();
        }
    }

    /**
     * Logs the processing totals of the current stage to the database and, if
     * successful, this transaction to the transactions log file
     */
    protected void log() throws Exception
    {
        try
        {
            // An empty auth code is replaced with NOT_YET_AUTHORIZED before the database write, so
            // every record written here carries some auth code.
            if (StringUtil.isEmpty(this.getAuthCode()))
            {
                this.setAuthCode(Transaction.NOT_YET_AUTHORIZED);
            }
            logToDatabase();
        }
        catch (final Exception ex)
        {
            // The wrapped cause is reported to the failure log when there is one, otherwise the
            // exception itself. It is then rethrown, so a database failure ends processing.
            Throwable rootCause = ex.getCause();
            if (rootCause == null)
            {
                rootCause = ex;
            }
            // Log the transaction failure to a special log file
            LogWriter.logTransactionFailure(rootCause, this);
            throw ex;
        }

        // The file write is best effort. Its failures are only logged as info and never reach the
        // caller, because the database record has already been written.
        try
        {
            logToFile();
        }
        catch (final Exception e)
        {
            LogWriter.logInfo("An error occurred while the system attempted to write to "
                    + "the transaction log file: " + e.getMessage());
        }
    }

    /**
     * Logs this transaction to the transactions log file.
     */
    protected void logToFile()
    {

        // A BbServiceException from the transaction log goes to the general error log instead of
        // propagating. log also catches anything else thrown here.
        try
        {
            LogWriter.logTransaction(this);
        }
        catch (final BbServiceException e)
        {

            LogServiceFactory.getInstance().logError("Unable to log transaction " + this.getId().toExternalString(), e);

        }

    }

    /**
     * Logs the processing totals of the current stage to the database. This is
     * run even if the transaction has not yet been completed. This method is
     * abstract and should be implemented by the concrete class that extends
     * Transaction.
     * 
     * @throws PersistenceException
     */
    protected abstract void logToDatabase() throws PersistenceException, RuntimeBbServiceException, ValidationException;

    public boolean getIsCompleted()
    {
        // Completion needs both the final stage and SUCCESS. PENDING or SHELVED on the final stage
        // does not count as completed.
        return this.getIsFinalStage() && this.getStatus().getIsSuccess();
    }

    public boolean getIsFinalStage()
    {
        if (null == this.getStage())
        {
            return false;
        }
        // The stage is compared with the last value of its own enumeration. With no stage it is
        // never final.
        return this.getStage().equals(this.getFinalStage());
    }

    public BbEnum getFinalStage()
    {
        if (null == this.getStage())
        {
            return null;
        }
        // The last value of the stage enumeration: stages A, B, C give C.
        final BbEnum[] stages = this.getStages();
        final int lastIdx = stages.length - 1;
        return stages[lastIdx];
    }

    /**
     * Retrieves all possible processing stages for this Transaction's type
     * 
     * @return the stages of the current stage's enumeration
     */
    public BbEnum[] getStages()
    {
        if (null == this.getStage())
        {
            return null;
        }
        // The stage set is taken from the runtime class of the current stage, so the stage's own
        // enumeration fixes the order. With no stage set this returns null.
        return BbEnum.getValues(this.getStage().getClass());
    }

    public BbEnum getInitialStage()
    {
        if (null == this.getStage())
        {
            return null;
        }
        final BbEnum[] stages = this.getStages();
        // The first value of the stage enumeration: stages A, B, C give A.
        return stages[0];
    }

    /**
     * Returns the next stage after the current stage for processing
     * 
     * @return the next stage, null if there is no other stage
     */
    protected BbEnum getNextStage()
    {
        if (null == this.getStage())
        {
            return null;
        }
        final BbEnum currentStage = this.getStage();
        final BbEnum[] stages = this.getStages();
        final int numStages = stages.length;
        // This is a linear search for the current stage's position, and idx stays -1 if it is not
        // found. For example, with stages A, B, C and current B the result is C; with current C,
        // or no match, the result is null.
        int idx = -1;
        for (int i = 0; i < numStages; i++)
        {
            if (stages[i].equals(currentStage))
            {
                idx = i;
                break;
            }
        }
        if (numStages - 1 == idx || -1 == idx)
        {
            return null;
        }
        return stages[idx + 1];
    }

    public Money getAmount()
    {
        return (Money) _bbAttributes.getObject(TransactionDef.AMOUNT);
    }

    public void setAmount(final Money amount)
    {
        _bbAttributes.setObject(TransactionDef.AMOUNT, amount);
    }

    public String getAuthCode()
    {
        return _bbAttributes.getSafeString(TransactionDef.AUTH_CODE);
    }

    public void setAuthCode(final String authCode)
    {
        _bbAttributes.setString(TransactionDef.AUTH_CODE, authCode);
    }

    public Money getConvenienceFee()
    {
        return (Money) _bbAttributes.getObject(TransactionDef.CONVENIENCE_FEE);
    }

    public void setConvenienceFee(final Money convenienceFee)
    {
        _bbAttributes.setObject(TransactionDef.CONVENIENCE_FEE, convenienceFee);
    }

    public Integer getFundNumber()
    {
        return _bbAttributes.getInteger(TransactionDef.FUNDNUMBER);
    }

    public void setFundNumber(final Integer fundNumber)
    {
        _bbAttributes.setInteger(TransactionDef.FUNDNUMBER, fundNumber);
    }

    public Id getInvoiceId()
    {
        return _bbAttributes.getId(TransactionDef.INVOICE_ID);
    }

    public void setInvoiceId(final Id invoiceId)
    {
        _bbAttributes.setId(TransactionDef.INVOICE_ID, invoiceId);
    }

    public String getOrderId()
    {
        return _bbAttributes.getSafeString(TransactionDef.ORDER_ID);
    }

    public void setOrderId(final String orderId)
    {
        _bbAttributes.setString(TransactionDef.ORDER_ID, orderId);
    }

    public String getMaskedDecryptedCardNumber() throws Exception
    {
        try
        {
            final CardNumberCipher cipher = CardNumberCipher.getDefaultInstance();
            final String encryptedCardNumber = this.getCardNumber();
            return cipher.getMaskedDecryptedKey(encryptedCardNumber);
        }
        catch (final Exception rootEx)
        {
            throw new Exception(rootEx);
        }
    }

    /**
     * Retrieves the stored card number of this transaction's user
     * 
     * @return the encrypted card number, or null if there is no user
     * @throws Exception
     */
    public String getCardNumber() throws Exception
    {
        // Stays null when there is no user id or the loader returns no user.
        String encryptedCardNumber = null;
        try
        {
            // if the user id is missing (which can happen for test data)
            if (this.getUserId() == null)
            {
                // do not look them up and just return no card number
                return encryptedCardNumber;
            }
            // Load the user to read the card number
            final UserDbLoader userLoader = UserDbLoader.Default.getInstance();
            final User user = userLoader.loadById(this.getUserId());
            if (null != user)
            {
                encryptedCardNumber = user.getCardNumber();
            }
        }
        catch (final KeyNotFoundException knfe)
        {
            // Lookup failures are wrapped in a plain Exception with the original as its cause.
            throw new Exception(knfe);
        }
        catch (final PersistenceException pe)
        {
            throw new Exception(pe);
        }
        return encryptedCardNumber;
    }

    /**
     * The date and time this transactinos order was started
     */
    public Calendar getDateStarted()
    {
        return _bbAttributes.getCalendar(TransactionDef.DATE_STARTED);
    }

    public void setDateStarted(final Calendar dateStarted)
    {
        _bbAttributes.setCalendar(TransactionDef.DATE_STARTED, dateStarted);
    }

    /**
     * The date and time this transactinos order was completed, or null if not
     * yet completed
     */
    public Calendar getDateCompleted()
    {
        return _bbAttributes.getCalendar(TransactionDef.DATE_COMPLETED);
    }

    public void setDateCompleted(final Calendar dateCompleted)
    {
        _bbAttributes.setCalendar(TransactionDef.DATE_COMPLETED, dateCompleted);
    }

    /**
     * The number of times this transaction has been retried
     */
    public Integer getRetryCount()
    {
        return _bbAttributes.getSafeInteger(TransactionDef.RETRY_COUNT);
    }

    public void setRetryCount(final Integer count)
    {
        _bbAttributes.setInteger(TransactionDef.RETRY_COUNT, count);
    }

    public void incrementRetryCount()
    {
        // Adds one to the stored count, so 2 becomes 3. The constructor starts the count at 0.
        this.setRetryCount(this.getRetryCount() + 1);
    }

    /**
     * The current processing stage of this transaction
     */
    public BbEnum getStage()
    {
        return _bbAttributes.getBbEnum(TransactionDef.STAGE);
    }

    public void setStage(final BbEnum stage)
    {
        _bbAttributes.setBbEnum(TransactionDef.STAGE, stage);
    }

    /**
     * The current status of this transaction, either failure, pending, shelved
     * or success
     */
    public Status getStatus()
    {
        return (Status) _bbAttributes.getBbEnum(TransactionDef.STATUS);
    }

    public void setStatus(final Status status)
    {
        _bbAttributes.setBbEnum(TransactionDef.STATUS, status);
    }

    /**
     * The type of this transaction
     */
    public Type getType()
    {
        return (Type) _bbAttributes.getBbEnum(TransactionDef.TYPE);
    }

    public void setType(final Type type)
    {
        _bbAttributes.setBbEnum(TransactionDef.TYPE, type);
    }

    /**
     * The User whose credit card was billed or deposit was made
     */
    public Id getUserId()
    {
        return _bbAttributes.getId(TransactionDef.USER_ID);
    }

    public void setUserId(final Id userId)
    {
        _bbAttributes.setId(TransactionDef.USER_ID, userId);
    }

    /**
     * Outcome of the latest stage. processStages stops on FAILURE, and only SUCCESS on the final
     * stage counts as completed.
     */
    public static final class Status extends BbEnum
    {

        private static final long serialVersionUID = 6434411607529734136L;

        /**
         * The failure status
         */
        public static final Status FAILURE = new Status("FAILURE");

        /**
         * The pending status
         */
        public static final Status PENDING = new Status("PENDING");

        /**
         * The shelved status
         */
        public static final Status SHELVED = new Status("SHELVED");

        /**
         * The success status
         */
        public static final Status SUCCESS = new Status("SUCCESS");

        /**
         * The default status is success
         */
        public static final Status DEFAULT = Status.SUCCESS;

        /**
         * A private constructor keeps the set fixed to the four constants above.
         */
        private Status(final String enumFieldName)
        {
            super(enumFieldName);
        }

        /**
         * Return the Status enumerations
         * 
         * @return the Status enumerations
         */
        public static Status[] getValues()
        {
            return (Status[]) BbEnum.getValues(Status.class);
        }

        public boolean getIsFailure()
        {
            return FAILURE.equals(this);
        }

        public boolean getIsPending()
        {
            return PENDING.equals(this);
        }

        public boolean getIsShelved()
        {
            return SHELVED.equals(this);
        }

        public boolean getIsSuccess()
        {
            return SUCCESS.equals(this);
        }
    }

    public static final class Type extends BbEnum
    {

        private static final long serialVersionUID = 4863450204263493820L;

        /**
         * The campus card deposit transaction type
         */
        public static final Type DEPOSIT = new Type("DEPOSIT");

        /**
         * The credit card purchase transaction type
         */
        public static final Type PURCHASE_CREDIT_CARD = new Type("PURCHASE_CREDIT_CARD");

        /**
         * The campus card purchase transaction type
         */
        public static final Type PURCHASE_CAMPUS_CARD = new Type("PURCHASE_CAMPUS_CARD");

        /**
         * The fulfillment transaction type
         */
        public static final Type FULFILLMENT = new Type("FULFILLMENT");

        /**
         * The default type
         */
        public static final Type DEFAULT = Type.DEPOSIT;

        /**
         * The constructor is protected, unlike Status's, but the predicates below recognise only
         * the four constants defined here.
         */
        protected Type(final String enumFieldName)
        {
            super(enumFieldName);
        }

        public boolean getIsDeposit()
        {
            return DEPOSIT.equals(this);
        }

        public boolean getIsPurchase()
        {
            // Campus card and credit card purchases both count as purchases. FULFILLMENT is
            // neither a purchase nor a deposit.
            return PURCHASE_CAMPUS_CARD.equals(this) || PURCHASE_CREDIT_CARD.equals(this);
        }

        public boolean getIsCampusCardPurchase()
        {
            return PURCHASE_CAMPUS_CARD.equals(this);
        }

        public boolean getIsCreditCardPurchase()
        {
            return PURCHASE_CREDIT_CARD.equals(this);
        }

        public boolean getIsFulfillment()
        {
            return FULFILLMENT.equals(this);
        }

        public static Type[] getValues()
        {
            return (Type[]) BbEnum.getValues(Type.class);
        }
    }
}
