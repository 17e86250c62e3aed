/*
 * Converts SDK transfer progress callbacks into part-completed events for an ObserverManager. Each
 * callback sends only the byte count and the current epoch second.
 */
package com.amazon.aws.awsie.snowballclient.service.transferservice;

import com.amazon.aws.awsie.snowballclient.event.FinishTransferingPartOfSingleFileEvent;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballsdk.observers.SnowballTransferListener;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.time.Instant;

public class TransferSpeedListener implements SnowballTransferListener {

    private final ObserverManager observerManager;

    @Inject
    public TransferSpeedListener(@Assisted ObserverManager observerManager){
        this.observerManager = observerManager;
    }

    @Override
    public void onProgressChanged(long byteCurrent, int chunkIndex, String bucketId, String s3Key) {

        // Any exception from notify is passed to ExceptionHandler and not rethrown, so it never
        // reaches the SDK code that reported the progress.
        try{
            observerManager.notify(new FinishTransferingPartOfSingleFileEvent()
                .withCurrentTime(Instant.now().getEpochSecond())
                .withPartDataSize(byteCurrent));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }
}
