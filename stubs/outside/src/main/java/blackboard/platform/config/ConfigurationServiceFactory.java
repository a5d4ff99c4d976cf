/* Stand-in for the host web platform's ConfigurationServiceFactory: hands out the configuration service. */
package blackboard.platform.config;

public final class ConfigurationServiceFactory
{
    private static final ConfigurationService INSTANCE = new ConfigurationService();

    private ConfigurationServiceFactory()
    {
    }

    public static ConfigurationService getInstance()
    {
        return INSTANCE;
    }
}
