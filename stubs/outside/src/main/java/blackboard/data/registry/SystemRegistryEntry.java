/* Stand-in for the host web platform's SystemRegistryEntry: a key/value setting of the host (a row of system_registry). */
package blackboard.data.registry;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class SystemRegistryEntry extends BbObject
{
    private static final long serialVersionUID = 1L;

    public static final DataType DATA_TYPE = new DataType(SystemRegistryEntry.class);

    @Override
    public DataType getDataType()
    {
        return DATA_TYPE;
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
