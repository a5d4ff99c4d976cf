/* Stand-in for the host web platform's BbMailManagerFactory: hands out the mail manager. */
package blackboard.platform.email;

public final class BbMailManagerFactory
{
    private static final BbMailManager INSTANCE = new BbMailManager();

    private BbMailManagerFactory()
    {
    }

    public static BbMailManager getInstance()
    {
        return INSTANCE;
    }
}
