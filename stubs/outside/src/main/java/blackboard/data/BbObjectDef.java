/* Stand-in for the host web platform's BbObjectDef: attribute names every BbObject has. */
package blackboard.data;

public interface BbObjectDef
{
    /**
     * The object's id (an Id, Id.UNSET_ID until the object is stored).
     */
    String ID = "id";
}
