/*
 * Declares a bulk delete of transactions by invoice id, in a plain form and in a form that takes a
 * caller's JDBC Connection. Its factory supplies the implementation registered under TYPE.
 */
package blackboard.persist.transaction;

import blackboard.persist.DbPersisterFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

public interface TransactionDbPersister extends Persister
{
  public static String TYPE = "TransactionDbPersister";
 
  public static DbPersisterFactory<TransactionDbPersister> Default =
      DbPersisterFactory.newInstance(TransactionDbPersister.class, TYPE);

  /**
   * Keyed by invoice rather than by a single transaction id, and not tied to the deposit,
   * fulfillment or purchase type.
   */
  public void deleteByInvoiceId(Id invoiceId)
    throws KeyNotFoundException, PersistenceException;

  public void deleteByInvoiceId(Id invoiceId, Connection con)
    throws KeyNotFoundException, PersistenceException;
}
