/* Stand-in for the transaction server terminal link's transaction types (the name is spelt so). */
package blackboard.bbts.tia;

public enum TIATransctionTypes {
    Debit
}
