/*
 * Builds the field-to-column map for Purchase objects stored in the ecomm_transaction table. A
 * private stage mapping is created by its initializer, filled in the static block with each
 * Purchase.Stage value and its field name, and then added to PURCHASE_MAP. PURCHASE_MAP also holds
 * the shared transaction columns from fillInDbMap and the id mapped to pk1. The purchase loader
 * queries through PURCHASE_MAP.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Purchase;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

public class PurchaseDbMap extends TransactionDbMap
{
  public static final DbObjectMap PURCHASE_MAP;
  /**
   * Private, unlike the deposit and fulfillment stage mappings, so only this class can reach it.
   * Its initializer runs before the static block below.
   */
  private static final DbBbEnumMapping PURCHASE_STAGE_MAPPING = new DbBbEnumMapping("Stage", 
                               "stage",
                               DbMapping.Use.INPUT,
                               DbMapping.Use.INPUT,
                               false);
  /**
   * With n Purchase.Stage values, the loop binds indexes 0 through n-1 and then registers
   * Purchase.Stage.DEFAULT.
   */
  static 
  {
    Purchase.Stage[] stageValues = Purchase.Stage.getValues();
    int numStageValues = stageValues.length;

    for (int i = 0; i < numStageValues; i++ )
      PURCHASE_STAGE_MAPPING.bind(stageValues[i],
                                  stageValues[i].toFieldName());

    PURCHASE_STAGE_MAPPING.setDefault(Purchase.Stage.DEFAULT);

    // Comes after the bindings, because createPurchaseDbMap adds PURCHASE_STAGE_MAPPING to the map
    // it builds.
    PURCHASE_MAP = createPurchaseDbMap();
  }

  /**
   * Accepts only Class<Purchase>, so this map type can only be built for the Purchase class.
   */
  public PurchaseDbMap(Class<Purchase> objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Every call returns a new map, but all the maps share the one stage mapping instance.
   */
  public static final DbObjectMap createPurchaseDbMap()
  {
    //create purchase map 
    DbObjectMap map = new PurchaseDbMap(Purchase.class, "ecomm_transaction");

    //map the base transaction data members
    fillInDbMap(map);

    //map the purchase data members.
    map.addMapping(new DbIdMapping("id", 
                                   Purchase.DATA_TYPE,
                                   "pk1",
                                   DbMapping.Use.OUTPUT,
                                   DbMapping.Use.NONE,
                                   true));
    // Adds the stage mapping bound in the static block, completing the purchase-specific columns.
    map.addMapping(PURCHASE_STAGE_MAPPING);

    return map;
  }
}
