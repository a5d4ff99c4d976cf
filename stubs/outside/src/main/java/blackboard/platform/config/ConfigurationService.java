/* Stand-in for the host web platform's ConfigurationService: resolves file names against the home folder (bbhost.home, default the working directory). */
package blackboard.platform.config;

import java.io.File;

public class ConfigurationService
{
    /** An absolute name as it is; a relative one under bbhost.home (default user.dir). */
    public File resolveFile(String name)
    {
        File file = new File(name);
        if (file.isAbsolute())
        {
            return file;
        }
        String home = System.getProperty("bbhost.home", System.getProperty("user.dir"));
        return new File(home, name);
    }
}
