/* Stand-in for the host web platform's Loader: marker of the interfaces that load stored objects. */
package blackboard.persist;

public interface Loader
{
}
