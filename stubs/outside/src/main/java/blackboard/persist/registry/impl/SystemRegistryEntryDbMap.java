/* Stand-in for the host web platform's system registry mapping: SystemRegistryEntry on table system_registry. */
package blackboard.persist.registry.impl;

import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;
import blackboard.persist.impl.mapping.DbStringMapping;

public final class SystemRegistryEntryDbMap
{
    public static final DbObjectMap MAP = new DbBbObjectMap(SystemRegistryEntry.class, "system_registry");

    static
    {
        MAP.addMapping(new DbIdMapping(RegistryEntryDef.ID, SystemRegistryEntry.DATA_TYPE, "pk1",
                DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        MAP.addMapping(new DbStringMapping(RegistryEntryDef.KEY, "registry_key",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping(RegistryEntryDef.VALUE, "registry_value",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }

    private SystemRegistryEntryDbMap()
    {
    }
}
