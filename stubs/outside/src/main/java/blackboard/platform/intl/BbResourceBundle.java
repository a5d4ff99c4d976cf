/* Stand-in for the host web platform's BbResourceBundle: a java.util.ResourceBundle whose missing keys read as the key itself. */
package blackboard.platform.intl;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class BbResourceBundle
{
    private final ResourceBundle _bundle;
    private final Locale _locale;

    /** @param bundle the bundle, or null when none was found (then every key reads as itself) */
    BbResourceBundle(ResourceBundle bundle, Locale locale)
    {
        _bundle = bundle;
        _locale = locale;
    }

    /** The text of the key, or the key itself when the bundle lacks it. */
    public String getString(String key)
    {
        if (key != null && _bundle != null && _bundle.containsKey(key))
        {
            return _bundle.getString(key);
        }
        return key;
    }

    /** The text of the key with {0}, {1}, ... filled from args (java.text.MessageFormat). */
    public String getString(String key, Object... args)
    {
        return new MessageFormat(getString(key), _locale).format(args);
    }

    /** The text of the key, or the key itself when the bundle lacks it. */
    public String getStringWithDefault(String key)
    {
        return getString(key);
    }
}
