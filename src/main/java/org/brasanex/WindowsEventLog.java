package org.brasanex;

/**
 * Access the Windows Event Log API.
 */
public interface WindowsEventLog {
	
	/**
	 * Logs one event given as separate fields rather than as a WindowsEvent.
	 */
	public void log(String source, String message, int category, int type, int code);
	public void log(final WindowsEvent event);
	
}
