/*
 * Tells progress subscribers that a single file or a batch entry started or ended transfer,
 * exposing that file's path and length.
 */
package com.amazon.aws.awsie.snowballclient.event;

import com.amazon.aws.awsie.snowballclient.utility.FileInfo;

public class FileTransferEvent implements ProgressEvent {
    private final State state;
    private final FileInfo fileInfo;

    public FileTransferEvent(State state, FileInfo fileInfo) {
        this.state = state;
        this.fileInfo = fileInfo;
    }

    public enum State {
        FILE_TRANSFER_START,
        FILE_TRANSFER_END,
        BATCH_ENTRY_TRANSFER_START,
        BATCH_ENTRY_TRANSFER_END
    }

    /**
     * Reads through to the wrapped FileInfo on each call rather than keeping its own copy.
     */
    public String getAbsolutePath() {
        return fileInfo.getAbsolutePath();
    }

    public Long getFileLength() {
        return fileInfo.getFileLength();
    }

    public State getFileState() {
        return state;
    }
}
