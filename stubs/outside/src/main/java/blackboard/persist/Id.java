/* Stand-in for the host web platform's Id: the key of a stored object; UNSET_ID before it is stored. */
package blackboard.persist;

import java.io.Serializable;

public class Id implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The id of an object not stored yet. Every plain Id (not a PkId) equals it.
     */
    public static final Id UNSET_ID = new Id(DataType.NULL_DATA_TYPE);

    private final DataType _dataType;

    protected Id(final DataType dataType)
    {
        _dataType = dataType;
    }

    /**
     * The id of row pk1 of the given type.
     */
    public static Id generateId(final DataType dataType, final int pk1)
    {
        return new PkId(dataType, pk1);
    }

    public DataType getDataType()
    {
        return _dataType;
    }

    public String toExternalString()
    {
        return "UNSET_ID";
    }

    @Override
    public boolean equals(final Object other)
    {
        return other != null && other.getClass() == Id.class && getClass() == Id.class;
    }

    @Override
    public int hashCode()
    {
        return 0;
    }

    @Override
    public String toString()
    {
        return toExternalString();
    }
}
