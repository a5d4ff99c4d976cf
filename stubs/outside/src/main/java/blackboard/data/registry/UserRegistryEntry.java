/* Stand-in for the host web platform's UserRegistryEntry: a key/value setting of one user (a row of user_registry). */
package blackboard.data.registry;

import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

public class UserRegistryEntry extends BbObject
{
    private static final long serialVersionUID = 1L;

    public static final DataType DATA_TYPE = new DataType(UserRegistryEntry.class);

    public UserRegistryEntry()
    {
        _bbAttributes.setId(RegistryEntryDef.USER_ID, Id.UNSET_ID);
    }

    @Override
    public DataType getDataType()
    {
        return DATA_TYPE;
    }

    public Id getUserId()
    {
        return _bbAttributes.getId(RegistryEntryDef.USER_ID);
    }

    public void setUserId(final Id userId)
    {
        _bbAttributes.setId(RegistryEntryDef.USER_ID, userId);
    }

    public String getKey()
    {
        return _bbAttributes.getString(RegistryEntryDef.KEY);
    }

    public void setKey(final String key)
    {
        _bbAttributes.setString(RegistryEntryDef.KEY, key);
    }

    public String getValue()
    {
        return _bbAttributes.getString(RegistryEntryDef.VALUE);
    }

    public void setValue(final String value)
    {
        _bbAttributes.setString(RegistryEntryDef.VALUE, value);
    }
}
