/*
 * Loads Deposit objects through the generic base loader. Each lookup builds a SimpleSelectQuery
 * over DepositDbMap.DEPOSIT_MAP, adds one equality condition per criterion, and hands the query to
 * loadObject for a single result or to loadList for many. Each overload without a connection
 * delegates to its Connection form with null, so the query logic lives in one place.
 */
package blackboard.persist.transaction.impl;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.transaction.DepositDbLoader;

import java.sql.Connection;
import java.util.List;

public class DepositDbLoaderImpl extends NewBaseDbLoader<Deposit> 
    implements DepositDbLoader
{
  @Override
  public Deposit loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    // Passes null as the connection, so the base loader's handling of a missing connection
    // applies.
    return loadById(id, null);
  }

  @Override
  public Deposit loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    // Using DEPOSIT_MAP ties the query to the ecomm_transaction table and to the deposit field
    // mappings.
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // The name "id" must match the mapping that DepositDbMap binds to the pk1 column. A misspelled
    // name would not select by the key.
    query.addWhere("id", id);
    // Expects a single row for the key; loadObject is used instead of loadList because the id is
    // the primary key.
    Deposit txn = super.loadObject(query, con);

    return txn;
  }

  @Override
  public List<Deposit> loadByAuthCode(final String authCode)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByAuthCode(authCode, null);
  }

  @Override
  public List<Deposit> loadByAuthCode(final String authCode, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // The condition name "AuthCode" is case-sensitive here in the same way as the other mapping
    // names used with addWhere.
    query.addWhere("AuthCode", authCode);

    // loadList is used because an auth code is not unique among deposits.
    List<Deposit> txns = super.loadList(query, con);
    return txns;
  }

  @Override
  public List<Deposit> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByStageAndStatusAndType(stage, status, type, null);
  }

  @Override
  public List<Deposit> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type, 
                                                   Connection con)
    throws KeyNotFoundException, PersistenceException
 {
    SimpleSelectQuery query = new SimpleSelectQuery(DepositDbMap.DEPOSIT_MAP);
    // The three addWhere calls are combined. For example, passing a stage, a status and a type
    // yields one query with three equality conditions on the stage, status and type columns.
    query.addWhere("Stage", stage);
    query.addWhere("Status", status);
    query.addWhere("Type", type);

    List<Deposit> txns = super.loadList(query, con);
    return txns;
  }
}
