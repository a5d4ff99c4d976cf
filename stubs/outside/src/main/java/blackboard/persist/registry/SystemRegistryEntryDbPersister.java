/* Stand-in for the host web platform's SystemRegistryEntryDbPersister: stores host settings by key. */
package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.SystemRegistryEntry;
import blackboard.persist.DbPersisterFactory;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

import java.sql.Connection;

public interface SystemRegistryEntryDbPersister extends Persister
{
    String TYPE = "SystemRegistryEntryDbPersister";

    DbPersisterFactory<SystemRegistryEntryDbPersister> Default =
        DbPersisterFactory.newInstance(SystemRegistryEntryDbPersister.class, TYPE);

    /**
     * Inserts the entry, or updates the entry with the same key when there is one.
     */
    void persist(SystemRegistryEntry entry) throws ValidationException, PersistenceException;

    void persist(SystemRegistryEntry entry, Connection con) throws ValidationException, PersistenceException;
}
