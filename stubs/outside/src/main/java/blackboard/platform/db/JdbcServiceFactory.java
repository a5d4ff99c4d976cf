/* Stand-in for the host web platform's JdbcServiceFactory: hands out the JDBC service. */
package blackboard.platform.db;

public final class JdbcServiceFactory
{
    private static final JdbcService INSTANCE = new JdbcService();

    private JdbcServiceFactory()
    {
    }

    public static JdbcService getInstance()
    {
        return INSTANCE;
    }
}
