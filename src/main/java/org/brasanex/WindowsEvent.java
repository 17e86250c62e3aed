package org.brasanex;

/**
 * One event for the Windows event log.
 */
public class WindowsEvent {
	private int eventID;
	private int eventCategory;
	private String sourceName;
	private String message;
	private WindowsEventSeverity eventSeverity;

	public int getEventID() {
		return eventID;
	}
	public void setEventID(int eventID) {
		this.eventID = eventID;
	}
	public int getEventCategory() {
		return eventCategory;
	}
	public void setEventCategory(int eventCategory) {
		this.eventCategory = eventCategory;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public WindowsEventSeverity getEventSeverity() {
		return eventSeverity;
	}
	public void setEventSeverity(WindowsEventSeverity eventSeverity) {
		this.eventSeverity = eventSeverity;
	}
}
