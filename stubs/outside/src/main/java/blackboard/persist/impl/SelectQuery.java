/* Stand-in for the host web platform's SelectQuery: runs a select and collects what processRow makes of each row. */
package blackboard.persist.impl;

import blackboard.persist.PersistenceException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectQuery extends Query
{
    private final List<Object> _results = new ArrayList<Object>();

    /**
     * Called for each row; adds results with addResult.
     */
    protected abstract void processRow(ResultSet rst) throws SQLException, PersistenceException;

    protected void addResult(final Object result)
    {
        _results.add(result);
    }

    /**
     * The first result, or null when there is none.
     */
    public Object getResult()
    {
        return _results.isEmpty() ? null : _results.get(0);
    }

    /**
     * All results, in row order.
     */
    public List<Object> getResults()
    {
        return _results;
    }

    @Override
    protected void executeStatement(final Statement stmt) throws SQLException, PersistenceException
    {
        _results.clear();
        final ResultSet rs = ((PreparedStatement) stmt).executeQuery();
        try
        {
            while (rs.next())
            {
                processRow(rs);
            }
        }
        finally
        {
            rs.close();
        }
    }
}
