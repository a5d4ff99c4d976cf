/* Stand-in for the host web platform's ContextManager: keeps the context set on each thread. */
package blackboard.platform.context;

import blackboard.data.user.User;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.log.LogServiceFactory;
import blackboard.platform.vxi.data.VirtualHost;
import blackboard.platform.vxi.data.VirtualInstallation;

import javax.servlet.http.HttpServletRequest;

public class ContextManager
{
    private final ThreadLocal<Context> _current = new ThreadLocal<Context>();

    /**
     * Sets the context of a request: the one installation and the user named by
     * request.getRemoteUser() (none when nobody is signed in or the user is unknown).
     */
    public Context setContext(HttpServletRequest request)
    {
        User user = null;
        String userName = request.getRemoteUser();
        if (userName != null)
        {
            try
            {
                user = UserDbLoader.Default.getInstance().loadByUserName(userName);
            }
            catch (Exception e)
            {
                LogServiceFactory.getInstance().logError("Cannot load user " + userName + " for the context", e);
            }
        }
        Context ctx = new Context(new VirtualInstallation(), new VirtualHost(), user);
        _current.set(ctx);
        return ctx;
    }

    /** Sets a context for the installation, without a user. */
    public Context setContext(VirtualInstallation vi)
    {
        Context ctx = new Context(vi, new VirtualHost(), null);
        _current.set(ctx);
        return ctx;
    }

    /** The context set on this thread, else one for the default installation without a user. */
    public Context getContext()
    {
        Context ctx = _current.get();
        if (ctx == null)
        {
            ctx = new Context(new VirtualInstallation(), new VirtualHost(), null);
        }
        return ctx;
    }

    /** Forgets the context set on this thread. */
    public void releaseContext()
    {
        _current.remove();
    }
}
