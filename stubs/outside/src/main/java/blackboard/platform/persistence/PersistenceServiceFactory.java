/* Stand-in for the host web platform's PersistenceServiceFactory: hands out the persistence service. */
package blackboard.platform.persistence;

public final class PersistenceServiceFactory
{
    private static final PersistenceService INSTANCE = new PersistenceService();

    private PersistenceServiceFactory()
    {
    }

    public static PersistenceService getInstance()
    {
        return INSTANCE;
    }
}
