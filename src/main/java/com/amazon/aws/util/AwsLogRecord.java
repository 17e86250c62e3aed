/*
 * Extends the standard log record with a message code, a source line number and a config flag;
 * BasicLogWriter fills these when it builds a record and ConsoleFormatter prints the code.
 */
package com.amazon.aws.util;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * This is a special LogRecord class to help with parsing.
 */
public class AwsLogRecord extends LogRecord
{
	/**
	 * Line number information.
	 */
	private int _sourceLineNumber;
	/**
	 * Error code.
	 */
	private String _messageCode;
	/**
	 * True for records logged through BasicLogWriter's config methods, which still use level INFO.
	 */
	private boolean _config = false;
	
	public AwsLogRecord(Level level, String msg)
	{
		super(level, msg);
	}
	
	public int getSourceLineNumber()
	{
		return _sourceLineNumber;
	}
	
	public void setSourceLineNumber(int argSourceLineNumber)
	{
		this._sourceLineNumber = argSourceLineNumber;
	}
	
	public String getMessageCode()
	{
		return _messageCode;
	}
	
	public void setMessageCode(String argErrorCode)
	{
		this._messageCode = argErrorCode;
	}

	public boolean isConfig() {
		return _config;
	}

	public void setConfig(boolean argConfig) {
		this._config = argConfig;
	}

}
