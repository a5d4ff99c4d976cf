/* Stand-in for the host web platform's FileSystemServiceFactory: hands out the file system service. */
package blackboard.platform.filesystem;

public final class FileSystemServiceFactory
{
    private static final FileSystemService INSTANCE = new FileSystemService();

    private FileSystemServiceFactory()
    {
    }

    public static FileSystemService getInstance()
    {
        return INSTANCE;
    }
}
