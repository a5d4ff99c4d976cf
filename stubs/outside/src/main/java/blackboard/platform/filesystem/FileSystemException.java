/* Stand-in for the host web platform's FileSystemException: a file or folder could not be reached. */
package blackboard.platform.filesystem;

public class FileSystemException extends Exception
{
    private static final long serialVersionUID = 1L;

    public FileSystemException(String msg, Exception cause)
    {
        super(msg, cause);
    }
}
