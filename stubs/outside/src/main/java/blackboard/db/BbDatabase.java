/* Stand-in for the host web platform's BbDatabase: the host's PostgreSQL database of the one virtual installation. */
package blackboard.db;

import blackboard.platform.vxi.data.VirtualInstallation;

public class BbDatabase
{
    private final ConnectionManager _connectionManager;

    /** The database of the installation: jdbc:postgresql://host:port/uid with its user and password. */
    public BbDatabase(VirtualInstallation vi)
    {
        String url = "jdbc:postgresql://" + vi.getDbHost() + ":" + vi.getDbPort() + "/" + vi.getBbUid();
        _connectionManager = new ConnectionManager(url, vi.getDbUser(), vi.getDbPass());
    }

    public ConnectionManager getConnectionManager()
    {
        return _connectionManager;
    }

    /** Always false: the host database is PostgreSQL. */
    public boolean isSqlServer()
    {
        return false;
    }
}
