/* Stand-in for the host web platform's Persister: marker of the interfaces that store and delete objects. */
package blackboard.persist;

public interface Persister
{
}
