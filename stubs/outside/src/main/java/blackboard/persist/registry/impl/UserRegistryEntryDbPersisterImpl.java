/* Stand-in for the host web platform's UserRegistryEntryDbPersister implementation: inserts or updates user_registry. */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.registry.UserRegistryEntryDbPersister;

public class UserRegistryEntryDbPersisterImpl extends NewBaseDbPersister<UserRegistryEntry>
    implements UserRegistryEntryDbPersister
{
    /**
     * An entry not loaded from the table takes the id of the user's stored entry with its key, if
     * any, so that one row per user and key is kept.
     */
    @Override
    public void persist(final UserRegistryEntry entry) throws ValidationException, PersistenceException
    {
        if (!(entry.getId() instanceof PkId))
        {
            try
            {
                final UserRegistryEntry stored = UserRegistryEntryDbLoader.Default.getInstance()
                        .loadByKeyAndUserId(entry.getKey(), entry.getUserId());
                entry.getBbAttributes().setId(RegistryEntryDef.ID, stored.getId());
            }
            catch (final KeyNotFoundException e)
            {
                // a new key for this user: inserted below
            }
        }
        doPersist(UserRegistryEntryDbMap.MAP, entry, null);
    }
}
