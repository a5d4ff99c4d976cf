/* Stand-in for the host web platform's DbIdMapping: an Id attribute in an integer key column (pk1 or a reference to one). */
package blackboard.persist.impl.mapping;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PkId;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DbIdMapping extends DbMapping
{
    private final DataType _dataType;

    public DbIdMapping(final String name, final DataType dataType, final String columnName, final Use insertUse,
                       final Use updateUse, final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
        _dataType = dataType;
    }

    /**
     * The type of the ids read from the column.
     */
    public DataType getDataType()
    {
        return _dataType;
    }

    /**
     * A PkId's pk1; NULL for Id.UNSET_ID or null.
     */
    @Override
    public Object toDb(final Object value)
    {
        return value instanceof PkId ? Integer.valueOf(((PkId) value).getPk1()) : null;
    }

    /**
     * A PkId of this mapping's type; Id.UNSET_ID for NULL.
     */
    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        final int pk1 = rs.getInt(getColumnName());
        return rs.wasNull() ? Id.UNSET_ID : Id.generateId(_dataType, pk1);
    }

    @Override
    protected int getSqlType()
    {
        return Types.INTEGER;
    }
}
