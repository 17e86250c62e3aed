package com.amazon.aws.awsie.snowballclient.event;

/**
 * Progress events are used to communicate to the MessageDisplayer that a change has occurred within
 * the client. The more specific events refer to their .java file for the specifics of what that means.
 */
public interface ProgressEvent {
}
