/*
 * Declares the write operations for deposits: saving a Deposit and removing one by its Id, each
 * with and without a caller-supplied JDBC Connection. It also holds the factory that supplies the
 * implementation registered under TYPE.
 */
package blackboard.persist.transaction;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.DbPersisterFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

public interface DepositDbPersister extends Persister
{
  public static String TYPE = "DepositDbPersister";
 
  /**
   * Shared factory keyed by TYPE, built when the interface is initialized.
   */
  public static DbPersisterFactory<DepositDbPersister> Default =
      DbPersisterFactory.newInstance(DepositDbPersister.class, TYPE);

  public void persist(Deposit deposit)
    throws ValidationException, PersistenceException;

  public void persist(Deposit deposit, Connection con)
    throws ValidationException, PersistenceException;

  /**
   * Declared to throw KeyNotFoundException, so a caller must be ready for an id that matches no
   * stored deposit.
   */
  public void deleteById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;
}
