/*
 * Logs messages named by keys in the com.amazon.aws.util.logging resource bundle to the console.
 * Each public level method funnels into a log overload, which checks the shared static threshold,
 * builds an AwsLogRecord through getLogRecord (splitting the bundle entry at its first "=" into a
 * message code and text), attaches format parameters or appends a throwable's message, and hands
 * the record to a JUL logger whose only handler uses ConsoleFormatter. getString and format
 * resolve keys the same way but return the text instead of logging it.
 */
package com.amazon.aws.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The basic logging manager class.
 *
 */
public class BasicLogWriter
{
	private final boolean USE_STACK_TRACE = false;
	
	/**
	 * The resource bundle holding the log messages.
	 */
	private final ResourceBundle RB = ResourceBundle.getBundle(BasicLogWriter.class.getPackage().getName() + ".logging");
	/**
	 * The default property to use if not provided.
	 */
	private static final String UNKNOWN = "N/A";
	/**
	 * Code given to records whose key is missing from the bundle or whose entry has no "=".
	 */
	public static final String DEFAULT_ERROR_CODE = "FFFFF";
	/**
	 * Applied to both the logger and its console handler in the constructor.
	 */
	public final static Level GLOBAL_LEVEL = Level.FINE;
	
	/**
	 * The main logger class.
	 */
	protected Logger _logger = Logger.getLogger(BasicLogWriter.class.getName());
	
	/**
	 * Default logging level.
	 */
	static int _level = GLOBAL_LEVEL.intValue();
	
	/**
	 * Sets up the logger with a console handler.
	 */
	public BasicLogWriter()
	{
		_logger.setLevel(GLOBAL_LEVEL);
		
		// setup the console handler
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setLevel(GLOBAL_LEVEL);
		consoleHandler.setFormatter(new ConsoleFormatter());
		_logger.addHandler(consoleHandler);
		
		// Without this, records would also reach the root logger's handlers and be printed a
		// second time in the default JUL format.
		_logger.setUseParentHandlers(false);
	}
	
	/**
	 * Static, so one call changes the threshold for every instance; raising it to WARNING drops
	 * INFO and FINE calls before any record is built, while going below FINE lets nothing more
	 * through because the logger and handler stay at FINE.
	 */
	public static void setGlobalLevel(Level level)
	{
		_level = level.intValue();
	}

	/**
	 *
	 * @param argLevel the level to compare to
	 * @return whether or not messages of the given level are loggable
	 */
	public boolean isLoggable(Level argLevel)
    {
		// Compares JUL's numeric levels: with the default threshold of 500 (FINE), INFO at 800
		// passes and FINER at 400 is dropped.
		return argLevel.intValue() >= _level;
    }

	/**
	 * Returns the entry without its code prefix: an entry "E042=Disk full" yields "Disk full", an
	 * entry with no "=" comes back whole, and an unknown key yields the key followed by " [MISSING
	 * RESOURCE]".
	 */
	public String getString(String key)
	{
		String msg;
		try
		{
			msg = RB.getString(key);
			int index = msg.indexOf("=");
			if (index != -1)
			{
				msg = msg.substring(index+1);
			}
		}
		catch(MissingResourceException e)
		{
			msg = key + " [MISSING RESOURCE]";
		}
		return msg;
	}
	
	public void log(Level argLevel, String argMsg)
	{
		// Checking the threshold first skips the bundle lookup and record creation for filtered
		// messages.
		if (isLoggable(argLevel))
		{
			_logger.log(getLogRecord(argLevel, argMsg, false));
		}
	}

