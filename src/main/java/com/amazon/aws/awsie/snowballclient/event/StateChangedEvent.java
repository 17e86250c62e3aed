/*
 * Signals a phase change in the client, such as starting or finishing validation or transfer,
 * optionally carrying a byte size.
 */
package com.amazon.aws.awsie.snowballclient.event;

public class StateChangedEvent implements ProgressEvent {
    public enum State {
        START_SOURCE_VALIDATION,
        FINISHED_SOURCE_VALIDATION,
        START_TRANSFER,
        FINISHED_TRANSFER,
        DISCOVERED_FILE_TO_DOWNLOAD
    }

    private State state;
    private long sizeInBytes;

    /**
     * Leaves sizeInBytes at 0 and state null until withState is called.
     */
    public StateChangedEvent() {
    }

    public StateChangedEvent(long size) {
        sizeInBytes = size;
    }

    public StateChangedEvent withState(State s) {
        state = s;
        return this;
    }

    public State getState() {
        return state;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }
}
