/* Stand-in for the host web platform's DbObjectMap: ties a data class to a table through its mappings. */
package blackboard.persist.impl.mapping;

import blackboard.data.BbObject;
import blackboard.persist.PersistenceException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DbObjectMap
{
    private final Class<?> _objectClass;
    private final String _tableName;
    private final List<DbMapping> _mappings = new ArrayList<DbMapping>();

    protected DbObjectMap(final Class<?> objectClass, final String tableName)
    {
        _objectClass = objectClass;
        _tableName = tableName;
    }

    public void addMapping(final DbMapping mapping)
    {
        _mappings.add(mapping);
    }

    public Class<?> getObjectClass()
    {
        return _objectClass;
    }

    public String getTableName()
    {
        return _tableName;
    }

    public List<DbMapping> getMappings()
    {
        return Collections.unmodifiableList(_mappings);
    }

    /**
     * The mapping of attribute name; IllegalArgumentException when there is none.
     */
    public DbMapping getMapping(final String name)
    {
        for (final DbMapping mapping : _mappings)
        {
            if (mapping.getName().equals(name))
            {
                return mapping;
            }
        }
        throw new IllegalArgumentException("No mapping named " + name + " for table " + _tableName);
    }

    /**
     * The mapping of the row's key, or null when there is none.
     */
    public DbMapping getPrimaryKeyMapping()
    {
        for (final DbMapping mapping : _mappings)
        {
            if (mapping.isPrimaryKey())
            {
                return mapping;
            }
        }
        return null;
    }

    /**
     * A new object of the mapped class filled from the current row. The class needs a no-argument
     * constructor (of any access); abstract classes cannot be built.
     */
    public BbObject readRow(final ResultSet rs) throws SQLException, PersistenceException
    {
        final BbObject object = newObject();
        for (final DbMapping mapping : _mappings)
        {
            object.getBbAttributes().setObject(mapping.getName(), mapping.fromDb(rs));
        }
        return object;
    }

    private BbObject newObject() throws PersistenceException
    {
        if (Modifier.isAbstract(_objectClass.getModifiers()))
        {
            throw new PersistenceException("Cannot build an object of abstract class " + _objectClass.getName()
                    + " from table " + _tableName);
        }
        try
        {
            final Constructor<?> constructor = _objectClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (BbObject) constructor.newInstance();
        }
        catch (final ReflectiveOperationException e)
        {
            throw new PersistenceException("Cannot build an object of class " + _objectClass.getName(), e);
        }
    }
}
