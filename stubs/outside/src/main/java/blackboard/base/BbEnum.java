/* Stand-in for the host web platform's BbEnum: a named constant whose values are listed per class in declaration order. */
package blackboard.base;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BbEnum implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The values of each enum class, in the order they were constructed (declaration order). */
    private static final Map<Class<?>, List<BbEnum>> VALUES = new HashMap<Class<?>, List<BbEnum>>();

    private final String _fieldName;

    protected BbEnum(String fieldName)
    {
        _fieldName = fieldName;
        synchronized (VALUES)
        {
            List<BbEnum> list = VALUES.get(getClass());
            if (list == null)
            {
                list = new ArrayList<BbEnum>();
                VALUES.put(getClass(), list);
            }
            list.add(this);
        }
    }

    public String toFieldName()
    {
        return _fieldName;
    }

    /**
     * All values of the class, in declaration order; aliases such as DEFAULT are not repeated.
     * The returned array's component type is the class itself.
     */
    public static BbEnum[] getValues(Class<?> enumClass)
    {
        try
        {
            // Runs the class's static initializer, which constructs its values.
            Class.forName(enumClass.getName(), true, enumClass.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException(enumClass.getName(), e);
        }
        synchronized (VALUES)
        {
            List<BbEnum> list = VALUES.get(enumClass);
            int size = (list == null) ? 0 : list.size();
            BbEnum[] values = (BbEnum[]) Array.newInstance(enumClass, size);
            for (int i = 0; i < size; i++)
            {
                values[i] = list.get(i);
            }
            return values;
        }
    }

    /**
     * The value of the class with this field name.
     *
     * @throws IllegalArgumentException if the class has no such value
     */
    public static BbEnum fromFieldName(String fieldName, Class<?> enumClass)
    {
        BbEnum[] values = getValues(enumClass);
        for (int i = 0; i < values.length; i++)
        {
            if (values[i].toFieldName().equals(fieldName))
            {
                return values[i];
            }
        }
        throw new IllegalArgumentException("No " + enumClass.getName() + " named " + fieldName);
    }

    /**
     * The value of the class for its external string, which is its field name.
     *
     * @throws IllegalArgumentException if the class has no such value
     */
    public static BbEnum fromExternalString(String externalString, Class<?> enumClass)
    {
        return fromFieldName(externalString, enumClass);
    }

    /** Marks a value as its class's default and returns it. */
    protected static BbEnum defineDefault(BbEnum defaultValue)
    {
        return defaultValue;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }
        BbEnum other = (BbEnum) obj;
        return (_fieldName == null) ? other._fieldName == null : _fieldName.equals(other._fieldName);
    }

    @Override
    public int hashCode()
    {
        return getClass().getName().hashCode() * 31 + ((_fieldName == null) ? 0 : _fieldName.hashCode());
    }

    @Override
    public String toString()
    {
        return _fieldName;
    }
}
