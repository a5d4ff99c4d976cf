/*
 * Declares the write operations for fulfillment transactions: saving a Fulfillment and deleting
 * one by id, each in a form that takes a JDBC Connection and a form that does not. The factory
 * field supplies the implementation registered under TYPE.
 */
package blackboard.persist.transaction;

import blackboard.data.ValidationException;
import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.DbPersisterFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

public interface FulfillmentDbPersister extends Persister
{
  public static String TYPE = "FulfillmentDbPersister";
 
  /**
   * Shared factory keyed by TYPE, built once at interface initialization.
   */
  public static DbPersisterFactory<FulfillmentDbPersister> Default =
      DbPersisterFactory.newInstance(FulfillmentDbPersister.class, TYPE);

  public void persist(Fulfillment fulfillment)
    throws ValidationException, PersistenceException;

  /**
   * The Connection form lets a save share a connection with other calls made on that same
   * connection.
   */
  public void persist(Fulfillment fulfillment, Connection con)
    throws ValidationException, PersistenceException;

  public void deleteById(Id fulfillmentId)
    throws KeyNotFoundException, PersistenceException;

  public void deleteById(Id fulfillmentId, Connection con)
    throws KeyNotFoundException, PersistenceException;
}
