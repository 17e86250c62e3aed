/*
 * java.util.logging Handler that forwards only config-flagged AwsLogRecords to the Windows event
 * log through the org.brasanex library. A record must first pass the handler's filter. It is then
 * turned into an event with fixed ID 0 and category 0, a fixed source name, the formatted message
 * and a severity mapped from its level. close and flush do nothing.
 */
package com.amazon.aws.util;

import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.brasanex.WindowsEvent;
import org.brasanex.WindowsEventLog;
import org.brasanex.WindowsEventLogImpl;
import org.brasanex.WindowsEventSeverity;

public class WindowsEventHandler extends Handler {

  private final WindowsEventLog _win;

  public WindowsEventHandler() {
    super();
    _win = WindowsEventLogImpl.getInstance();
  }

  @Override
  public void publish(LogRecord record) {
    Filter filter = super.getFilter();
    if (filter != null && !filter.isLoggable(record))
      return;

    // only config records go to the Windows event log
    if (!isConfig(record)) {
      return;
    }

    if (_win != null) {
      _win.log(logRecordToWin(record));
    }
  }

  public boolean isConfig(LogRecord logRecord) {
    if (logRecord instanceof AwsLogRecord) {
      return ((AwsLogRecord) logRecord).isConfig();
    } else {
      return false;
    }
  }

  @Override
  public void close() throws SecurityException {
  }

  @Override
  public void flush() {
  }

  /**
   * Converts a log record into a Windows event with fixed event ID and category.
   *
   * @param record the record to convert
   * @return the Windows event
   * @see org.brasanex.WindowsEvent
   */
  private WindowsEvent logRecordToWin(LogRecord record) {

    WindowsEvent event = new WindowsEvent();
    event.setEventID(0);
    event.setEventCategory(0);
    event.setSourceName("AwsDataProvider");
    // formatMessage only substitutes parameters into the message text; it needs a formatter to be
    // set, which LogWriter does before adding this handler.
    event.setMessage(getFormatter().formatMessage(record));
    event.setEventSeverity(winSevFromLevel(record.getLevel()));
    return event;
  }

  private WindowsEventSeverity winSevFromLevel(Level level) {
    // SEVERE maps to error and WARNING to warning; every other level, including INFO, CONFIG and
    // FINE, becomes information.
    if (level.equals(Level.SEVERE))
      return WindowsEventSeverity.EVENTLOG_ERROR_TYPE;

    if (level.equals(Level.WARNING))
      return WindowsEventSeverity.EVENTLOG_WARNING_TYPE;

    return WindowsEventSeverity.EVENTLOG_INFORMATION_TYPE;
  }
}
