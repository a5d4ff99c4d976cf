/* Stand-in for the host web platform's AbstractFileManager: base of the managers that locate an object's files. */
package blackboard.platform.filesystem;

import blackboard.persist.Id;
import blackboard.platform.intl.BundleManagerFactory;

import java.io.File;

public abstract class AbstractFileManager
{
    /** The object's folder on disk. */
    public abstract File getRootDirectory(Id id) throws FileSystemException;

    /** The object's folder as a web path. */
    public abstract String getWebRootDirectory(Id id) throws FileSystemException;

    /** The message for an error key, from the plug-in's bundle "ecommerce" (the key itself when it lacks it). */
    protected String buildMessage(String key)
    {
        return BundleManagerFactory.getInstance().getBundle("ecommerce").getString(key);
    }
}
