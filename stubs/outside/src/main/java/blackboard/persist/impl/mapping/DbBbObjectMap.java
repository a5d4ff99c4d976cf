/* Stand-in for the host web platform's DbBbObjectMap: the object map of a BbObject class and its table. */
package blackboard.persist.impl.mapping;

public class DbBbObjectMap extends DbObjectMap
{
    public DbBbObjectMap(final Class<?> objectClass, final String tableName)
    {
        super(objectClass, tableName);
    }
}
