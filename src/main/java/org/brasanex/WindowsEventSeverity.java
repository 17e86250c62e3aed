/*
 * Maps each event severity to its integer type code, which is zero for success and a distinct
 * power of two otherwise.
 */
package org.brasanex;

public enum WindowsEventSeverity {
	EVENTLOG_SUCCESS(0),
	EVENTLOG_ERROR_TYPE(1),
	EVENTLOG_WARNING_TYPE(2),
	EVENTLOG_INFORMATION_TYPE(4),
	EVENTLOG_AUDIT_SUCCESS(8),
	EVENTLOG_AUDIT_FAILURE(16);
	private int severityCode;
	private WindowsEventSeverity(int code) {
		severityCode = code;
	}
	public int getSeverityCode() {
		return severityCode;
	}

}
