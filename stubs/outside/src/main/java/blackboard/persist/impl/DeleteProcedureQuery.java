/* Stand-in for the host web platform's DeleteProcedureQuery: the host calls a delete procedure; here a plain DELETE by the named attributes. */
package blackboard.persist.impl;

import blackboard.persist.impl.mapping.DbObjectMap;

public class DeleteProcedureQuery extends SimpleDeleteQuery
{
    public DeleteProcedureQuery(final DbObjectMap map)
    {
        super(map);
    }

    /**
     * Parameter name is a mapped attribute name (e.g. "id"); the row must have that value.
     */
    public void addParameter(final String name, final Object value)
    {
        addWhere(name, value);
    }
}
