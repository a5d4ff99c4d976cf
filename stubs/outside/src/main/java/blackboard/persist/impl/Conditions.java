/* Stand-in helper of the host web platform's simple queries: "column = ?" conditions by mapped attribute name. */
package blackboard.persist.impl;

import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

final class Conditions
{
    private final DbObjectMap _map;
    private final List<DbMapping> _mappings = new ArrayList<DbMapping>();
    private final List<Object> _values = new ArrayList<Object>();

    Conditions(final DbObjectMap map)
    {
        _map = map;
    }

    void add(final String name, final Object value)
    {
        _mappings.add(_map.getMapping(name));
        _values.add(value);
    }

    /**
     * " WHERE a = ? AND b IS NULL", or "" without conditions.
     */
    String toSql()
    {
        final StringBuilder sql = new StringBuilder();
        for (int i = 0; i < _mappings.size(); i++)
        {
            sql.append(i == 0 ? " WHERE " : " AND ");
            sql.append(_mappings.get(i).getColumnName());
            sql.append(_mappings.get(i).toDb(_values.get(i)) == null ? " IS NULL" : " = ?");
        }
        return sql.toString();
    }

    /**
     * Binds the non-null values from parameter index on.
     */
    void bind(final PreparedStatement stmt, final int index) throws SQLException
    {
        int next = index;
        for (int i = 0; i < _mappings.size(); i++)
        {
            if (_mappings.get(i).toDb(_values.get(i)) != null)
            {
                _mappings.get(i).setParameter(stmt, next++, _values.get(i));
            }
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < _mappings.size(); i++)
        {
            text.append(i == 0 ? " where " : " and ");
            text.append(_mappings.get(i).getName()).append('=').append(_values.get(i));
        }
        return text.toString();
    }
}
