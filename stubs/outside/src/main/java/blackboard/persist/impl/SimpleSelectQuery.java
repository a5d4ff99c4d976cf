/* Stand-in for the host web platform's SimpleSelectQuery: selects the mapped objects whose named attributes equal given values. */
package blackboard.persist.impl;

import blackboard.persist.PersistenceException;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SimpleSelectQuery extends SelectQuery
{
    private final DbObjectMap _map;
    private final Conditions _conditions;

    public SimpleSelectQuery(final DbObjectMap map)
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
        final StringBuilder sql = new StringBuilder("SELECT ");
        boolean first = true;
        for (final DbMapping mapping : _map.getMappings())
        {
            if (!first)
            {
                sql.append(", ");
            }
            sql.append(mapping.getColumnName());
            first = false;
        }
        sql.append(" FROM ").append(_map.getTableName()).append(_conditions.toSql());
        final PreparedStatement stmt = con.prepareStatement(sql.toString());
        _conditions.bind(stmt, 1);
        return stmt;
    }

    @Override
    protected void processRow(final ResultSet rst) throws SQLException, PersistenceException
    {
        addResult(_map.readRow(rst));
    }

    @Override
    public String toString()
    {
        return "select from " + _map.getTableName() + _conditions;
    }
}
