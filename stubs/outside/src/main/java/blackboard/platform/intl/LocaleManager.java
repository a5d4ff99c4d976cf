/* Stand-in for the host web platform's LocaleManager: the current locale is the JVM's default locale. */
package blackboard.platform.intl;

import java.util.Locale;

public class LocaleManager
{
    public BbLocale getLocale()
    {
        return new BbLocale(Locale.getDefault());
    }
}
