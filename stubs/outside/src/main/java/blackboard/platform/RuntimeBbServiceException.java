/* Stand-in for the host web platform's RuntimeBbServiceException: a platform service failed (unchecked). */
package blackboard.platform;

public class RuntimeBbServiceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
}
