/* Stand-in for the host web platform's ConnectionNotAvailableException: no database connection could be opened. */
package blackboard.db;

public class ConnectionNotAvailableException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConnectionNotAvailableException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
