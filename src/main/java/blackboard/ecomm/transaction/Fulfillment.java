package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.base.Money;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.SelectQuery;
import blackboard.persist.transaction.FulfillmentDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.platform.persistence.PersistenceServiceFactory;

import com.melnofen.webcas.ecomm.Invoice;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * 
 * An Payment fulfillment to re-capture funds for items that a user purchased.
 * 
 * This is only for financial transactions.
 *
 */
public class Fulfillment extends Transaction
{
  /**
   * The type tag under which fulfillment records are identified, separate from Purchase.DATA_TYPE.
   */
  public static final DataType DATA_TYPE = new DataType(Fulfillment.class);
  
  Invoice _invoice;
  
  /**
   * Constructor
   * 
   * @param invoice
   * @throws Exception
   */
  public Fulfillment(Invoice invoice) throws Exception
  {
    super();
    // Placeholder auth code until setAuthId stores the real one.
    super.setAuthCode("NOT AUTHORIZED YET");
    
    // Get the Purchases (PreAuth) payment type
    LoadPaymentMethodTypeQuery query = new LoadPaymentMethodTypeQuery(
        invoice.getId().toString());
    
    // Looks up the type of this invoice's earlier successful preauth or completed purchase, so the
    // fulfillment carries the same payment method.
    PersistenceServiceFactory.getInstance().getDbPersistenceManager().runDbQuery( query );

    // Only the campus card and credit card purchase types are ever added as results; see
    // processRow.
    Transaction.Type type = (Transaction.Type)query.getResult();
    
    super.setType(type);
    // The invoice total goes through intValue, so Money receives an int.
    super.setAmount(new Money(invoice.getTotalAmount().intValue()));
    super.setDateStarted( Calendar.getInstance() );
    // Unlike Purchase, the username is not checked for null before the user lookup.
    super.setUserId(UserDbLoader.Default.getInstance().loadByUserName(invoice.getOrderInfo().getUsername())
        .getId());
    _invoice = invoice;
  }
  
  /**
   * @inheritDoc
   */
  public DataType getDataType()
  {
    return DATA_TYPE;
  }
  
  /**
   * @inheritDoc
   */
  public void process() throws Exception
  {
    // Logs the fulfillment. If that fails, it logs once more with status FAILURE and rethrows. An
    // exception from the second log replaces the original one.
    try
    {
      log();
    } catch (Exception e)
    {
      super.setStatus(Transaction.Status.FAILURE);
      log();
      throw e;
    }
  }
  
  /**
   * Sets the stage.
   * 
   * @param stage
   */
  public void setStage(Stage stage)
  {
    super.setStage(stage);
  }
  
  /**
   * Sets the Auth Id
   * 
   * @param authId
   */
  public void setAuthId(String authId)
  {
    super.setAuthCode(authId);
  }
  
  /**
   * Sets the Invoice Id to bind against this ePayment.
   * @param id
   */
  public void setInvoiceId( Id id )
  {
    super.setInvoiceId(id);
  }
  
  /**
   * Sets the Order Id to bind against this ePayment.
   * @param id
   */
  public void setOrderId( String id )
  {
    super.setOrderId(id);
  }
  
  /**
   * Gets the Invoice
   * 
   * @return Invoice
   */
  public Invoice getInvoice()
  {
    return _invoice;
  }
  
  public void setInvoice(Invoice _invoice)
  {
    this._invoice = _invoice;
  }
  
  /** 
   * Stages of an ePayment Fulfillment to re-capture funds.
   * 
   *
   */
  public static final class Stage extends BbEnum
  {
    /**
     * Keep this value fixed so serialized Stage values stay readable.
     */
    private static final long serialVersionUID = -3283083207908690553L;
    
    /** The start */
    public static final Stage STARTED_FULFILLMENT = new Stage("FULFILLMENT_TXN_STARTED");
    
    /** Initial write before sending */
    public static final Stage BEGAN_FULFILLMENT = new Stage("BEGAN_FULFILLMENT");
    
    /** Full charge completed */
    public static final Stage COMMIT_FULFILLMENT = new Stage("COMMITTED_FULFILLMENT");
    
    /** The voided */
    public static final Stage CANCELLED_FULFILLMENT = new Stage("CANCELLED_FULFILLMENT");
    
    /** The end */
    public static final Stage COMPLETED_FULFILLMENT = new Stage("FULFILLMENT_TXN_COMPLETED");
    
    /** We may have multiple stages, set a default */
    public static final Stage DEFAULT = STARTED_FULFILLMENT;
    
    /**
     * Constructor
     */
    Stage(String enumFieldName)
    {
      super(enumFieldName);
    }
    
    /**
     * List all the values.
     * @return Stage[]
     */
    public static Stage[] getValues()
    {
      return (Fulfillment.Stage[])BbEnum.getValues(Fulfillment.Stage.class);
    }
  }

  /**
   * 
   * Loads the payment method type of the invoice's successful
   * preauth (PREAUTHED) or completed purchase (PURCHASE_TXN_COMPLETED).
   *
   */
  private static class LoadPaymentMethodTypeQuery extends SelectQuery
  {
    /**
     * Invoice primary key as text. It must parse as a long in prepareStatement.
     */
    String _invoicePk1 = null;
    
    LoadPaymentMethodTypeQuery(String invoicePk1)
    {
      _invoicePk1 = invoicePk1;
    }
    
    /**
     * Rows with a null type or any other type add no result.
     */
    protected void processRow(ResultSet rst) throws SQLException
    {
      String type = rst.getString(1);
      
      if(type != null)
      {
        // Both checks compare against the field names of the two purchase types, so at most one of
        // them matches a given row.
        if(type.equals(Transaction.Type.PURCHASE_CAMPUS_CARD.toFieldName()))
        {
          super.addResult(Transaction.Type.PURCHASE_CAMPUS_CARD);
        }
        if(type.equals(Transaction.Type.PURCHASE_CREDIT_CARD.toFieldName()))
        {
          super.addResult(Transaction.Type.PURCHASE_CREDIT_CARD);
        }
      }
    }
    
    protected Statement prepareStatement(Connection con) throws SQLException
    {
      StringBuilder sql = new StringBuilder();
      // The parentheses limit the OR to the two stages. A row matches only when its stage is
      // PREAUTHED or PURCHASE_TXN_COMPLETED, its status is SUCCESS, and it belongs to this
      // invoice. These literals must match the field names in Purchase.Stage.
      sql.append("SELECT ");
      sql.append(" type");
      sql.append(" FROM ");
      sql.append(" ecomm_transaction");
      sql.append(" WHERE ");
      sql.append(" invoice_pk1 = ?");
      sql.append(" AND ");
      sql.append(" (");
      sql.append(" stage = 'PREAUTHED'");
      sql.append(" OR ");
      sql.append(" stage = 'PURCHASE_TXN_COMPLETED') AND status = 'SUCCESS'");
      
      PreparedStatement stmt = con.prepareStatement(sql.toString());
      // Throws NumberFormatException if the invoice id is not a decimal integer.
      stmt.setLong(1, Long.parseLong(_invoicePk1));

      return stmt;
    }
  }  

  /**
   * @throws RuntimeBbServiceException
   * @throws PersistenceException
   * @throws ValidationException
   * @inheritDoc
   */
  @Override
  protected void logToDatabase() throws RuntimeBbServiceException,
      PersistenceException, ValidationException
  {
    // Fulfillments are persisted through their own persister, not the one used for purchases.
    FulfillmentDbPersister persister = FulfillmentDbPersister.Default.getInstance();
    persister.persist(this);
  }
}
