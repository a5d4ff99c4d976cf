/* Stand-in for the host web platform's SystemRegistryEntryDbLoader: loads host settings by key. */
package blackboard.persist.registry;

import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.DbLoaderFactory;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.sql.Connection;

public interface SystemRegistryEntryDbLoader extends Loader
{
    String TYPE = "SystemRegistryEntryDbLoader";

    DbLoaderFactory<SystemRegistryEntryDbLoader> Default =
        DbLoaderFactory.newInstance(SystemRegistryEntryDbLoader.class, TYPE);

    /**
     * KeyNotFoundException when no entry has the key.
     */
    SystemRegistryEntry loadByKey(String key) throws KeyNotFoundException, PersistenceException;

    SystemRegistryEntry loadByKey(String key, Connection con) throws KeyNotFoundException, PersistenceException;
}
