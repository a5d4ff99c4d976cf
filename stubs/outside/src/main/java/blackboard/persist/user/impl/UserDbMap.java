/* Stand-in for the host web platform's user mapping: User on table users. */
package blackboard.persist.user.impl;

import blackboard.data.user.User;
import blackboard.data.user.UserDef;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;
import blackboard.persist.impl.mapping.DbStringMapping;

public final class UserDbMap
{
    public static final DbObjectMap MAP = new DbBbObjectMap(User.class, "users");

    static
    {
        MAP.addMapping(new DbIdMapping(UserDef.ID, User.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
        addString(UserDef.USER_NAME, "user_id");
        addString(UserDef.GIVEN_NAME, "firstname");
        addString(UserDef.FAMILY_NAME, "lastname");
        addString(UserDef.EMAIL_ADDRESS, "email");
        addString(UserDef.STUDENT_ID, "student_id");
        addString(UserDef.BATCH_UID, "batch_uid");
        addString(UserDef.CARD_NUMBER, "card_number");
        addString(UserDef.STREET_1, "street_1");
        addString(UserDef.STREET_2, "street_2");
        addString(UserDef.CITY, "city");
        addString(UserDef.STATE, "state");
        addString(UserDef.ZIP_CODE, "zip_code");
        addString(UserDef.COUNTRY, "country");

        final DbBbEnumMapping systemRole = new DbBbEnumMapping(UserDef.SYSTEM_ROLE, "system_role",
                DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
        for (final User.SystemRole role : User.SystemRole.getValues())
        {
            systemRole.bind(role, role.toFieldName());
        }
        systemRole.setDefault(User.SystemRole.NONE);
        MAP.addMapping(systemRole);
    }

    private UserDbMap()
    {
    }

    private static void addString(final String name, final String column)
    {
        MAP.addMapping(new DbStringMapping(name, column, DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
    }
}
