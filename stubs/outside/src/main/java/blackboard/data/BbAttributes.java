/* Stand-in for the host web platform's BbObject attribute bag: named values of a data object. */
package blackboard.data;

import blackboard.base.BbEnum;
import blackboard.persist.Id;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BbAttributes implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> _values = new HashMap<String, Object>();

    public void setObject(final String name, final Object value)
    {
        _values.put(name, value);
    }

    public Object getObject(final String name)
    {
        return _values.get(name);
    }

    public void setString(final String name, final String value)
    {
        _values.put(name, value);
    }

    public String getString(final String name)
    {
        return (String) _values.get(name);
    }

    /**
     * The string, or "" when it is null.
     */
    public String getSafeString(final String name)
    {
        final String value = getString(name);
        return value == null ? "" : value;
    }

    public void setCalendar(final String name, final Calendar value)
    {
        _values.put(name, value);
    }

    public Calendar getCalendar(final String name)
    {
        return (Calendar) _values.get(name);
    }

    public void setInteger(final String name, final Integer value)
    {
        _values.put(name, value);
    }

    public Integer getInteger(final String name)
    {
        return (Integer) _values.get(name);
    }

    /**
     * The integer, or 0 when it is null.
     */
    public Integer getSafeInteger(final String name)
    {
        final Integer value = getInteger(name);
        return value == null ? Integer.valueOf(0) : value;
    }

    public void setId(final String name, final Id value)
    {
        _values.put(name, value);
    }

    public Id getId(final String name)
    {
        return (Id) _values.get(name);
    }

    public void setBbEnum(final String name, final BbEnum value)
    {
        _values.put(name, value);
    }

    public BbEnum getBbEnum(final String name)
    {
        return (BbEnum) _values.get(name);
    }
}
