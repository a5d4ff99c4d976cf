/* Stand-in for the host web platform's DbBbEnumMapping: a BbEnum attribute in a text column, through bound strings. */
package blackboard.persist.impl.mapping;

import blackboard.base.BbEnum;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DbBbEnumMapping extends DbMapping
{
    private final List<BbEnum> _values = new ArrayList<BbEnum>();
    private final List<String> _dbValues = new ArrayList<String>();
    private BbEnum _default;

    public DbBbEnumMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                           final boolean primaryKey)
    {
        super(name, columnName, insertUse, updateUse, primaryKey);
    }

    /**
     * Stores value as dbValue.
     */
    public void bind(final BbEnum value, final String dbValue)
    {
        _values.add(value);
        _dbValues.add(dbValue);
    }

    /**
     * The value read for a column value that no binding has.
     */
    public void setDefault(final BbEnum value)
    {
        _default = value;
    }

    /**
     * The bound string; NULL for null; IllegalArgumentException for an unbound value.
     */
    @Override
    public Object toDb(final Object value)
    {
        if (value == null)
        {
            return null;
        }
        final int index = _values.indexOf(value);
        if (index < 0)
        {
            throw new IllegalArgumentException("No binding for " + value + " in mapping " + getName());
        }
        return _dbValues.get(index);
    }

    /**
     * The bound value; null for NULL, the default for an unbound string.
     */
    @Override
    public Object fromDb(final ResultSet rs) throws SQLException
    {
        final String dbValue = rs.getString(getColumnName());
        if (dbValue == null)
        {
            return null;
        }
        final int index = _dbValues.indexOf(dbValue);
        return index < 0 ? _default : _values.get(index);
    }

    @Override
    protected int getSqlType()
    {
        return Types.VARCHAR;
    }
}
