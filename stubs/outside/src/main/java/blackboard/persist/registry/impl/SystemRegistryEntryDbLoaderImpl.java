/* Stand-in for the host web platform's SystemRegistryEntryDbLoader implementation: selects from system_registry. */
package blackboard.persist.registry.impl;

import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.SystemRegistryEntryDbLoader;

import java.sql.Connection;

public class SystemRegistryEntryDbLoaderImpl extends NewBaseDbLoader<SystemRegistryEntry>
    implements SystemRegistryEntryDbLoader
{
    @Override
    public SystemRegistryEntry loadByKey(final String key) throws KeyNotFoundException, PersistenceException
    {
        return loadByKey(key, null);
    }

    @Override
    public SystemRegistryEntry loadByKey(final String key, final Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(SystemRegistryEntryDbMap.MAP);
        query.addWhere(RegistryEntryDef.KEY, key);
        return loadObject(query, con);
    }
}
