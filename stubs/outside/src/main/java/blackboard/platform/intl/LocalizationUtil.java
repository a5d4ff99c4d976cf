/* Stand-in for the host web platform's LocalizationUtil: one-call lookups of bundle texts. */
package blackboard.platform.intl;

public final class LocalizationUtil
{
    private LocalizationUtil()
    {
    }

    /** The key's text in the named bundle, or the key itself. */
    public static String getBundleString(String bundleName, String key)
    {
        return BundleManagerFactory.getInstance().getBundle(bundleName).getString(key);
    }

    /** The key's text in the named service bundle, or the key itself. */
    public static String getServiceBundleString(String bundleName, String key)
    {
        return getBundleString(bundleName, key);
    }
}
