/*
 * Forwards each progress event to every registered observer in registration order, then tracks
 * failures by source path. Failure events store their cause in a concurrent map. A
 * stopped-transfer event removes that cause and hands it to ExceptionHandler, wrapped in
 * UploadException. hasError and getError therefore report a path only between its failure event
 * and its stop event.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.StoppedTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.event.ValidationFailedEvent;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObserverManager implements Observer<ProgressEvent> {
    private List<Observer<ProgressEvent>> observers = new ArrayList<Observer<ProgressEvent>>();
    private Map<String, Exception> transferErrMap = new ConcurrentHashMap<>();

    @Inject
    public ObserverManager() {
    }

    public void add(Observer<ProgressEvent> observer) {
        observers.add(observer);
    }

    @Override
    public void notify(ProgressEvent event) throws SnowballClientException {
        for (Observer<ProgressEvent> observer : observers) {
            // An observer that throws ends the loop, so later observers and the error bookkeeping
            // below are skipped for that event.
            observer.notify(event);
        }
        // Keep track of copy/validation task's exception
        if (event instanceof TransferFailedEvent) {
            // A repeat failure for the same source overwrites the earlier cause. Source and cause
            // must be non-null, since ConcurrentHashMap rejects null keys and values.
            transferErrMap.put(((TransferFailedEvent)event).getSource(), ((TransferFailedEvent)event).getCause());
        }
        else if (event instanceof ValidationFailedEvent) {
            transferErrMap.put(((ValidationFailedEvent)event).getSource(), ((ValidationFailedEvent)event).getCause());
        }
        else if (event instanceof StoppedTransferEvent){
        	String sourcePath = ((StoppedTransferEvent)event).getSourcePath();
        	// If no failure was recorded for this path, e is null and a null cause is wrapped.
        	Exception e = transferErrMap.remove(sourcePath);
        	// Wrap the recorded cause and pass it to the exception handler
            ExceptionHandler.handle(new UploadException(e).withFileName(sourcePath));
        }
    }

    public <T extends Observer<ProgressEvent>> T getObserver(Class<T> clazz) {
        for (Observer<ProgressEvent> observer : observers) {
            // Matches the exact runtime class name, so a subclass of clazz never matches; the
            // first match wins, and null means no match.
            if (observer.getClass().getName().equals(clazz.getName())) {
                return (T)observer;
            }
        }
        return null;
    }

    public boolean hasError(String sourcePath) {
        return transferErrMap.get(sourcePath) != null;
    }

    public Exception getError(String sourcePath) {
        return transferErrMap.get(sourcePath);
    }
}
