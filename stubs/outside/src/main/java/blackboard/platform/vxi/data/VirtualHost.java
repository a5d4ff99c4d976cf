/* Stand-in for the host web platform's VirtualHost: the host name of the one installation (bbhost.hostname). */
package blackboard.platform.vxi.data;

public class VirtualHost
{
    private final String _hostname;

    /** Reads bbhost.hostname, default localhost. */
    public VirtualHost()
    {
        _hostname = System.getProperty("bbhost.hostname", "localhost");
    }

    public String getHostname()
    {
        return _hostname;
    }
}
