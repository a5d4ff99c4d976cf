/* Stand-in for the host web platform's DbMapping: ties one attribute of a data object to one column. */
package blackboard.persist.impl.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class DbMapping
{
    /**
     * How a column takes part in an insert or an update: not at all, written from the object, or
     * produced by the database (a generated key).
     */
    public enum Use
    {
        NONE, INPUT, OUTPUT
    }

    private final String _name;
    private final String _columnName;
    private final Use _insertUse;
    private final Use _updateUse;
    private final boolean _primaryKey;

    /**
     * @param name the attribute name
     * @param columnName the column
     * @param insertUse the use on insert
     * @param updateUse the use on update
     * @param primaryKey whether the column is the row's key
     */
    protected DbMapping(final String name, final String columnName, final Use insertUse, final Use updateUse,
                        final boolean primaryKey)
    {
        _name = name;
        _columnName = columnName;
        _insertUse = insertUse;
        _updateUse = updateUse;
        _primaryKey = primaryKey;
    }

    public String getName()
    {
        return _name;
    }

    public String getColumnName()
    {
        return _columnName;
    }

    public Use getInsertUse()
    {
        return _insertUse;
    }

    public Use getUpdateUse()
    {
        return _updateUse;
    }

    public boolean isPrimaryKey()
    {
        return _primaryKey;
    }

    /**
     * The JDBC value of an attribute value; null for SQL NULL.
     */
    public abstract Object toDb(Object value);

    /**
     * The attribute value read from this mapping's column of the current row.
     */
    public abstract Object fromDb(ResultSet rs) throws SQLException;

    /**
     * The java.sql.Types type used for a NULL parameter.
     */
    protected abstract int getSqlType();

    /**
     * Binds an attribute value as parameter index.
     */
    public void setParameter(final PreparedStatement stmt, final int index, final Object value) throws SQLException
    {
        final Object dbValue = toDb(value);
        if (dbValue == null)
        {
            stmt.setNull(index, getSqlType());
        }
        else
        {
            stmt.setObject(index, dbValue);
        }
    }
}
