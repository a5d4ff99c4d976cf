package blackboard.data.transaction;

import blackboard.data.BbObjectDef;

/**
 * Attribute keys under which Transaction stores its fields. Each key gets its initial value in the
 * Transaction constructor: null, 0, Id.UNSET_ID, or Money.ZERO for the convenience fee.
 */
public interface TransactionDef extends BbObjectDef
{

    /**
     * The transaction's total amount to be charged to the end user, if this is a purchase, or deposit
     * to their campus card, if it is a deposit
     */
    String AMOUNT = "Amount";

    /**
     * The authorization code of the transaction
     */
    String AUTH_CODE = "AuthCode";

    /**
     * The convenience fee to charge to the user for this a purchase, or
     * deposit.
     */
    String CONVENIENCE_FEE = "ConvenienceFee";

    /**
     * The date and time the transaction was completed
     */
    String DATE_COMPLETED = "DateCompleted";

    /**
     * The date and time the transaction was started
     */
    String DATE_STARTED = "DateStarted";

    /**
     * The fund number to use for this transaction.
     */
    String FUNDNUMBER = "FundNumber";

    /**
     * If this is a purchase, the invoice to be paid by this payment.
     */
    String INVOICE_ID = "InvoiceId";

    /**
     * The order ID of the transaction
     */
    String ORDER_ID = "OrderId";

    /**
     * The number of times the transaction has been retried after a failed attempt
     */
    String RETRY_COUNT = "RetryCount";

    /**
     * The current stage of processing of this transaction
     */
    String STAGE = "Stage";

    /**
     * The current status of processing of this transaction
     */
    String STATUS = "Status";

    /**
     * The type of transaction. This will indicate whether this is a
     * deposit, purchase, etc.
     */
    String TYPE = "Type";

    /**
     * The id of the user who initiated the transaction
     */
    String USER_ID = "UserId";
}
