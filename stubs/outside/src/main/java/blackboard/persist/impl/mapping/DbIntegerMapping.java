/* Stand-in for the host web platform's DbIntegerMapping: an Integer attribute in an integer column. */
package blackboard.persist.impl.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DbIntegerMapping extends DbMapping
{
    public DbIntegerMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                            final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
    }

    @Override
    public Object toDb(final Object value)
    {
        return value;
    }

    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        final int value = rs.getInt(getColumnName());
        return rs.wasNull() ? null : Integer.valueOf(value);
    }

    @Override
    protected int getSqlType()
    {
        return Types.INTEGER;
    }
}
