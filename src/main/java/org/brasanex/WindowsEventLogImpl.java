package org.brasanex;

import com.sun.jna.platform.win32.Advapi32;
import com.sun.jna.platform.win32.WinNT.HANDLE;

/**
 * Writes events to the Windows event log through Advapi32. Runs on Windows only.
 */
public class WindowsEventLogImpl implements WindowsEventLog {

	private static final WindowsEventLogImpl INSTANCE = new WindowsEventLogImpl();

	private WindowsEventLogImpl() {
	}

	public static WindowsEventLog getInstance() {
		return INSTANCE;
	}

	@Override
	public void log(String source, String message, int category, int type, int code) {
		HANDLE handle = Advapi32.INSTANCE.RegisterEventSource(null, source);
		if (handle == null) {
			return;
		}
		try {
			Advapi32.INSTANCE.ReportEvent(handle, type, category, code, null, 1, 0, new String[] { message }, null);
		} finally {
			Advapi32.INSTANCE.DeregisterEventSource(handle);
		}
	}

	@Override
	public void log(final WindowsEvent event) {
		log(event.getSourceName(), event.getMessage(), event.getEventCategory(),
				event.getEventSeverity().getSeverityCode(), event.getEventID());
	}
}
