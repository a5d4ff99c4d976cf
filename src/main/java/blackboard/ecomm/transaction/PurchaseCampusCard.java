package blackboard.ecomm.transaction;

import blackboard.data.transaction.Transaction;

import com.melnofen.webcas.ecomm.Invoice;

/**
 * 
 * A subclass of payment purchases that handles purchases
 * using the campus card.
 *
 */
public class PurchaseCampusCard extends Purchase
{
  /**
   * Constructor
   * 
   * @param invoice
   */
  public PurchaseCampusCard(Invoice invoice) throws Exception
  {
    super(invoice);
    // Purchase never sets a type, so each subclass must set it after the super constructor runs.
    super.setType(Transaction.Type.PURCHASE_CAMPUS_CARD);
  }
  
}
