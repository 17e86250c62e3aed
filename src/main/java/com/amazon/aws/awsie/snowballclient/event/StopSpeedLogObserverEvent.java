package com.amazon.aws.awsie.snowballclient.event;

/**
 * This event is posted to signal that the speed reporting log should stop, as no more transfer
 * events will follow.
 */
public class StopSpeedLogObserverEvent implements ProgressEvent {
}
