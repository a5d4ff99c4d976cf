/* Stand-in for the host web platform's UserDbLoader implementation: selects from users. */
package blackboard.persist.user.impl;

import blackboard.data.user.User;
import blackboard.data.user.UserDef;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.impl.NewBaseDbLoader;
import blackboard.persist.impl.SimpleSelectQuery;
import blackboard.persist.user.UserDbLoader;

public class UserDbLoaderImpl extends NewBaseDbLoader<User> implements UserDbLoader
{
    @Override
    public User loadById(final Id id) throws KeyNotFoundException, PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
        query.addWhere(UserDef.ID, id);
        return loadObject(query, null);
    }

    @Override
    public User loadByUserName(final String userName) throws KeyNotFoundException, PersistenceException
    {
        final SimpleSelectQuery query = new SimpleSelectQuery(UserDbMap.MAP);
        query.addWhere(UserDef.USER_NAME, userName);
        return loadObject(query, null);
    }
}
