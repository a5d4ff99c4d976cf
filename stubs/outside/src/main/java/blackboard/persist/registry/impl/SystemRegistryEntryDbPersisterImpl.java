/* Stand-in for the host web platform's SystemRegistryEntryDbPersister implementation: inserts or updates system_registry by key. */
package blackboard.persist.registry.impl;

import blackboard.data.ValidationException;
import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PkId;
import blackboard.persist.impl.NewBaseDbPersister;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;
import blackboard.persist.registry.SystemRegistryEntryDbPersister;

import java.sql.Connection;

public class SystemRegistryEntryDbPersisterImpl extends NewBaseDbPersister<SystemRegistryEntry>
    implements SystemRegistryEntryDbPersister
{
    @Override
    public void persist(final SystemRegistryEntry entry) throws ValidationException, PersistenceException
    {
        persist(entry, null);
    }

    /**
     * An entry not loaded from the table takes the id of the stored entry with its key, if any, so
     * that one row per key is kept.
     */
    @Override
    public void persist(final SystemRegistryEntry entry, final Connection con)
        throws ValidationException, PersistenceException
    {
        if (!(entry.getId() instanceof PkId))
        {
            try
            {
                final SystemRegistryEntry stored = SystemRegistryEntryDbLoader.Default.getInstance()
                        .loadByKey(entry.getKey(), con);
                entry.getBbAttributes().setId(RegistryEntryDef.ID, stored.getId());
            }
            catch (final KeyNotFoundException e)
            {
                // a new key: inserted below
            }
        }
        doPersist(SystemRegistryEntryDbMap.MAP, entry, con);
    }
}
