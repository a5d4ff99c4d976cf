/*
 * Saves and deletes Fulfillment objects through the generic base persister, using
 * FulfillmentDbMap.FULFILLMENT_MAP for both operations. The overloads without a connection pass
 * null to their Connection forms. Deletion runs a DeleteProcedureQuery keyed by the "id"
 * parameter.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.FulfillmentDbPersister;

import java.sql.Connection;

/**
 * Fulfillment transaction persister
 */
public class FulfillmentDbPersisterImpl 
    extends NewBaseDbPersister<Fulfillment> 
    implements FulfillmentDbPersister
{
  @Override
  public void persist(Fulfillment target)
    throws ValidationException, PersistenceException
  {
    // Forwards a null connection, leaving connection handling to the base persister.
    persist(target, null);
  }

  @Override
  public void persist(Fulfillment target, Connection con)
    throws ValidationException, PersistenceException
  {
    // FULFILLMENT_MAP tells the base class which table and columns to write.
    super.doPersist(FulfillmentDbMap.FULFILLMENT_MAP, target, con);
  }

  @Override
  public void deleteById (Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }


  @Override
  public void deleteById (Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Built from the fulfillment map, so the delete works on the table the persist call writes to.
    DeleteProcedureQuery query = new DeleteProcedureQuery(FulfillmentDbMap.FULFILLMENT_MAP);
    // The "id" name matches the fulfillment map's id mapping, which is bound to pk1.
    query.addParameter("id",  id);
    super.runQuery(query, con);
  }
}
