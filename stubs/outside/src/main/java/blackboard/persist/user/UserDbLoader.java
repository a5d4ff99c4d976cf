/* Stand-in for the host web platform's UserDbLoader: loads host users. */
package blackboard.persist.user;

import blackboard.data.user.User;
import blackboard.persist.DbLoaderFactory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.Loader;
import blackboard.persist.PersistenceException;

public interface UserDbLoader extends Loader
{
    String TYPE = "UserDbLoader";

    DbLoaderFactory<UserDbLoader> Default = DbLoaderFactory.newInstance(UserDbLoader.class, TYPE);

    /**
     * KeyNotFoundException when no user has the id.
     */
    User loadById(Id id) throws KeyNotFoundException, PersistenceException;

    /**
     * KeyNotFoundException when no user has the user name.
     */
    User loadByUserName(String userName) throws KeyNotFoundException, PersistenceException;
}
