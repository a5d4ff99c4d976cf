/* Stand-in for the host web platform's NewBaseDbPersister: base of persisters, inserting or updating mapped objects. */
package blackboard.persist.impl;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbObjectMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseDbPersister<T>
{
    /**
     * Stores target (a BbObject) through map. While its key attribute is unset it inserts the
     * columns whose insert use is INPUT and sets the key to the generated pk1; otherwise it updates
     * the columns whose update use is INPUT in the row with that key (KeyNotFoundException when
     * there is none). A null con means a connection of its own.
     */
    protected void doPersist(final DbObjectMap map, final T target, final Connection con)
        throws ValidationException, PersistenceException
    {
        final BbObject object = (BbObject) target;
        final DbMapping key = map.getPrimaryKeyMapping();
        if (key != null && object.getBbAttributes().getObject(key.getName()) instanceof PkId)
        {
            new UpdateQuery(map, object, key).run(con);
        }
        else
        {
            new InsertQuery(map, object, key).run(con);
        }
    }

    /**
     * Runs query; a null con means a connection of its own.
     */
    protected void runQuery(final Query query, final Connection con) throws PersistenceException
    {
        query.run(con);
    }

    private static List<DbMapping> inputs(final DbObjectMap map, final boolean insert)
    {
        final List<DbMapping> inputs = new ArrayList<DbMapping>();
        for (final DbMapping mapping : map.getMappings())
        {
            if ((insert ? mapping.getInsertUse() : mapping.getUpdateUse()) == DbMapping.Use.INPUT)
            {
                inputs.add(mapping);
            }
        }
        return inputs;
    }

    private static final class InsertQuery extends Query
    {
        private final DbObjectMap _map;
        private final BbObject _object;
        private final DbMapping _key;

        InsertQuery(final DbObjectMap map, final BbObject object, final DbMapping key)
        {
            _map = map;
            _object = object;
            _key = key;
        }

        @Override
        protected Statement prepareStatement(final Connection con) throws SQLException
        {
            final List<DbMapping> inputs = inputs(_map, true);
            final StringBuilder columns = new StringBuilder();
            final StringBuilder values = new StringBuilder();
            for (int i = 0; i < inputs.size(); i++)
            {
                columns.append(i == 0 ? "" : ", ").append(inputs.get(i).getColumnName());
                values.append(i == 0 ? "?" : ", ?");
            }
            final String sql = "INSERT INTO " + _map.getTableName() + " (" + columns + ") VALUES (" + values + ")";
            final PreparedStatement stmt = _key == null ? con.prepareStatement(sql)
                    : con.prepareStatement(sql, new String[] { _key.getColumnName() });
            for (int i = 0; i < inputs.size(); i++)
            {
                inputs.get(i).setParameter(stmt, i + 1, _object.getBbAttributes().getObject(inputs.get(i).getName()));
            }
            return stmt;
        }

        @Override
        protected void executeStatement(final Statement stmt) throws SQLException
        {
            ((PreparedStatement) stmt).executeUpdate();
            if (_key == null)
            {
                return;
            }
            final ResultSet keys = stmt.getGeneratedKeys();
            try
            {
                if (keys.next())
                {
                    final Id id = Id.generateId(((DbIdMapping) _key).getDataType(), keys.getInt(1));
                    _object.getBbAttributes().setId(_key.getName(), id);
                }
            }
            finally
            {
                keys.close();
            }
        }

        @Override
        public String toString()
        {
            return "insert into " + _map.getTableName();
        }
    }

    private static final class UpdateQuery extends Query
    {
        private final DbObjectMap _map;
        private final BbObject _object;
        private final DbMapping _key;

        UpdateQuery(final DbObjectMap map, final BbObject object, final DbMapping key)
        {
            _map = map;
            _object = object;
            _key = key;
        }

        @Override
        protected Statement prepareStatement(final Connection con) throws SQLException
        {
            final List<DbMapping> inputs = inputs(_map, false);
            final StringBuilder sql = new StringBuilder("UPDATE ").append(_map.getTableName()).append(" SET ");
            for (int i = 0; i < inputs.size(); i++)
            {
                sql.append(i == 0 ? "" : ", ").append(inputs.get(i).getColumnName()).append(" = ?");
            }
            sql.append(" WHERE ").append(_key.getColumnName()).append(" = ?");
            final PreparedStatement stmt = con.prepareStatement(sql.toString());
            for (int i = 0; i < inputs.size(); i++)
            {
                inputs.get(i).setParameter(stmt, i + 1, _object.getBbAttributes().getObject(inputs.get(i).getName()));
            }
            _key.setParameter(stmt, inputs.size() + 1, _object.getBbAttributes().getObject(_key.getName()));
            return stmt;
        }

        @Override
        protected void executeStatement(final Statement stmt) throws SQLException, PersistenceException
        {
            if (((PreparedStatement) stmt).executeUpdate() == 0)
            {
                throw new KeyNotFoundException("No row to update: " + this);
            }
        }

        @Override
        public String toString()
        {
            return "update " + _map.getTableName() + " where " + _key.getName() + "="
                    + _object.getBbAttributes().getObject(_key.getName());
        }
    }
}
