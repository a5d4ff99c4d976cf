/*
 * Builds the field-to-column map for Fulfillment objects stored in the ecomm_transaction table.
 * The stage mapping is created in a field initializer, and the static block, which runs after it,
 * binds each Fulfillment.Stage value and then builds FULFILLMENT_MAP. That map combines the shared
 * transaction columns from fillInDbMap with the id, mapped to pk1, and the stage.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Fulfillment;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

public class FulfillmentDbMap extends TransactionDbMap
{
  public static final DbObjectMap FULFILLMENT_MAP;
  /**
   * Created by the field initializer, which runs before the static block below because it appears
   * first in the class, so the loop finds the mapping already created.
   */
  public static final DbBbEnumMapping FULFILLMENT_STAGE_MAPPING =
      new DbBbEnumMapping("Stage", 
                          "stage",
                           DbMapping.Use.INPUT,
                          DbMapping.Use.INPUT,
                          false);

  /**
   * With n Fulfillment.Stage values, the loop binds indexes 0 through n-1 to their field names.
   */
  static 
  {
    Fulfillment.Stage[] stageValues = Fulfillment.Stage.getValues();
    int numStageValues = stageValues.length;

    for (int i = 0; i < numStageValues; i++ )
      FULFILLMENT_STAGE_MAPPING.bind(stageValues[i],
                                           stageValues[i].toFieldName());

    // Registers Fulfillment.Stage.DEFAULT with the mapping.
    FULFILLMENT_STAGE_MAPPING.setDefault(Fulfillment.Stage.DEFAULT);

    // Built only after all stage bindings are in place, because createFulfillmentDbMap adds
    // FULFILLMENT_STAGE_MAPPING.
    FULFILLMENT_MAP = createFulfillmentDbMap();
  }

  /**
   * The parameter type is Class<Fulfillment>, so only the Fulfillment class can be passed.
   */
  public FulfillmentDbMap(Class<Fulfillment> objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Uses the same table, ecomm_transaction, as the deposit and purchase maps.
   */
  public static final DbObjectMap createFulfillmentDbMap()
  {
    //create fulfillment map 
    DbObjectMap map = new FulfillmentDbMap(Fulfillment.class, "ecomm_transaction");

    //map the base transaction data members
    fillInDbMap(map);

    //map the fulfillment data members.
    map.addMapping(new DbIdMapping("id", 
                                   Fulfillment.DATA_TYPE,
                                   "pk1",
                                   DbMapping.Use.OUTPUT,
                                   DbMapping.Use.NONE,
                                   true));
    // The shared stage mapping instance is added, so every map built by this method refers to the
    // same bound stage values.
    map.addMapping(FULFILLMENT_STAGE_MAPPING);

    return map;
  }
}
