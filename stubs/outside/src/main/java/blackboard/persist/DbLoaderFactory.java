/* Stand-in for the host web platform's DbLoaderFactory: gives the one implementation (impl.XImpl) of loader interface X. */
package blackboard.persist;

public class DbLoaderFactory<T>
{
    private final Class<T> _type;
    private T _instance;

    private DbLoaderFactory(final Class<T> type)
    {
        _type = type;
    }

    /**
     * The factory of loader interface type; the name (the interface's TYPE) is not needed here.
     */
    public static <T> DbLoaderFactory<T> newInstance(final Class<T> type, final String name)
    {
        return new DbLoaderFactory<T>(type);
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
