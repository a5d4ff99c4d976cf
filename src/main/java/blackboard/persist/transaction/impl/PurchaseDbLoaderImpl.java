/*
 * Loads Purchase objects through the generic base loader. Every lookup builds a SimpleSelectQuery
 * over PurchaseDbMap.PURCHASE_MAP, adds an equality condition for each argument, and calls
 * loadObject when one row is expected or loadList when several may match. The id, and the order or
 * invoice combined with a type, give single objects. An auth code, an order, an invoice, or the
 * stage, status and type triple give lists. Each overload without a connection delegates to its
 * Connection form with null.
 */
package blackboard.persist.transaction.impl;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.transaction.PurchaseDbLoader;

import java.sql.Connection;
import java.util.List;

public class PurchaseDbLoaderImpl extends NewBaseDbLoader<Purchase> 
    implements PurchaseDbLoader
{

  /**
   * An auth code can match several purchases, so all of them are returned through loadList.
   */
  @Override
  public List<Purchase> loadByAuthCode(final String authCode, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // "AuthCode" is a mapping name in PURCHASE_MAP, not a raw column name.
    query.addWhere("AuthCode", authCode);

    List<Purchase> txns = super.loadList(query, con);
    return txns;
  }

  @Override
  public List<Purchase> loadByAuthCode(final String authCode)
    throws KeyNotFoundException, PersistenceException
  {
    // Delegates with a null connection.
    return loadByAuthCode(authCode, null);
  }

  @Override
  public Purchase loadById(Id id)
    throws KeyNotFoundException, PersistenceException
  {
    return loadById(id, null);
  }

  /**
   * Returns every purchase row on the invoice, of any type.
   */
  @Override
  public List<Purchase> loadByInvoiceId(Id invoiceId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("InvoiceId", invoiceId);

    List<Purchase> txns = super.loadList(query, con);
    return txns;
  }

  @Override
  public List<Purchase> loadByInvoiceId(Id invoiceId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByInvoiceId(invoiceId, null);
  }

  /**
   * Every purchase row carrying the order id is returned, whatever its type.
   */
  @Override
  public List<Purchase> loadByOrderId(final String orderId, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("OrderId", orderId);

    List<Purchase> txns = super.loadList(query, con);
    return txns;
  }

  @Override
  public List<Purchase> loadByOrderId(final String orderId)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByOrderId(orderId, null);
  }

  @Override
  public Purchase loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    // "id" is the mapping that PurchaseDbMap binds to the pk1 column.
    query.addWhere("id", id);

    // The id is the primary key, so a single object is loaded.
    Purchase txn = super.loadObject(query, con);
    return txn;

  }

  @Override
  public List<Purchase> loadByAuthCodeAndType(final String authCode, final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByAuthCodeAndType(authCode, type, null);
  }
  
  /**
   * Two equality conditions are combined; a row needs both the auth code and the type.
   */
  @Override
  public List<Purchase> loadByAuthCodeAndType(final String authCode, 
                                              final Transaction.Type type, Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("AuthCode", authCode);
    query.addWhere("Type", type);

    // Still loaded as a list, since the code and type together may match more than one purchase.
    List<Purchase> txn = super.loadList(query, con);
    return txn;
  }

  @Override
  public Purchase loadByOrderIdAndType(final String orderId, final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByOrderIdAndType(orderId, type, null);
  }

  /**
   * Narrows an invoice to one transaction type and expects at most one row for that pair.
   */
  @Override
  public Purchase loadByInvoiceIdAndType(final Id invoiceId, final Transaction.Type type, 
                                         Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("InvoiceId", invoiceId);
    query.addWhere("Type", type);

    // loadObject is used here, unlike loadByInvoiceId, because the added type condition narrows
    // the invoice to a single purchase.
    Purchase txn = super.loadObject(query, con);
    return txn;
  }

  @Override
  public Purchase loadByInvoiceIdAndType(final Id invoiceId, final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByInvoiceIdAndType(invoiceId, type, null);
  }

  /**
   * Single-object form of loadByOrderId: the type picks one purchase out of the order.
   */
  @Override
  public Purchase loadByOrderIdAndType(final String orderId, final Transaction.Type type, 
                                       Connection con)
    throws KeyNotFoundException, PersistenceException
  {
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("OrderId", orderId);
    query.addWhere("Type", type);

    // Unlike the list-returning loadByOrderId, this call asks the base loader for one object.
    Purchase txn = super.loadObject(query, con);
    return txn;
  }

  @Override
  public List<Purchase> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException
  {
    return loadByStageAndStatusAndType(stage, status, type, null);
  }

  @Override
  public List<Purchase> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type, 
                                                   Connection con)
    throws KeyNotFoundException, PersistenceException
 {
    // Passes through a stage, status and type and adds three combined conditions in that order.
    SimpleSelectQuery query = new SimpleSelectQuery(PurchaseDbMap.PURCHASE_MAP);
    query.addWhere("Stage", stage);
    query.addWhere("Status", status);
    query.addWhere("Type", type);

    // Several purchases can share the same stage, status and type, so a list is returned.
    List<Purchase> txns = super.loadList(query, con);
    return txns;
  }
}
