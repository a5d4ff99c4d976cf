/* Stand-in for the host web platform's Context: the installation, host and user a thread works for. */
package blackboard.platform.context;

import blackboard.data.user.User;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

public class Context
{
    private final VirtualInstallation _virtualInstallation;
    private final VirtualHost _virtualHost;
    private final User _user;

    Context(VirtualInstallation virtualInstallation, VirtualHost virtualHost, User user)
    {
        _virtualInstallation = virtualInstallation;
        _virtualHost = virtualHost;
        _user = user;
    }

    public VirtualInstallation getVirtualInstallation()
    {
        return _virtualInstallation;
    }

    public VirtualHost getVirtualHost()
    {
        return _virtualHost;
    }

    /** The signed-in user, or null. */
    public User getUser()
    {
        return _user;
    }
}
