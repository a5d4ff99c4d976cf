/*
 * Stores and deletes Purchase records through the inherited base persister, using
 * PurchaseDbMap.PURCHASE_MAP for both. Each one-argument method forwards to its overload with a
 * null Connection, so only the two-argument forms hold any logic.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.PurchaseDbPersister;

import java.sql.Connection;

public class PurchaseDbPersisterImpl extends NewBaseDbPersister<Purchase> implements PurchaseDbPersister
{
  @Override
  public void persist(Purchase purchase)
    throws ValidationException, PersistenceException
  {
    persist(purchase, null);
  }

  @Override
  public void persist(Purchase purchase, Connection con) throws ValidationException, PersistenceException
  {
    // The mapping is the only thing this class adds; it tells the base class which table and
    // columns the purchase goes to.
    super.doPersist(PurchaseDbMap.PURCHASE_MAP, purchase, con);
  }

  @Override
  public void deleteById(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }

  @Override
  public void deleteById(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // Deletion runs as a procedure query built from the same map, with the key bound under the
    // parameter name "id".
    DeleteProcedureQuery deleteQuery = new DeleteProcedureQuery(PurchaseDbMap.PURCHASE_MAP);
    deleteQuery.addParameter("id", id);
    super.runQuery(deleteQuery, con);
  }
}
