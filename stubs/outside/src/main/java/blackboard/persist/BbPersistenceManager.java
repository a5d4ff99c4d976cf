/* Stand-in for the host web platform's BbPersistenceManager: runs queries against the host database. */
package blackboard.persist;

import blackboard.persist.impl.Query;

public class BbPersistenceManager
{
    private final DatabaseContainer _container = new DatabaseContainer();

    public DatabaseContainer getContainer()
    {
        return _container;
    }

    /**
     * Runs the query on a connection of its own.
     */
    public void runDbQuery(final Query query) throws PersistenceException
    {
        query.run(null);
    }
}
