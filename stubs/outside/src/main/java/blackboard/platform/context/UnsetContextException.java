/* Stand-in for the host web platform's UnsetContextException: no context was set where one was needed. */
package blackboard.platform.context;

public class UnsetContextException extends Exception
{
    private static final long serialVersionUID = 1L;
}
