/*
 * Declares the read operations for deposit transactions, plus a shared factory that supplies the
 * implementation registered under the TYPE key. Every lookup comes in a pair. One form takes a
 * JDBC Connection so the read can run on a connection the caller already holds. The other form
 * leaves the connection out.
 */
package blackboard.persist.transaction;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.DbLoaderFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

public interface DepositDbLoader extends Loader
{
  public static String TYPE = "DepositDbLoader";

  /**
   * Created once, when the interface is initialized, and keyed by the TYPE string just above;
   * callers can get the loader from this factory.
   */
  public static DbLoaderFactory<DepositDbLoader> Default =
      DbLoaderFactory.newInstance(DepositDbLoader.class, TYPE);

  public Deposit loadById(Id id)
    throws KeyNotFoundException, PersistenceException;
  public Deposit loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns a list rather than one object, so one auth code can match several deposits.
   */
  public List<Deposit> loadByAuthCode(final String authCode)
    throws KeyNotFoundException, PersistenceException;
  public List<Deposit> loadByAuthCode(final String authCode, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The three criteria are combined, and a row must match all of them. The stage is the general
   * BbEnum type, so the deposit stage values that the map binds can be passed.
   */
  public List<Deposit> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException;
  public List<Deposit> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type, 
                                                   Connection con)
    throws KeyNotFoundException, PersistenceException;
}
