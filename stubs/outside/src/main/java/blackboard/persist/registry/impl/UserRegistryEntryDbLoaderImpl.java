/* Stand-in for the host web platform's UserRegistryEntryDbLoader implementation: selects from user_registry. */
package blackboard.persist.registry.impl;

import blackboard.data.registry.RegistryEntryDef;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.registry.UserRegistryEntryDbLoader;

import java.util.List;

public class UserRegistryEntryDbLoaderImpl extends NewBaseDbLoader<UserRegistryEntry>
    implements UserRegistryEntryDbLoader
{
    @Override
    public List<UserRegistryEntry> loadByKeyAndValue(final String key, final String value)
        throws PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere(RegistryEntryDef.KEY, key);
        query.addWhere(RegistryEntryDef.VALUE, value);
        return loadList(query, null);
    }

    @Override
    public List<UserRegistryEntry> loadByKey(final String key) throws PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere(RegistryEntryDef.KEY, key);
        return loadList(query, null);
    }

    @Override
    public UserRegistryEntry loadByKeyAndUserId(final String key, final Id userId)
        throws KeyNotFoundException, PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(UserRegistryEntryDbMap.MAP);
        query.addWhere(RegistryEntryDef.KEY, key);
        query.addWhere(RegistryEntryDef.USER_ID, userId);
        return loadObject(query, null);
    }
}
