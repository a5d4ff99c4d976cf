/* Stand-in for the host web platform's BundleManagerFactory: hands out the bundle manager. */
package blackboard.platform.intl;

public final class BundleManagerFactory
{
    private static final BundleManager INSTANCE = new BundleManager();

    private BundleManagerFactory()
    {
    }

    public static BundleManager getInstance()
    {
        return INSTANCE;
    }
}
