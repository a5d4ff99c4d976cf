/* Stand-in for the host web platform's persistence service: gives the database persistence manager. */
package blackboard.platform.persistence;

import blackboard.persist.BbPersistenceManager;

public class PersistenceService
{
    private BbPersistenceManager _manager;

    public synchronized BbPersistenceManager getDbPersistenceManager()
    {
        if (_manager == null)
        {
            _manager = new BbPersistenceManager();
        }
        return _manager;
    }
}
