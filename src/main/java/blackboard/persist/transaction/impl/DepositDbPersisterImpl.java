/*
 * Saves and deletes Deposit objects through the generic base persister, using
 * DepositDbMap.DEPOSIT_MAP for both. Each overload without a connection forwards null to the
 * Connection form. Deletes go through a DeleteProcedureQuery with a single "id" parameter.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.DeleteProcedureQuery;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.transaction.DepositDbPersister;

import java.sql.Connection;

/**
 * Deposit transaction persister
 */


public class DepositDbPersisterImpl extends NewBaseDbPersister<Deposit> implements DepositDbPersister
{
  @Override
  public void persist(Deposit target)
    throws ValidationException, PersistenceException
  {
    // Forwards a null connection, leaving connection handling to the base persister.
    persist(target, null);
  }

  @Override
  public void persist(Deposit target, Connection con)
    throws ValidationException, PersistenceException
  {
    // DEPOSIT_MAP supplies the table, the columns and the id mapping the base class uses to write
    // the deposit.
    super.doPersist(DepositDbMap.DEPOSIT_MAP, target, con);
  }

  @Override
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    deleteById(id, null);
  }
  
  @Override
  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Builds the delete from the same map used for saving, so the delete and the save target the
    // same table.
    DeleteProcedureQuery query = new DeleteProcedureQuery(DepositDbMap.DEPOSIT_MAP);
    // The parameter name "id" matches the id mapping that DepositDbMap binds to pk1.
    query.addParameter("id", id);
    super.runQuery(query, con);
  }
}
