/* Stand-in for the host web platform's DbPersisterFactory: gives the one implementation (impl.XImpl) of persister interface X. */
package blackboard.persist;

public class DbPersisterFactory<T>
{
    private final Class<T> _type;
    private T _instance;

    private DbPersisterFactory(final Class<T> type)
    {
        _type = type;
    }

    /**
     * The factory of persister interface type; the name (the interface's TYPE) is not needed here.
     */
    public static <T> DbPersisterFactory<T> newInstance(final Class<T> type, final String name)
    {
        return new DbPersisterFactory<T>(type);
    }

    /**
     * The implementation, created on first use; IllegalStateException when it cannot be found.
     */
    public synchronized T getInstance()
    {
        if (_instance == null)
        {
            _instance = ImplementationFinder.newImplementation(_type);
        }
        return _instance;
    }
}
