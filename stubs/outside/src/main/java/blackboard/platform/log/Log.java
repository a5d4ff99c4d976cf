/* Stand-in for the host web platform's Log: writes timestamped lines to a file and/or stderr, up to a verbosity. */
package blackboard.platform.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log
{
    private final File _file;
    private final LogService.Verbosity _verbosity;
    private final boolean _toStderr;
    private PrintWriter _out;

    /**
     * @param file the file lines are appended to (its folder is created), or null for none
     * @param verbosity the most detailed level written
     * @param toStderr whether lines also go to stderr
     */
    Log(File file, LogService.Verbosity verbosity, boolean toStderr)
    {
        _file = file;
        _verbosity = verbosity;
        _toStderr = toStderr;
    }

    public void logDebug(String msg)
    {
        log(LogService.Verbosity.DEBUG, msg, null);
    }

    public void logDebug(String msg, Throwable t)
    {
        log(LogService.Verbosity.DEBUG, msg, t);
    }

    public void logInfo(String msg)
    {
        log(LogService.Verbosity.INFORMATION, msg, null);
    }

    public void logInfo(String msg, Throwable t)
    {
        log(LogService.Verbosity.INFORMATION, msg, t);
    }

    public void logWarning(String msg)
    {
        log(LogService.Verbosity.WARNING, msg, null);
    }

    public void logWarning(String msg, Throwable t)
    {
        log(LogService.Verbosity.WARNING, msg, t);
    }

    public void logError(String msg)
    {
        log(LogService.Verbosity.ERROR, msg, null);
    }

    public void logError(String msg, Throwable t)
    {
        log(LogService.Verbosity.ERROR, msg, t);
    }

    private synchronized void log(LogService.Verbosity level, String msg, Throwable t)
    {
        if (level.compareTo(_verbosity) > 0)
        {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " - " + level + " - " + msg;
        if (_toStderr)
        {
            System.err.println(line);
            if (t != null)
            {
                t.printStackTrace(System.err);
            }
        }
        PrintWriter out = getWriter();
        if (out != null)
        {
            out.println(line);
            if (t != null)
            {
                t.printStackTrace(out);
            }
            out.flush();
        }
    }

    private PrintWriter getWriter()
    {
        if (_out == null && _file != null)
        {
            try
            {
                File parent = _file.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.exists())
                {
                    parent.mkdirs();
                }
                _out = new PrintWriter(new FileWriter(_file, true));
            }
            catch (IOException e)
            {
                System.err.println("Cannot open log file " + _file + ": " + e.getMessage());
            }
        }
        return _out;
    }
}
