/* Stand-in for the host web platform's UserRegistryEntryDbLoader: loads per-user settings. */
package blackboard.persist.registry;

import blackboard.data.registry.UserRegistryEntry;
import blackboard.persist.DbLoaderFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

import java.util.List;

public interface UserRegistryEntryDbLoader extends Loader
{
    String TYPE = "UserRegistryEntryDbLoader";

    DbLoaderFactory<UserRegistryEntryDbLoader> Default =
        DbLoaderFactory.newInstance(UserRegistryEntryDbLoader.class, TYPE);

    /**
     * The entries of every user with this key and value (empty when none).
     */
    List<UserRegistryEntry> loadByKeyAndValue(String key, String value) throws PersistenceException;

    /**
     * The entries of every user with this key (empty when none).
     */
    List<UserRegistryEntry> loadByKey(String key) throws PersistenceException;

    /**
     * KeyNotFoundException when the user has no entry with the key.
     */
    UserRegistryEntry loadByKeyAndUserId(String key, Id userId) throws KeyNotFoundException, PersistenceException;
}
