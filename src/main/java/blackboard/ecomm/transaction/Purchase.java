package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.base.Money;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.transaction.PurchaseDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.RuntimeBbServiceException;

import com.melnofen.webcas.ecomm.Invoice;

import java.util.Calendar;

/**
 * 
 * An Payment for a purchase and a couple flavors of subclasses.
 * This is only for financial transactions.
 *
 */
public abstract class Purchase extends Transaction
{
  public static final DataType DATA_TYPE = new DataType(Purchase.class);
  
  private Invoice _invoice;
    
  /**
   * Constructor.
   * 
   * @param invoice
   * @throws Exception
   */
  public Purchase(Invoice invoice) throws Exception
  {
    super();
    _invoice = invoice;

    // Placeholder auth code until setAuthId stores the real one.
    super.setAuthCode("NOT AUTHORIZED YET");
    
    // The total goes through intValue before it becomes Money.
    final Money amount = new Money(invoice.getTotalAmount().intValue());
    super.setAmount(amount);
    super.setDateStarted( Calendar.getInstance() );

    // With no username the user id stays unset rather than failing the lookup.
    if(invoice.getOrderInfo().getUsername() != null)
    {
      super.setUserId(UserDbLoader.Default.getInstance().loadByUserName(invoice.getOrderInfo().getUsername())
          .getId());
    }    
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
    // Logs the purchase. If that fails, it logs again with status FAILURE and rethrows. A failure
    // in the second log replaces the original exception.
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
   * Get a purchase based on an invoice
   * 
   * @param invoice
   * @return Purchase
   * @throws Exception
   */
  public static Purchase getPurchase(Invoice invoice) throws Exception
  {
    Purchase purchase = null;

    // is the user strictly purchasing with the campus card?
    if(invoice.getPaymentInfo().getPaymentType().equals("bbcard"))
    {
      purchase = new PurchaseCampusCard(invoice);
    }
    else
    {
      purchase = new PurchaseCreditCard(invoice);
    }
    
    return purchase;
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
   * Sets the AuthCode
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
   * Stages of an ePayment.Purchase 
   * 
   *
   */
  public static final class Stage extends BbEnum
  {
    /**
     * Keep this value fixed so serialized Stage values stay readable.
     */
    private static final long serialVersionUID = -7546845859139879954L;
    
    /** The start */
    public static final Stage STARTED_PURCHASE = new Stage("PURCHASE_TXN_STARTED");
    
    /** Initial write before sending */
    public static final Stage BEGAN_PURCHASE = new Stage("BEGAN_PURCHASE");
    
    /** Successfully did preauth */
    public static final Stage PREAUTHED = new Stage("PREAUTHED");
    
    /** Purchase sent */
    public static final Stage SENT_PURCHASE = new Stage("SENT_PURCHASE");
    
    /** Finished post auth charge */
    public static final Stage POSTAUTHED = new Stage("POSTAUTHED");
    
    /** The voided */
    public static final Stage CANCELLED = new Stage("CANCELLED");
    
    /** Full charge completed */
    public static final Stage COMMIT_PURCHASE = new Stage("COMMITTED_PURCHASE");
    
    /** The end */
    public static final Stage COMPLETED_PURCHASE = new Stage("PURCHASE_TXN_COMPLETED");
    
    /** A purchase that has been rolled back */
    public static final Stage ROLLED_BACK_PURCHASE = new Stage("ROLLED_BACK_PURCHASE");
    
    /** A purchase whose rollback failed */
    public static final Stage ROLLBACK_FAILED = new Stage("ROLLBACK_FAILED");
    
    /** We may have multiple stages, set a default */
    public static final Stage DEFAULT = STARTED_PURCHASE;
    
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
      return (Purchase.Stage[])BbEnum.getValues(Purchase.Stage.class);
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
    // Purchases of both card types are persisted through the same purchase persister.
    PurchaseDbPersister persister = PurchaseDbPersister.Default.getInstance();
    persister.persist(this);
  }
  
}
