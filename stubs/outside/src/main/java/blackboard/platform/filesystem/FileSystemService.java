/* Stand-in for the host web platform's FileSystemService: the logs folder and the installation's data folder. */
package blackboard.platform.filesystem;

import blackboard.platform.config.ConfigurationServiceFactory;

import java.io.File;

public class FileSystemService
{
    /** bbhost.logs.dir, default logs under bbhost.home; created when missing. */
    public File getLogsDirectory()
    {
        return folder("bbhost.logs.dir", "logs");
    }

    /** bbhost.data.dir, default vi_data under bbhost.home; created when missing. */
    public File getVIDataDirectory()
    {
        return folder("bbhost.data.dir", "vi_data");
    }

    private File folder(String property, String defaultName)
    {
        String path = System.getProperty(property);
        File dir = (path != null) ? new File(path) : ConfigurationServiceFactory.getInstance().resolveFile(defaultName);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }
}
