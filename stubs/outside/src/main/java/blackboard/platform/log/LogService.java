/*
 * Stand-in for the host web platform's LogService: the general log (every level to stderr and to
 * services.log in the logs folder) and the file logs defined by name.
 */
package blackboard.platform.log;

import blackboard.platform.filesystem.FileSystemServiceFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogService extends Log
{
    /** Log levels, least detailed first. */
    public enum Verbosity
    {
        ERROR, WARNING, INFORMATION, DEBUG
    }

    private final Map<String, Log> _fileLogs = new HashMap<String, Log>();

    LogService()
    {
        super(new File(FileSystemServiceFactory.getInstance().getLogsDirectory(), "services.log"), Verbosity.DEBUG, true);
    }

    /**
     * Defines (or redefines) the log called name, which appends to the file up to the given
     * verbosity, and also to stderr when toStderr is true.
     */
    public synchronized void defineNewFileLog(String name, String file, Verbosity verbosity, boolean toStderr)
    {
        _fileLogs.put(name, new Log(new File(file), verbosity, toStderr));
    }

    /** The log defined under that name, or null. */
    public synchronized Log getConfiguredLog(String name)
    {
        return _fileLogs.get(name);
    }
}
