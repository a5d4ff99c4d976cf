package blackboard.ecomm.transaction;

import blackboard.data.transaction.Transaction;

import com.melnofen.webcas.ecomm.Invoice;

/**
 * 
 * A subclass of payment purchases that handles purchases
 * using a credit card.
 *
 */
public class PurchaseCreditCard extends Purchase
{
  
  /**
   * Constructor
   * 
   * @param invoice
   */
  public PurchaseCreditCard(Invoice invoice) throws Exception
  {
    super(invoice);
    // Purchase never sets a type, so each subclass must set it after the super constructor runs.
    super.setType(Transaction.Type.PURCHASE_CREDIT_CARD);
  }

}
