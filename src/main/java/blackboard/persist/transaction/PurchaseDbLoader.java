/*
 * Declares the read operations for purchase transactions, looked up by id, authorization code,
 * order id, invoice id, or a stage, status and type triple. Each lookup has a form with a JDBC
 * Connection and a form without one. Lookups that include a transaction Type narrow a key that can
 * otherwise match several rows. The order and invoice lookups that add a Type return one Purchase,
 * while the lookups without a Type return lists.
 */
package blackboard.persist.transaction;

import blackboard.base.BbEnum;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

public interface PurchaseDbLoader extends Loader
{
  public static String TYPE = "PurchaseDbLoader";

  public Purchase loadById(Id id)
    throws KeyNotFoundException, PersistenceException;

  public Purchase loadById(Id id, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Adding the type narrows the auth-code lookup, but the result is still a list, so several
   * purchases of one type can share a code.
   */
  public List<Purchase> loadByAuthCodeAndType(final String authCode, 
                                              final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByAuthCodeAndType(final String authCode, 
                                              final Transaction.Type type, 
                                              Connection con)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByAuthCode(final String authCode)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByAuthCode(final String authCode, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * One order id can hold several purchase rows, so a list is returned. Use loadByOrderIdAndType
   * to get a single row.
   */
  public List<Purchase> loadByOrderId(final String orderId)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByOrderId(final String orderId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * Returns one Purchase instead of a list, so each order id and type pair is expected to name at
   * most one row.
   */
  public Purchase loadByOrderIdAndType(final String orderId, final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException;

  public Purchase loadByOrderIdAndType(final String orderId, 
                                       final Transaction.Type type, 
                                       Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * One invoice can group several purchase rows, and all of them are returned.
   */
  public List<Purchase> loadByInvoiceId(final Id invoiceId)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByInvoiceId(final Id invoiceId, Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The single-object counterpart of loadByInvoiceId: the type picks one row out of the invoice.
   */
  public Purchase loadByInvoiceIdAndType(final Id invoiceId, final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException;

  public Purchase loadByInvoiceIdAndType(final Id invoiceId, 
                                       final Transaction.Type type, 
                                       Connection con)
    throws KeyNotFoundException, PersistenceException;

  /**
   * The stage is passed as a general BbEnum, so it should be one of the purchase stage values
   * bound in the purchase map.
   */
  public List<Purchase> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type)
    throws KeyNotFoundException, PersistenceException;

  public List<Purchase> loadByStageAndStatusAndType(final BbEnum stage, 
                                                   final Transaction.Status status, 
                                                   final Transaction.Type type, 
                                                   Connection con)
    throws KeyNotFoundException, PersistenceException;

 }
