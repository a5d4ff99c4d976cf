/* Stand-in for the host web platform's query base: prepares one statement and runs it on a given or a fresh connection. */
package blackboard.persist.impl;

import blackboard.db.ConnectionManager;
import blackboard.db.ConnectionNotAvailableException;
import blackboard.persist.PersistenceException;
import blackboard.platform.db.JdbcServiceFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class Query
{
    /**
     * The statement to run, with its parameters bound.
     */
    protected abstract Statement prepareStatement(Connection con) throws SQLException;

    /**
     * Runs the prepared statement and takes in its outcome.
     */
    protected abstract void executeStatement(Statement stmt) throws SQLException, PersistenceException;

    /**
     * Runs this query on con; a null con means one from the host database's connection manager,
     * released afterwards. SQL and connection failures become PersistenceException.
     */
    public void run(final Connection con) throws PersistenceException
    {
        ConnectionManager connMgr = null;
        Connection connection = con;
        try
        {
            if (connection == null)
            {
                connMgr = JdbcServiceFactory.getInstance().getDefaultDatabase().getConnectionManager();
                connection = connMgr.getConnection();
            }
            final Statement stmt = prepareStatement(connection);
            try
            {
                executeStatement(stmt);
            }
            finally
            {
                stmt.close();
            }
        }
        catch (final SQLException e)
        {
            throw new PersistenceException("Query failed: " + this + ": " + e.getMessage(), e);
        }
        catch (final ConnectionNotAvailableException e)
        {
            throw new PersistenceException("No connection to the host database", e);
        }
        finally
        {
            if (connMgr != null)
            {
                connMgr.releaseConnection(connection);
            }
        }
    }
}
