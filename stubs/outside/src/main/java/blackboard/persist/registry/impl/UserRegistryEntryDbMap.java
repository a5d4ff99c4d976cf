/* Stand-in for the host web platform's user registry mapping: UserRegistryEntry on table user_registry. */
package blackboard.persist.registry.impl;

import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;
import blackboard.persist.impl.mapping.DbStringMapping;

public final class UserRegistryEntryDbMap
{
    public static final DbObjectMap MAP = new DbBbObjectMap(UserRegistryEntry.class, "user_registry");

    static
    {
        MAP.addMapping(new DbIdMapping(RegistryEntryDef.ID, UserRegistryEntry.DATA_TYPE, "pk1",
                DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        MAP.addMapping(new DbIdMapping(RegistryEntryDef.USER_ID, User.DATA_TYPE, "users_pk1",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping(RegistryEntryDef.KEY, "registry_key",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
        MAP.addMapping(new DbStringMapping(RegistryEntryDef.VALUE, "registry_value",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }

    private UserRegistryEntryDbMap()
    {
    }
}
