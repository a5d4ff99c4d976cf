/*
 * Builds the field-to-column map for Deposit objects stored in the ecomm_transaction table. The
 * static block first fills a stage enum mapping, binding each Deposit.Stage value to its field
 * name, then builds DEPOSIT_MAP. That map adds the shared transaction columns from fillInDbMap, an
 * id mapped to pk1, and that stage mapping. The loader and persister implementations read
 * DEPOSIT_MAP.
 */
package blackboard.persist.transaction.impl;

import blackboard.ecomm.transaction.Deposit;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

public class DepositDbMap extends TransactionDbMap
{
  /**
   * Built once in the static block, after DEPOSIT_STAGE_MAPPING. Both the deposit loader and the
   * deposit persister query through it.
   */
  public static final DbObjectMap DEPOSIT_MAP;
  public static final DbBbEnumMapping DEPOSIT_STAGE_MAPPING;

  static 
  {
    // With n stage values the loop below binds indexes 0 through n-1, each value once.
    Deposit.Stage[] stageValues = Deposit.Stage.getValues();
    int numStageValues = stageValues.length;

    // Must be assigned before createDepositDbMap runs, because that method adds this mapping to
    // the map. Moving the map creation above this line would add a null mapping.
    DEPOSIT_STAGE_MAPPING = new DbBbEnumMapping("Stage", 
                                                "stage",
                                                DbMapping.Use.INPUT,
                                                DbMapping.Use.INPUT,
                                                false);
    for (int i = 0; i < numStageValues; i++ )
      DEPOSIT_STAGE_MAPPING.bind(stageValues[i],
                                 stageValues[i].toFieldName());

    // Registers Deposit.Stage.DEFAULT with the mapping after the bound values.
    DEPOSIT_STAGE_MAPPING.setDefault(Deposit.Stage.DEFAULT);

    // Runs last, so the stage mapping it adds is already fully bound.
    DEPOSIT_MAP = createDepositDbMap();
  }

  public DepositDbMap(Class<?> objectClass, String strTableName)
  {
    super(objectClass, strTableName);
  }

  /**
   * Each call builds a new map object but reuses the single DEPOSIT_STAGE_MAPPING instance.
   */
  public static final DbObjectMap createDepositDbMap()
  {
    //create deposit map 
    DbObjectMap map = new DepositDbMap(Deposit.class, "ecomm_transaction");

    //map the base transaction data members
    fillInDbMap(map);

    //map the deposit data members.
    map.addMapping(new DbIdMapping("id", 
                                   Deposit.DATA_TYPE,
                                   "pk1",
                                   DbMapping.Use.OUTPUT,
                                   DbMapping.Use.NONE,
                                   true));
    // Adds the same stage mapping object that the static block bound.
    map.addMapping(DEPOSIT_STAGE_MAPPING);
    return map;
  }
}
