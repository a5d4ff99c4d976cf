/* Stand-in for the host web platform's PkId: the Id of a row, by its pk1 column. */
package blackboard.persist;

public class PkId extends Id
{
    private static final long serialVersionUID = 1L;

    private final int _pk1;

    public PkId(final DataType dataType, final int pk1)
    {
        super(dataType);
        _pk1 = pk1;
    }

    public int getPk1()
    {
        return _pk1;
    }

    /**
     * "_<pk1>_1".
     */
    @Override
    public String toExternalString()
    {
        return "_" + _pk1 + "_1";
    }

    /**
     * Equal to a PkId with the same pk1 and data type.
     */
    @Override
    public boolean equals(final Object other)
    {
        if (!(other instanceof PkId))
        {
            return false;
        }
        final PkId id = (PkId) other;
        return _pk1 == id._pk1 && getDataType().equals(id.getDataType());
    }

    @Override
    public int hashCode()
    {
        return _pk1;
    }
}
