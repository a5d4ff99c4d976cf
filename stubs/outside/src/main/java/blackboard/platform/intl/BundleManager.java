/* Stand-in for the host web platform's BundleManager: loads resource bundles from the classpath. */
package blackboard.platform.intl;

import blackboard.platform.log.LogServiceFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleManager
{
    /** ResourceBundle.getBundle(name) for the current locale; a missing bundle is logged and reads keys as themselves. */
    public BbResourceBundle getBundle(String name)
    {
        Locale locale = LocaleManagerFactory.getInstance().getLocale().getLocaleObject();
        ResourceBundle bundle = null;
        try
        {
            bundle = ResourceBundle.getBundle(name, locale);
        }
        catch (MissingResourceException e)
        {
            LogServiceFactory.getInstance().logWarning("Resource bundle " + name + " not found");
        }
        return new BbResourceBundle(bundle, locale);
    }
}
