/* Stand-in for the transaction server terminal link's TIAErrorMessageTranslator: response code to text. */
package blackboard.bbts.tia;

public class TIAErrorMessageTranslator {

    public static final int APPROVED = 0;
    public static final int INVALID_CARD = 1;
    public static final int INVALID_AMOUNT = 2;
    public static final int INVALID_TRANSACTION_TYPE = 3;

    public static String translate(int responseCode) {
        switch (responseCode) {
            case APPROVED:
                return "Approved";
            case INVALID_CARD:
                return "Invalid card number";
            case INVALID_AMOUNT:
                return "Invalid amount";
            case INVALID_TRANSACTION_TYPE:
                return "Transaction type not supported";
            default:
                return "Unknown response code " + responseCode;
        }
    }
}
