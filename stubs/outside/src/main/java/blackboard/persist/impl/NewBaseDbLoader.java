/* Stand-in for the host web platform's NewBaseDbLoader: base of loaders, running select queries. */
package blackboard.persist.impl;

import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseDbLoader<T>
{
    /**
     * The first object the query selects; KeyNotFoundException when it selects none. A null con
     * means a connection of its own.
     */
    @SuppressWarnings("unchecked")
    protected T loadObject(final SelectQuery query, final Connection con)
        throws KeyNotFoundException, PersistenceException
    {
        query.run(con);
        if (query.getResults().isEmpty())
        {
            throw new KeyNotFoundException("Nothing found: " + query);
        }
        return (T) query.getResult();
    }

    /**
     * All objects the query selects (an empty list for none). A null con means a connection of its own.
     */
    @SuppressWarnings("unchecked")
    protected List<T> loadList(final SelectQuery query, final Connection con) throws PersistenceException
    {
        query.run(con);
        return new ArrayList<T>((List<T>) (List<?>) query.getResults());
    }
}
