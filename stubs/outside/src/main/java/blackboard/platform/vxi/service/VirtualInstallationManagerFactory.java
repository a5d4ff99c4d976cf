/* Stand-in for the host web platform's VirtualInstallationManagerFactory: hands out the installation manager. */
package blackboard.platform.vxi.service;

public final class VirtualInstallationManagerFactory
{
    private static final VirtualInstallationManager INSTANCE = new VirtualInstallationManager();

    private VirtualInstallationManagerFactory()
    {
    }

    public static VirtualInstallationManager getInstance()
    {
        return INSTANCE;
    }
}
