/*
 * Holds what a copy worker needs for one object: the network client, the observer, the object
 * description, a map of original sizes, a map of buffers (both keyed by Integer) and a batch flag.
 * The with-methods store each value and return this for chaining, and the getters hand back the
 * same references.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.SnowballBuffer;

import java.util.Map;

public class CopyWorkerRequest {
    private SnowballClientNetty client;
    private Observer<ProgressEvent> observer;
    private StorageObjectDescription objectDescription;
    /**
     * Values are Long, so Map.get returns null for a key that was never put in. Unboxing that null
     * to long throws NullPointerException.
     */
    private Map<Integer, Long> originalSizes;
    private Map<Integer, SnowballBuffer> indexToBufferMap;
    /**
     * Stays false unless withIsBatch sets it.
     */
    private boolean isBatch;

    public CopyWorkerRequest withClient(SnowballClientNetty client) {
        this.client = client;
        return this;
    }

    public CopyWorkerRequest withObjectDescription(StorageObjectDescription objectDescription) {
        this.objectDescription = objectDescription;
        return this;
    }

    public CopyWorkerRequest withIndexToBufferMap(Map<Integer, SnowballBuffer> indexToBufferMap) {
        this.indexToBufferMap = indexToBufferMap;
        return this;
    }

    public SnowballClientNetty getClient() {
        return this.client;
    }

    public StorageObjectDescription getObjectDescription() {
        return objectDescription;
    }

    public Map<Integer, SnowballBuffer> getIndexToBufferMap() {
        return indexToBufferMap;
    }

    public Map<Integer, Long> getOriginalSizes() {
        return originalSizes;
    }

    /**
     * The map is kept by reference, not copied.
     */
    public CopyWorkerRequest withOriginalSizes(Map<Integer, Long> originalSizes) {
        this.originalSizes = originalSizes;
        return this;
    }

    public Observer<ProgressEvent> getObserver() {
        return observer;
    }

    public CopyWorkerRequest withObserver(Observer<ProgressEvent> observer) {
        this.observer = observer;
        return this;
    }

    public CopyWorkerRequest withIsBatch(boolean isBatch) {
        this.isBatch = isBatch;
        return this;
    }

    public boolean getIsBatch() {
        return isBatch;
    }
}
