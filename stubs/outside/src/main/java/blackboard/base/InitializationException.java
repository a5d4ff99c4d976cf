/* Stand-in for the host web platform's InitializationException: a platform service could not start. */
package blackboard.base;

public class InitializationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
}