	public void log(Level argLevel, String argMsg, boolean config)
	{
		if (isLoggable(argLevel))
		{
			AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, config);
			_logger.log(logRecord);
		}
	}

    private void log(Level argLevel, String argMsg, Object argObj)
    {
		if (isLoggable(argLevel))
		{
	        AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, false);
	        // The single parameter fills a {0} placeholder when ConsoleFormatter calls
	        // formatMessage on the record.
	        logRecord.setParameters(new Object[]{argObj});
	        _logger.log(logRecord);
		}
    }

    public void log(Level argLevel, String argMsg, boolean config, Object argObj)
    {
		if (isLoggable(argLevel))
		{
	        AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, config);
	        logRecord.setParameters(new Object[]{argObj});
	        _logger.log(logRecord);
		}
    }

    public void log(Level argLevel, String argMsg, boolean config, Object argObj, Throwable argThrowable)
    {
    	// Wraps the one object in an array and defers to the array overload.
    	log(argLevel, argMsg, config, new Object[]{argObj}, argThrowable);
    }

    public void log(Level argLevel, String argMsg, boolean config, Object[] argObjs, Throwable argThrowable)
    {
		if (isLoggable(argLevel))
		{
	        AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, config);
	        logRecord.setParameters(argObjs);
	        // The throwable only changes the message text; nothing in this class calls setThrown,
	        // so ConsoleFormatter's stack trace branch is not reached by these records.
	        setExceptionMessage(logRecord, argThrowable);
	        _logger.log(logRecord);
		}
    }

    public void log(Level argLevel, String argMsg, boolean config, Object[] argObjs)
    {
		if (isLoggable(argLevel))
		{
	        AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, config);
	        logRecord.setParameters(argObjs);
	        _logger.log(logRecord);
		}
    }
    
    public void log(Level argLevel, String argMsg, boolean config, Throwable argThrowable)
    {
		if (isLoggable(argLevel))
		{
	        AwsLogRecord logRecord = getLogRecord(argLevel, argMsg, config);
	        setExceptionMessage(logRecord, argThrowable);
	        _logger.log(logRecord);
		}
    }
    
	private boolean isEmpty(String str) {
			return (str == null || str.length() == 0);
	}

    /**
     * Appends the throwable's message, or its class name if it has none, to the record's message.
     */
    private void setExceptionMessage(LogRecord logRecord, Throwable argThrowable) 
    {
		String msg = ((argThrowable == null) ? "" : argThrowable.getMessage());
		// A throwable without a message is named by its class, so a bare NullPointerException
		// turns "Save failed" into "Save failed : java.lang.NullPointerException".
		if (isEmpty(msg) && argThrowable != null) {
			msg = argThrowable.getClass().getName();
		}
		logRecord.setMessage(logRecord.getMessage() + ((msg == null) ? "" : " : " + msg));
  	}

    /**
     * Finds the first stack frame outside the logging classes.
     */
    private StackTraceElement getCaller() {
    	Throwable t = new Throwable();
    	
    	StackTraceElement[] elements = t.getStackTrace();
		StackTraceElement caller = null;
		for (StackTraceElement element : elements) {
			if (element.getClassName().endsWith("LogWriter")) {
				continue;
			} else if (element.getClassName().endsWith("Throwable")) {
				continue;
			} else {
				caller = element;
				break;
			}
		}
    	return caller;
    }
    
	/**
	 * This will format messages that have placeholders as values.
	 *
	 * @param argMsg the properties key
	 * @return the formatted string
	 */
  	public String format(String argMsg, Object obj)
  	{
		// A null argument becomes an empty string, so the placeholder shows nothing rather than
		// "null".
		if(obj == null) {
			obj = "";
		}
  		// MessageFormat receives obj as its only argument, so only {0} is filled.
  		return MessageFormat.format(getString(argMsg), obj);
  	}

	/**
	 * This will format messages that have placeholders as values.
	 *
	 * @param argMsg the properties key
	 * @return the formatted string
	 */
	public String format(String argMsg, Object[] objs)
  	{
		argMsg = getString(argMsg);
  		// With null objs the resolved text is returned as it stands, placeholders included.
  		if(objs != null) {
  			argMsg = MessageFormat.format(argMsg, objs);
  		}
		return argMsg;
  	}

  	/**
  	 * No info(String, boolean) overload exists, so false is boxed and info(String, Object) takes
  	 * it as the record's one format parameter; the config flag still ends up false.
  	 */
  	public void info(String argMsg) {
  		info(argMsg, false);
  	}
  	
    public void config(String argMsg) {
        // Config messages log at INFO but set the config flag on the record; ConsoleFormatter
        // prints them like any INFO line.
        log(Level.INFO, argMsg, true);
    }
    
    public void config(String argMsg, Object argObj) {
        log(Level.INFO, argMsg, true, argObj);
    }
    
  	public void info(String argMsg, Object argObj) {
		// Goes through the private overload, which leaves the config flag false.
		log(Level.INFO, argMsg, argObj);
    }

	public void info(String argMsg, Object[] argObjs) {
		log(Level.INFO, argMsg, false, argObjs);
	}

	public void info(String argMsg, Throwable argThrowable) {
		log(Level.INFO, argMsg, false, argThrowable);
	}

	public void info(String argMsg, Object[] argObjs, Throwable argThrowable) {
		info(argMsg, false, argObjs, argThrowable);
	}

	public void info(String argMsg, boolean config, Object[] argObjs, Throwable argThrowable) {
		log(Level.INFO, argMsg, config, argObjs, argThrowable);
	}

	public void info(String argMsg, Object argObj, Throwable argThrowable) {
		info(argMsg, false, argObj, argThrowable);
	}
	
	public void info(String argMsg, boolean config, Object argObj, Throwable argThrowable) {
		log(Level.INFO, argMsg, config, new Object[]{argObj}, argThrowable);
	}

	/**
	 * The fine, warning and severe families mirror the info overloads at their own levels, with
	 * config false wherever it is not passed.
	 */
	public void fine(String argMsg) {
		fine(argMsg, false);
	}

	public void fine(String argMsg, boolean config) {
		log(Level.FINE, argMsg, config);
	}

	public void fine(String argMsg, Object argObj) {
		log(Level.FINE, argMsg, argObj);
	}

	public void fine(String argMsg, Object[] argObjs) {
		log(Level.FINE, argMsg, false, argObjs);
	}

	public void fine(String argMsg, Throwable argThrowable) {
		log(Level.FINE, argMsg, false, argThrowable);
	}

	public void fine(String argMsg, Object[] argObjs, Throwable argThrowable) {
		fine(argMsg, false, argObjs, argThrowable);
	}

	public void fine(String argMsg, boolean config, Object[] argObjs, Throwable argThrowable) {
		log(Level.FINE, argMsg, config, argObjs, argThrowable);
	}

	public void fine(String argMsg, Object argObj, Throwable argThrowable) {
		fine(argMsg, false, argObj, argThrowable);
	}

	public void fine(String argMsg, boolean config, Object argObj, Throwable argThrowable) {
		log(Level.FINE, argMsg, config, new Object[]{argObj}, argThrowable);
	}

	public void warning(String argMsg) {
		warning(argMsg, false);
	}

	public void warning(String argMsg, boolean config) {
		log(Level.WARNING, argMsg, config);
	}

	public void warning(String argMsg, Object argObj) {
		log(Level.WARNING, argMsg, argObj);
	}
	
	public void warning(String argMsg, Object[] argObjs) {
		log(Level.WARNING, argMsg, false, argObjs);
	}

	public void warning(String argMsg, Throwable argThrowable) {
		log(Level.WARNING, argMsg, false, argThrowable);
	}

	public void warning(String argMsg, Object[] argObjs, Throwable argThrowable) {
		warning(argMsg, false, argObjs, argThrowable);
	}
	
	public void warning(String argMsg, boolean config, Object[] argObjs, Throwable argThrowable) {
		log(Level.WARNING, argMsg, config, argObjs, argThrowable);
	}
	
	public void warning(String argMsg, Object argObj, Throwable argThrowable) {
		warning(argMsg, false, argObj, argThrowable);
	}
	
	public void warning(String argMsg, boolean config, Object argObj, Throwable argThrowable) {
		log(Level.WARNING, argMsg, config, new Object[]{argObj}, argThrowable);
	}
	
	public void severe(String argMsg) {
		severe(argMsg, false);
	}
	
	public void severe(String argMsg, boolean config) {
		log(Level.SEVERE, argMsg, config);
	}
	
	public void severe(String argMsg, Object argObj) {
        log(Level.SEVERE, argMsg, argObj);
    }
    
    public void severe(String argMsg, Object[] argObjs) {
        log(Level.SEVERE, argMsg, false, argObjs);
    }
    
	public void severe(String argMsg, Throwable argThrowable) {
		log(Level.SEVERE, argMsg, false, argThrowable);
	}

	public void severe(String argMsg, Object[] argObjs, Throwable argThrowable) {
		severe(argMsg, false, argObjs, argThrowable);
	}
	
	public void severe(String argMsg, boolean config, Object[] argObjs, Throwable argThrowable) {
		log(Level.SEVERE, argMsg, config, argObjs, argThrowable);
	}
	
	public void severe(String argMsg, Object argObj, Throwable argThrowable) {
		severe(argMsg, false, argObj, argThrowable);
	}
	
	public void severe(String argMsg, boolean config, Object argObj, Throwable argThrowable) {
		log(Level.SEVERE, argMsg, config, new Object[]{argObj}, argThrowable);
	}

	private AwsLogRecord getLogRecord(Level level, String msg, boolean isConfig)
	{
		// A null key is logged as "Null message", which is then looked up in the bundle like any
		// other key.
		if(msg == null) {
			msg = "Null message";
		}
		// The record starts with the raw key as its message; it is replaced below once the entry
		// is resolved.
		AwsLogRecord logRecord = new AwsLogRecord(level, msg);
		int index = -1;
		try
		{
			msg = getRB().getString(msg);
			// index is set only after a successful lookup, so a missing key keeps it at -1 even if
			// the key itself contains "=".
			index = msg.indexOf("=");
		}
		catch(MissingResourceException e)
		{
			msg = msg + " [MISSING RESOURCE]";
		}
		String strCode;
		// For an entry "E042=Disk full" the code becomes "E042" and the message "Disk full";
		// without "=" the whole text is the message and the code is FFFFF.
		if (index != -1)
		{
			strCode = msg.substring(0, index);
			msg = msg.substring(index+1);
		}
		else
		{
			strCode = DEFAULT_ERROR_CODE;
		}
		
		logRecord.setMessageCode(strCode);
		logRecord.setMessage(msg);
		logRecord.setConfig(isConfig);
		
		// Every record gets "N/A" for source class and method and 0 for its line number.
		logRecord.setSourceClassName(UNKNOWN);
		logRecord.setSourceMethodName(UNKNOWN);
		logRecord.setSourceLineNumber(0);
		
		return logRecord;
	}
	
	/**
	 * Get the resource bundle.
	 *
	 * @return The static resource.
	 */
	protected ResourceBundle getRB()
	{
		// Protected so a subclass can supply another bundle to getLogRecord; getString still reads
		// RB directly.
		return RB;
	}
}
