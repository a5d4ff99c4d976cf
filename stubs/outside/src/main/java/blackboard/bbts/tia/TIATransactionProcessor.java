/*
 * Stand-in for the transaction server terminal link's TIATransactionProcessor: answers in process,
 * a well-formed debit (digits for card number, a positive amount in cents) approved, any other refused.
 */
package blackboard.bbts.tia;

public class TIATransactionProcessor {

    private final String server;
    private final String key;
    private boolean connected = false;
    private TIARequest pending = null;

    public TIATransactionProcessor(String server, String key) {
        this.server = server;
        this.key = key;
    }

    /**
     * Only checks that a server name is set; unlike the real link, this stub opens no connection
     * to a transaction server and never uses key.
     */
    public void connect() throws TIAException {
        if (server == null || server.trim().length() == 0) {
            throw new TIAException("No transaction server name");
        }
        connected = true;
    }

    public boolean sendRequest(TIARequest request) throws TIAException {
        if (!connected) {
            throw new TIAException("Not connected to " + server);
        }
        pending = request;
        return true;
    }

    /**
     * The reply comes from the request alone, so no account balance or card status is checked, as
     * a real transaction server would.
     */
    public TIAResponse processResponse() throws TIAException {
        if (pending == null) {
            throw new TIAException("No request sent");
        }
        TIARequest request = pending;
        pending = null;
        int code;
        if (request.getTransactionType() != TIATransctionTypes.Debit) {
            code = TIAErrorMessageTranslator.INVALID_TRANSACTION_TYPE;
        } else if (request.getCardNumber() == null || !request.getCardNumber().matches("\\d+")) {
            code = TIAErrorMessageTranslator.INVALID_CARD;
        } else if (request.getAmount() == null || !request.getAmount().matches("\\d{1,15}")
                || Long.parseLong(request.getAmount()) == 0) {
            code = TIAErrorMessageTranslator.INVALID_AMOUNT;
        } else {
            code = TIAErrorMessageTranslator.APPROVED;
        }
        return new TIAResponse(code, TIAErrorMessageTranslator.translate(code).toUpperCase());
    }
}
