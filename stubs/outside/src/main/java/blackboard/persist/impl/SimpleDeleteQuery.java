/* Stand-in for the host web platform's SimpleDeleteQuery: deletes the rows whose named attributes equal given values. */
package blackboard.persist.impl;

import blackboard.persist.impl.mapping.DbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class SimpleDeleteQuery extends Query
{
    private final DbObjectMap _map;
    private final Conditions _conditions;

    public SimpleDeleteQuery(final DbObjectMap map)
    {
        _map = map;
        _conditions = new Conditions(map);
    }

    /**
     * Adds "column of mapping name = value" (IS NULL for a null value).
     */
    public void addWhere(final String name, final Object value)
    {
        _conditions.add(name, value);
    }

    @Override
    protected Statement prepareStatement(final Connection con) throws SQLException
    {
        final PreparedStatement stmt = con.prepareStatement("DELETE FROM " + _map.getTableName() + _conditions.toSql());
        _conditions.bind(stmt, 1);
        return stmt;
    }

    /**
     * Deleting no row is not an error.
     */
    @Override
    protected void executeStatement(final Statement stmt) throws SQLException
    {
        ((PreparedStatement) stmt).executeUpdate();
    }

    @Override
    public String toString()
    {
        return "delete from " + _map.getTableName() + _conditions;
    }
}
