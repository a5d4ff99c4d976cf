/* Stand-in for the host web platform's BbObject: a data object whose fields live in named attributes. */
package blackboard.data;

import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.io.Serializable;

public abstract class BbObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    protected BbAttributes _bbAttributes = new BbAttributes();

    protected BbObject()
    {
        _bbAttributes.setId(BbObjectDef.ID, Id.UNSET_ID);
    }

    /**
     * The id under attribute "id"; Id.UNSET_ID until the object is stored.
     */
    public Id getId()
    {
        return _bbAttributes.getId(BbObjectDef.ID);
    }

    /**
     * The attributes, for the persistence layer's mappings.
     */
    public BbAttributes getBbAttributes()
    {
        return _bbAttributes;
    }

    public DataType getDataType()
    {
        return DataType.NULL_DATA_TYPE;
    }

    @Override
    public String toString()
    {
        return getClass().getName() + ":" + getId().toExternalString();
    }
}
