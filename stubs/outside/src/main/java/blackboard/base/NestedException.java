/* Stand-in for the host web platform's NestedException: a checked exception that may carry a cause. */
package blackboard.base;

public class NestedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NestedException(String msg)
    {
        super(msg);
    }

    public NestedException(String msg, Exception nestedException)
    {
        super(msg, nestedException);
    }
}
