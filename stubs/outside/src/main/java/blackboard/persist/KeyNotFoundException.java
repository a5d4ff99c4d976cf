/* Stand-in for the host web platform's KeyNotFoundException: no row has the key asked for. */
package blackboard.persist;

public class KeyNotFoundException extends PersistenceException
{
    private static final long serialVersionUID = 1L;

    public KeyNotFoundException(final String message)
    {
        super(message);
    }
}
