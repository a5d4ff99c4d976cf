/* Stand-in for the host web platform's ValidationException: a data object failed validation before storing. */
package blackboard.data;

public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ValidationException(final String message)
    {
        super(message);
    }
}
