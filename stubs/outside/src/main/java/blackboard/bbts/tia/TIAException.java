/* Stand-in for the transaction server terminal link's TIAException: the link failed. */
package blackboard.bbts.tia;

public class TIAException extends Exception {

    public TIAException(String message) {
        super(message);
    }
}
