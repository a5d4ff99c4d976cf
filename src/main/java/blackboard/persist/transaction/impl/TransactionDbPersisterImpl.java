/*
 * Removes the transaction rows tied to one invoice. The one-argument form passes a null Connection
 * to the two-argument form, which builds a fresh transaction map, restricts a delete query to the
 * given invoice id and runs it through the base persister.
 */
package blackboard.persist.transaction.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.impl.SimpleDeleteQuery;
import blackboard.persist.impl.mapping.DbObjectMap;
import blackboard.persist.transaction.TransactionDbPersister;

import java.sql.Connection;

/**
 * This class manages db level transaction manipulation.
 */
public class TransactionDbPersisterImpl extends NewBaseDbPersister<Id> implements TransactionDbPersister
{
  /**
   * @param id
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  @Override
  public void deleteByInvoiceId(Id id) throws KeyNotFoundException, PersistenceException
  {
    deleteByInvoiceId(id, null);
  }

  /**
   * @param id
   * @param con
   * @throws KeyNotFoundException
   * @throws PersistenceException
   */
  @Override
  public void deleteByInvoiceId(Id id, Connection con) throws KeyNotFoundException, PersistenceException
  {
    // A new map is built on each call through createDbMap rather than held in a field.
    DbObjectMap map = TransactionDbMap.createDbMap();
    SimpleDeleteQuery deleteQuery = new SimpleDeleteQuery(map);
    // The condition names the mapped property "InvoiceId", which TransactionDbMap ties to column
    // invoice_pk1, so every row whose invoice_pk1 equals the id is matched.
    deleteQuery.addWhere("InvoiceId", id);
    super.runQuery(deleteQuery, con);
  }
}
