/*
 * Progress-event observer whose notify ignores every event, so registering it has no visible
 * effect.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;

public class FileCopyStatusLog implements Observer<ProgressEvent> {
    @Override
    public void notify(ProgressEvent objectToObserve) {
        // No-op
    }
}
