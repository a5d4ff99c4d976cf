/* Stand-in for the host web platform's ConnectionManager: opens JDBC connections to the host database. */
package blackboard.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionManager
{
    private final String _url;
    private final String _user;
    private final String _password;

    public ConnectionManager(String url, String user, String password)
    {
        _url = url;
        _user = user;
        _password = password;
    }

    /** A new connection (auto-commit on); hand it back with releaseConnection. */
    public Connection getConnection() throws ConnectionNotAvailableException
    {
        try
        {
            return DriverManager.getConnection(_url, _user, _password);
        }
        catch (SQLException e)
        {
            throw new ConnectionNotAvailableException("Cannot connect to " + _url + ": " + e.getMessage(), e);
        }
    }

    /** Closes the connection; null and close failures are ignored. */
    public void releaseConnection(Connection conn)
    {
        if (conn == null)
        {
            return;
        }
        try
        {
            conn.close();
        }
        catch (SQLException e)
        {
            // nothing more to do with a connection that cannot be closed
        }
    }
}
