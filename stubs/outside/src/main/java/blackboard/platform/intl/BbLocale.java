/* Stand-in for the host web platform's locale object: the JVM's default locale and its writing direction. */
package blackboard.platform.intl;

import java.awt.ComponentOrientation;
import java.util.Locale;

public class BbLocale
{
    private final Locale _locale;

    BbLocale(Locale locale)
    {
        _locale = locale;
    }

    public boolean getIsLeftToRight()
    {
        return ComponentOrientation.getOrientation(_locale).isLeftToRight();
    }

    public Locale getLocaleObject()
    {
        return _locale;
    }
}
