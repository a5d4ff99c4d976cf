/* Stand-in for the host web platform's BbServiceException: a platform service failed (checked). */
package blackboard.platform;

public class BbServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public BbServiceException(String msg)
    {
        super(msg);
    }
}
