/* Stand-in for the host web platform's LogServiceFactory: hands out the log service. */
package blackboard.platform.log;

public final class LogServiceFactory
{
    private static LogService _instance;

    private LogServiceFactory()
    {
    }

    public static synchronized LogService getInstance()
    {
        if (_instance == null)
        {
            _instance = new LogService();
        }
        return _instance;
    }
}
