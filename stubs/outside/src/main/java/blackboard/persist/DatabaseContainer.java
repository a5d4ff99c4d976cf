/* Stand-in for the host web platform's DatabaseContainer: gives the host database. */
package blackboard.persist;

import blackboard.db.BbDatabase;
import blackboard.platform.db.JdbcServiceFactory;

public class DatabaseContainer
{
    public BbDatabase getBbDatabase()
    {
        return JdbcServiceFactory.getInstance().getDefaultDatabase();
    }
}
