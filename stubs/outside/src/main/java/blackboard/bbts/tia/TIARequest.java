/* Stand-in for the transaction server terminal link's TIARequest: one terminal transaction. */
package blackboard.bbts.tia;

public class TIARequest {

    private final String vendorNumber;
    private final String terminalNumber;
    private final TIATransctionTypes transactionType;
    private final String sequenceNumber;
    private final String tenderNumber;
    private final boolean onlineFlag;
    private final String amount;
    private final boolean manualIDEntry;
    private final String cardNumber;
    private final String pin;
    private final String cashEquivalencyAmount;

    /** amount in cents, as digits. */
    public TIARequest(String vendorNumber, String terminalNumber, TIATransctionTypes transactionType,
            String sequenceNumber, String tenderNumber, boolean onlineFlag, String amount,
            boolean manualIDEntry, String cardNumber, String pin, String cashEquivalencyAmount) {
        this.vendorNumber = vendorNumber;
        this.terminalNumber = terminalNumber;
        this.transactionType = transactionType;
        this.sequenceNumber = sequenceNumber;
        this.tenderNumber = tenderNumber;
        this.onlineFlag = onlineFlag;
        this.amount = amount;
        this.manualIDEntry = manualIDEntry;
        this.cardNumber = cardNumber;
        this.pin = pin;
        this.cashEquivalencyAmount = cashEquivalencyAmount;
    }

    TIATransctionTypes getTransactionType() {
        return transactionType;
    }

    String getAmount() {
        return amount;
    }

    String getCardNumber() {
        return cardNumber;
    }
}
