/* Stand-in for the host web platform's DataType: the kind of object an Id points at. */
package blackboard.persist;

import java.io.Serializable;

public class DataType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The type of ids that point at nothing in particular (e.g. another system's key).
     */
    public static final DataType NULL_DATA_TYPE = new DataType(null);

    private final Class<?> _dataClass;

    public DataType(final Class<?> dataClass)
    {
        _dataClass = dataClass;
    }

    @Override
    public boolean equals(final Object other)
    {
        return other instanceof DataType && _dataClass == ((DataType) other)._dataClass;
    }

    @Override
    public int hashCode()
    {
        return _dataClass == null ? 0 : _dataClass.getName().hashCode();
    }

    @Override
    public String toString()
    {
        return _dataClass == null ? "NULL_DATA_TYPE" : _dataClass.getName();
    }
}
