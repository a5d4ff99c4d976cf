/*
 * Sends the plug-in's log messages either to its own file and standard output, or to the
 * Blackboard log service. The choice is made on each call by whether the ecomm_config_file system
 * property is set. On the local route the first message runs initProperties, which reads the log
 * settings once and opens the append-mode writer that every later call shares; the level filter
 * and timestamp apply only on this route. The logError, logInfo, logPerf and logDebug helpers all
 * end in log, and getLogFileContent reads back the tail of the local file. A separate Blackboard
 * file log, defined on first use, records transactions.
 */
package com.melnofen.webcas.util;

import blackboard.data.transaction.Transaction;
import blackboard.platform.BbServiceException;
import blackboard.platform.filesystem.FileSystemServiceFactory;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.platform.log.LogServiceFactory;

import com.melnofen.webcas.PropertiesManager;
import com.melnofen.webcas.server.UserGroupManagerServerImpl;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogWriter {
	/**
	 * Lower numbers are more severe, and log passes a message when its level is at most _logLevel.
	 * For example, INFO (2) lets ERROR, PERF and INFO through and drops DEBUG (3).
	 */
	private static final int ERROR = 0;
	private static final int PERF = 1;
	private static final int INFO = 2;
	private static final int DEBUG = 3;

	/**
	 * These defaults last only until initProperties runs. It always overwrites the three flags,
	 * and overwrites the level when log.level is given or reading fails, so setters called before
	 * the first local log can be undone.
	 */
	private static int _logLevel = DEBUG;
	private static FileWriter _out = null;
	private static boolean _logToSystem = true;
    private static boolean _logToFile = true;
	private static boolean _logTime = true;
	/**
	 * Volatile so that the unsynchronized check in log sees a finished initialization.
	 * initProperties checks it again under the class lock, so only one thread opens the writer.
	 */
	private static volatile boolean _isPropInited = false;
	private static String _logFile = "webcas.log";
	
    public static final String TXN_LOG_NAME = "ecommerce_txns";
	
	/**
	 * Each flag is true only when its property equals "true" ignoring case, so a missing property
	 * turns that output off. A log.level value that is not DEBUG, INFO or PERF falls to ERROR.
	 */
	private static synchronized void initProperties() {
		if (_isPropInited) return;
		try{
		    String prop = PropertiesManager.getInstance().getProperty("log.to.file");
		    _logToFile = prop != null && prop.equalsIgnoreCase("true");
		    
		    prop = PropertiesManager.getInstance().getProperty("log.to.systemio");
		    _logToSystem = prop != null && prop.equalsIgnoreCase("true");
		    
		    prop = PropertiesManager.getInstance().getProperty("log.timestamp");
		    _logTime = prop != null && prop.equalsIgnoreCase("true");
		    
		    prop = PropertiesManager.getInstance().getProperty("log.file");
		    if(prop != null) _logFile = prop;
		    
		    prop = PropertiesManager.getInstance().getProperty("log.level");
		    if(prop != null) {
		    	if(prop.equalsIgnoreCase("DEBUG")) _logLevel = DEBUG;
		    	else if(prop.equalsIgnoreCase("INFO")) _logLevel = INFO;
		    	else if(prop.equalsIgnoreCase("PERF")) _logLevel = PERF;
		    	else _logLevel = ERROR;
		    }
		}
		catch(Exception e) {
		    // If any property read throws, all output is switched on at DEBUG without timestamps.
		    _logToSystem = true;
		    _logToFile = true;
			_logTime = false;
			_logLevel = DEBUG;
		}
		
		try {
			// Append mode adds to the existing file across restarts. A relative name resolves
			// against the JVM working directory.
			_out = new FileWriter(_logFile, true);
		} catch (IOException e) {
			System.out.println("Cannot create webcas log file: " + e.getMessage());
            e.printStackTrace(System.out);
		}
		
		// Without a writer, file logging is switched off and standard output is forced on, so
		// messages still go somewhere.
		if(_out == null) {
		    _logToFile = false;
		    _logToSystem = true;  // Always want to log somewhere
		}
		
		_isPropInited = true;
	}
	
	/**
	 * Writes the message if its level is enabled.
	 * 
	 * @param msg
	 */
	public static void log(String msg, int level) {
		// Without a config file, log through the Blackboard log service
	    String configFile = System.getProperty("ecomm_config_file");
	    
	    // The route is decided on every call, so changing ecomm_config_file at runtime switches
	    // destinations. Only this branch uses _logLevel, _logTime and the file.
	    if(configFile != null) {
  		    if(!_isPropInited) initProperties();
  
  		    if(_logTime) msg = (new Date()).toString() + ":" + msg;
  		    
  		    // Only log it if the correct level is specified for the message
  		    if(level <= LogWriter._logLevel) {
  		    	
  		        // First log to the file
  			    if(_logToFile) {
  					try {
  	                    // Flushing after each write keeps the file current for getLogFileContent,
  	                    // which reads it through a separate reader.
  	                    _out.write(msg + "\n");
  	                    _out.flush();
  
  					} catch (IOException e) {
  						System.out.println("Error writing in webcas log: " + e);
  	                    e.printStackTrace(System.out);
  					}
  				}
  	
  			    // Then log it to system output
  				if(_logToSystem) {
  					System.out.println(msg);
  				}
  			}
	    }
	    else {
	        // The Blackboard service applies its own filtering. PERF messages are sent as
	        // warnings, and a level that matches none of the four constants is dropped.
	        LogService logger = LogServiceFactory.getInstance();

	        if(level == DEBUG) {
	            logger.logDebug(msg);
	        }
	        else if(level == INFO) {
	            logger.logInfo(msg);
	        }
            else if(level == PERF) {
                logger.logWarning(msg);
            }
	        else if(level == ERROR) {
	            logger.logError(msg);
	        }
	    }
	}
	
	private static String getStacktrace(Exception e) {
	    StringWriter sw = new StringWriter();
	    e.printStackTrace(new PrintWriter(sw));
	    
	    return sw.toString();
	}
	
    /**
     * Writes two ERROR entries, the message and then the full stack trace; when local timestamps
     * are on, each entry gets its own prefix.
     */
    public static void logError(Exception e) {
        LogWriter.logError(e.getMessage());
        LogWriter.logError(getStacktrace(e));
    }
    
    public static void logError(String msg) {
        LogWriter.log(msg, LogWriter.ERROR);
    }

    public static void logError(String msg, Exception e) {
        LogWriter.logError(msg);
        LogWriter.logError(e);
    }
	
    public static void logPerf(String msg, Date start) {
        Date now = new Date();
        // Example: a start taken 250 ms earlier with msg "load" gives "Perf:250\t ms used to
        // load".
        msg = "Perf:" + (now.getTime() - start.getTime()) + "\t ms used to " + msg;
        
        LogWriter.log(msg, LogWriter.PERF);
    }

	public static void logInfo(String msg) {
		LogWriter.log(msg, LogWriter.INFO);
	}
	
    public static void logDebug(Exception e) {
        LogWriter.logDebug(e.getMessage());
        LogWriter.logDebug(getStacktrace(e));
    }

	public static void logDebug(String msg) {
		LogWriter.log(msg, LogWriter.DEBUG);
	}

    public static void logDebug(String msg, Exception e) {
        LogWriter.logDebug(msg);
        LogWriter.logDebug(e);
    }
    
	/**
	 * Writes the class's toString and the message as two separate DEBUG entries.
	 */
	public static void logDebug(Class<? extends UserGroupManagerServerImpl> name, String msg) {
		LogWriter.log("DEBUG: " + name, LogWriter.DEBUG);
	    LogWriter.log(msg, LogWriter.DEBUG);
	}

	/**
	 * There is no range check, so any int becomes the threshold; for example, -1 drops every local
	 * message, ERROR included.
	 */
	public static void setLogLevel(int level) {
		_logLevel = level;
	}

	public static void setLogError() {
	    setLogLevel(ERROR);		
	}
	
	public static void setLogInfo() {
		setLogLevel(INFO);
	}
	
	public static void setLogDebug() {
		setLogLevel(DEBUG);
	}
	
	public static void setLogToSystem(boolean s) {
		_logToSystem = s;
	}

	public static void setLogToFile(boolean s) {
		_logToFile = s;
	}

	public static void setLogTime(boolean s) {
		_logTime = s;
	}

	public static boolean getLogToSystem() {
		return _logToSystem;
	}

	public static boolean getLogToFile() {
		return _logToFile;
	}

	public static boolean getLogTime() {
		return _logTime;
	}

    public static int getLogLevel() {
        return(_logLevel);
    }

	public static String getLogFileContent() {
		// _out is null both when the file could not be opened and before any local log call has
		// run initProperties.
		if(_out == null) return("Sorry, no log file exists, please turn on the LogToFile option");
		
		int len = 1024, off = 0;
		char[] buf = new char[len];
		// By default the Queue keeps at most 10 chunks. A 25,000-character file yields 25 chunks
		// of up to 1024, and only the last 10 are returned: 9 × 1024 + 424 = 9640 characters,
		// often starting mid-line.
		Queue logQueue = new Queue(); // keeps only the last chunks of the log file
		
		try {
			FileReader logFile = new FileReader(_logFile);
			
			while(logFile != null) {
				int read = logFile.read(buf, off, len);
				if(read == -1) break;
				
				logQueue.push(new String(buf, 0, read));
				buf = new char[len];
			}
			
			logFile.close();
		}
		catch(Exception e) {
			LogWriter.logError("Error getting the log file " + e);
		}
		
		
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < logQueue.size(); i++) {
			String tmp = (String)logQueue.elementAt(i);
			sb.append(tmp);
		}
		
		return(Converter.replace(sb.toString(), "<br>", "\n"));
	}

	/**
	 * Returns the shared writer. It is null until initProperties has run on the local route, and
	 * also when the file could not be opened.
	 */
	public static FileWriter getFileWriter() {
		return(_out);
	}

    public static void initTxnLog() throws BbServiceException
    {
        LogService logSvc = LogServiceFactory.getInstance();

        // The file sits in the Blackboard logs directory under the fixed name, with DEBUG
        // verbosity so that the logDebug entries from logTransaction are kept.
        File file = new File(FileSystemServiceFactory.getInstance().getLogsDirectory(), TXN_LOG_NAME);
        logSvc.defineNewFileLog(TXN_LOG_NAME, file.getAbsolutePath(), 
        LogService.Verbosity.DEBUG, false);
    }

    private static Log getTxnLog() throws BbServiceException
    {
        LogService logSvc = LogServiceFactory.getInstance();
        Log txnLog = logSvc.getConfiguredLog(TXN_LOG_NAME);

        // Defines the log on first use and then asks for it again. The result can still be null,
        // which logTransaction turns into an exception.
        if(txnLog == null)
        {
            initTxnLog();
            txnLog = logSvc.getConfiguredLog(TXN_LOG_NAME);
        }

        return(txnLog);
    }

    public static void logTransaction(Transaction txn) throws BbServiceException
    {
        Log txnLog = getTxnLog();

        if(null == txnLog)
            throw new BbServiceException("The ecommerce transaction log is not defined.");
        
        txnLog.logDebug(txn.toString());
    }
    
    /**
     * Lookup failures are written to the debug log instead of being thrown. Nothing is written
     * when rootCause or the log is null, and txn must be non-null when both are present.
     */
    public static void logTransactionFailure(Throwable rootCause, Transaction txn)
    {
        Log txnLog = null;

        try
        {
            txnLog = getTxnLog();
        }
        catch(BbServiceException bse)
        {
            logDebug("Cannot get transaction log: " + bse);
        }

        if(null != rootCause && null != txnLog)
        {
            txnLog.logDebug("Transaction " + txn.getId().toExternalString() + " failed to log to database: " + rootCause.getMessage());            
        }
    }
}
