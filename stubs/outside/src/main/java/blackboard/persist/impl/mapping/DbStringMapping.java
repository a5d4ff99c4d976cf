/* Stand-in for the host web platform's DbStringMapping: a String attribute in a text column. */
package blackboard.persist.impl.mapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class DbStringMapping extends DbMapping
{
    public DbStringMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                           final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
    }

    /**
     * The sixth argument (a column option of the host) is accepted and not used here.
     */
    public DbStringMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                           final boolean primaryKey, final boolean option)
    {
        this(name, columnName, insertUse, updateUse, primaryKey);
    }

    @Override
    public Object toDb(final Object value)
    {
        return value == null ? null : value.toString();
    }

    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        return rs.getString(getColumnName());
    }

    @Override
    protected int getSqlType()
    {
        return Types.VARCHAR;
    }
}
