/* Stand-in for the host web platform's PersistenceException: loading or storing failed. */
package blackboard.persist;

public class PersistenceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PersistenceException(final String message)
    {
        super(message);
    }

    public PersistenceException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
