/* Stand-in for the host web platform's AbstractFileManager: base of the managers that locate an object's files. */
package blackboard.platform.filesystem;

import blackboard.persist.Id;

import java.io.File;

public abstract class AbstractFileManager
{
    /** The object's folder on disk. */
    public abstract File getRootDirectory(Id id) throws FileSystemException;

    /** The object's folder as a web path. */
    public abstract String getWebRootDirectory(Id id) throws FileSystemException;

    /** The message for an error key; here the key itself. */
    protected String buildMessage(String key)
    {
        return key;
    }
}
