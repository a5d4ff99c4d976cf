/*
 * Declares the write operations for purchases: saving a Purchase and deleting one by id, each with
 * an optional caller-supplied JDBC Connection. The factory field supplies the implementation
 * registered under TYPE.
 */
package blackboard.persist.transaction;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.DbPersisterFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

public interface PurchaseDbPersister extends Persister
{
  public static String TYPE = "PurchaseDbPersister";
 
  /**
   * Shared factory keyed by TYPE, built once at interface initialization.
   */
  public static DbPersisterFactory<PurchaseDbPersister> Default =
      DbPersisterFactory.newInstance(PurchaseDbPersister.class, TYPE);

  public void persist(Purchase purchase)
    throws ValidationException, PersistenceException;

  public void persist(Purchase purchase, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * The parameter is the purchase's own id, not an invoice or order id; deleting by invoice is
   * done through TransactionDbPersister.
   */
  public void deleteById(Id purchaseId)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id purchaseId, Connection con)
    throws KeyNotFoundException, PersistenceException;
}
