/*
 * Turns AwsLogRecords into console lines of time, one-letter level, message code and formatted
 * text, followed by any stack trace and a blank line. Severe records are wrapped in bold red and
 * warnings in red through ANSI escape codes. Records of any other LogRecord type format to an
 * empty string, so they print nothing.
 */
package com.amazon.aws.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Formats the log statements for the console.
 *
 */
public class ConsoleFormatter extends Formatter
{
   public final SimpleDateFormat FORMAT = new SimpleDateFormat("EEE MMM dd - HH:mm:ss yyyy");
	
	private static final boolean USE_ANSI_COLOR = true;
	
	private String getTime(LogRecord argRecord)
	{
		return FORMAT.format(new Date(argRecord.getMillis()));
	}

	/**
	 * CONFIG and INFO share "I"; FINEST and any level not listed fall through to "T".
	 */
	private String getLevel(LogRecord argRecord)
	{
		Level level = argRecord.getLevel();
		if (level.equals(Level.SEVERE)) {
			return "E";
		} else if (level.equals(Level.WARNING)) {
			return "W";
		} else if (level.equals(Level.CONFIG)) {
			return "I";
		} else if (level.equals(Level.INFO)) {
			return "I";
		} else if (level.equals(Level.FINE)) {
			return "D";
		} else if (level.equals(Level.FINER)) {
			return "R";
		} else {
			return "T";
		}
	}
	
	@Override
	public String format(LogRecord argRecord)
	{
		String strResponse = "";
		if (argRecord instanceof AwsLogRecord) {
			AwsLogRecord logRecord = (AwsLogRecord) argRecord;
			String separator = " ";
			StringBuilder sb = new StringBuilder();
			
			Level level = logRecord.getLevel();
			boolean severe = level.equals(Level.SEVERE);
			boolean warning = level.equals(Level.WARNING);
			
			if (USE_ANSI_COLOR) {
				if (severe) {
					sb.append("\u001B[1;31m");
				} else if (warning) {
					sb.append("\u001B[31m");
				}
			}
			
			sb.append(getTime(logRecord)).append(separator);
			sb.append(getLevel(logRecord)).append(separator);
			sb.append(logRecord.getMessageCode()).append(separator);
			
			// formatMessage substitutes the record's parameters into {0}-style placeholders in the
			// text.
			sb.append(formatMessage(logRecord));
			sb.append("\n");
			
			if (logRecord.getThrown() != null)
			{
				try
				{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					logRecord.getThrown().printStackTrace(pw);
					pw.close();
					sb.append(sw.toString());
				}
				catch(Exception ex)
				{
					// If printing the stack trace fails, the whole record is dropped, not just the
					// trace.
					return "";
				}
			}

			if (USE_ANSI_COLOR) {
				if (severe || warning) {
					// The reset comes after the stack trace so the trace is coloured too and later
					// output is not left red.
					sb.append("\u001B[0m");
				}
			}
			
			sb.append("\n");
			strResponse = sb.toString();
		}
		return strResponse;
	}
}
