package blackboard.data.transaction;

/**
 * Implemented by Transaction, whose retry always throws IllegalStateException.
 */
public interface TransactionProcessor
{

    /**
     * Retries the processing of the transaction
     */
    public void retry();

    /**
     * Processes the transaction.
     * 
     * @throws Exception if an error occurs during processing of the transaction
     */
    public void process() throws Exception;

}
