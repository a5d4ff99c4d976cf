/* Stand-in for the host web platform's JDBC service: gives the host database of the one installation. */
package blackboard.platform.db;

import blackboard.db.BbDatabase;
import blackboard.platform.vxi.data.VirtualInstallation;

public class JdbcService
{
    private BbDatabase _default;

    public synchronized BbDatabase getDefaultDatabase()
    {
        if (_default == null)
        {
            _default = new BbDatabase(new VirtualInstallation());
        }
        return _default;
    }
}
