/*
 * Describes how a Transaction maps onto rows of the ecomm_transaction table. Two static enum
 * mappings, for status and type, are built once when the class loads, each binding every enum
 * value to its field name and setting a default. createDbMap builds a new map and has fillInDbMap
 * add the column mappings, reusing those two shared instances in every map. fillInDbMap accepts
 * any DbObjectMap, so a map built elsewhere can receive the same columns.
 */
package blackboard.persist.transaction.impl;

import blackboard.data.transaction.Transaction;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbMoneyMapping;
import blackboard.persist.impl.mapping.DbObjectMap;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This class defines the mapping between a transaction object and a database row. Table name ecomm_transaction
 */
public class TransactionDbMap extends DbBbObjectMap
{
  /**
   * Constructor for TransactionDbMap.
   * 
   * @param transactionClass
   * @param strTableName
   */
  public TransactionDbMap(Class<?> transactionClass, String strTableName)
  {
    // The class and table name pass straight through; createDbMap supplies Transaction.class and
    // "ecomm_transaction".
    super(transactionClass, strTableName);
  }

  /**
   * Used to map values to the Transaction.Status enumerator.
   */
  public static final DbBbEnumMapping STATUS_MAPPING;

  static {
    // Ties the property "Status" to column "status", with INPUT for both uses like most value
    // columns below.
    STATUS_MAPPING = new DbBbEnumMapping("Status", "status", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);

    Transaction.Status[] valueStatii = Transaction.Status.getValues();
    // Every value from getValues is bound to the string from toFieldName, which is the form stored
    // in the column.
    for (int i = 0, c = valueStatii.length; i < c; i++) {
      TransactionDbMap.STATUS_MAPPING.bind(valueStatii[i], valueStatii[i].toFieldName());
    }

    // Status.DEFAULT is registered as this mapping's default value.
    TransactionDbMap.STATUS_MAPPING.setDefault(Transaction.Status.DEFAULT);
  }

  /**
   * Used to map values to the Transaction.Type enumerator.
   */
  public static final DbBbEnumMapping TYPE_MAPPING;

  static {
    // Built the same way as the status mapping, for property "Type" and column "type".
    TYPE_MAPPING = new DbBbEnumMapping("Type", "type", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);

    Transaction.Type[] valueTypes = Transaction.Type.getValues();
    for (int i = 0, c = valueTypes.length; i < c; i++) {
      TransactionDbMap.TYPE_MAPPING.bind(valueTypes[i], valueTypes[i].toFieldName());
    }

    TransactionDbMap.TYPE_MAPPING.setDefault(Transaction.Type.DEFAULT);
  }

  /**
   * creates the TransactionMap
   * 
   * @return DbObjectMap
   */
  public static final DbObjectMap createDbMap()
  {
    // Each call returns a new map object; only the two enum mappings are shared between maps.
    DbObjectMap map = new TransactionDbMap(Transaction.class, "ecomm_transaction");
    fillInDbMap(map);
    return map;
  }

  protected static void fillInDbMap(DbObjectMap map)
  {
    // The created and modified dates use NONE for both uses, unlike the INPUT columns that follow.
    map.addMapping(new DbCalendarMapping("createdDate", "dtcreated", DbMapping.Use.NONE, DbMapping.Use.NONE, false));
    map.addMapping(new DbCalendarMapping("modifiedDate", "dtmodified", DbMapping.Use.NONE, DbMapping.Use.NONE, false));

    map.addMapping(new DbMoneyMapping("Amount", "amount", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    map.addMapping(new DbStringMapping("AuthCode", "auth_code", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    map.addMapping(new DbMoneyMapping("ConvenienceFee", "convenience_fee", DbMapping.Use.INPUT, DbMapping.Use.INPUT,
        false));
    map.addMapping(new DbIntegerMapping("FundNumber", "fundnumber", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

    // InvoiceId is given NULL_DATA_TYPE, while UserId below is given User.DATA_TYPE.
    map.addMapping(new DbIdMapping("InvoiceId", DataType.NULL_DATA_TYPE, "invoice_pk1", DbMapping.Use.INPUT,
        DbMapping.Use.INPUT, false));
    // OrderId passes an extra trailing true that no other mapping here passes.
    map.addMapping(new DbStringMapping("OrderId", "order_id", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false, true));
    // DateCompleted, DateStarted and RetryCount use NONE in the first use and INPUT in the second,
    // so they differ from the fully INPUT columns in one use only.
    map.addMapping(new DbCalendarMapping("DateCompleted", "date_completed", DbMapping.Use.NONE, DbMapping.Use.INPUT,
        false));
    map.addMapping(new DbCalendarMapping("DateStarted", "date_started", DbMapping.Use.NONE, DbMapping.Use.INPUT, false));
    map.addMapping(new DbIntegerMapping("RetryCount", "retry_count", DbMapping.Use.NONE, DbMapping.Use.INPUT, false));

    // Mapping for Status enumeration
    map.addMapping(TransactionDbMap.STATUS_MAPPING);

    // Mapping for Type enumeration
    map.addMapping(TransactionDbMap.TYPE_MAPPING);

    map.addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT,
        false));
  }

}
