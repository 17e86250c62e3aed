package com.amazon.aws.awsie.snowballclient.event;

/**
 * This event is posted when the "test" command has finished testing the read/write speed to the
 * Snowball. A subscriber to this event will display the report to the user.
 */
public class DisplayTestResultEvent implements ProgressEvent {
}
