/* Stand-in for the host web platform's UserRegistryEntryDbPersister: stores per-user settings. */
package blackboard.persist.registry;

import blackboard.data.ValidationException;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.DbPersisterFactory;
import blackboard.persist.PersistenceException;
import blackboard.persist.Persister;

public interface UserRegistryEntryDbPersister extends Persister
{
    String TYPE = "UserRegistryEntryDbPersister";

    DbPersisterFactory<UserRegistryEntryDbPersister> Default =
        DbPersisterFactory.newInstance(UserRegistryEntryDbPersister.class, TYPE);

    /**
     * Inserts the entry, or updates the user's entry with the same key when there is one.
     */
    void persist(UserRegistryEntry entry) throws ValidationException, PersistenceException;
}
