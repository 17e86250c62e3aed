/*
 * Bundles everything one encryption-and-copy step needs into a single mutable holder: the buffer
 * manager, a worker pool, the network client, a progress observer, the encrypted per-chunk keys,
 * the manifest, the object description and a map from integer index to buffer. Callers chain the
 * with-methods, each of which stores its argument and returns the same instance, and then pass the
 * object on. The getters give back exactly the stored references. Nothing is validated, so a
 * reference that is never set reads as null and isBatch stays false.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.SnowballBuffer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Declared final, so it cannot be subclassed. It has only the implicit no-argument constructor, so
 * the with-methods are the only way to fill it.
 */
public final class CopyEncrypterRequest {
    private BufferManager bufferManager;
    private ThreadPoolExecutor workerPool;
    private SnowballClientNetty client;
    private Observer<ProgressEvent> observer;
    private List<byte[]> encryptedChunkKeys;
    private FrostyManifest manifest;
    private StorageObjectDescription objectDescription;
    /**
     * Stored and returned by reference, so a buffer one holder of the request puts in this map is
     * visible to every other holder of the same map.
     */
    private Map<Integer, SnowballBuffer> indexToBufferMap;
    private boolean isBatch;

    public CopyEncrypterRequest withBufferManager(BufferManager bufferManager) {
        this.bufferManager = bufferManager;
        return this;
    }

    public CopyEncrypterRequest withWorkerPool(ThreadPoolExecutor workerPool) {
        this.workerPool = workerPool;
        return this;
    }

    public CopyEncrypterRequest withClient(SnowballClientNetty client) {
        this.client = client;
        return this;
    }

    /**
     * The list is kept as given, not copied, so later changes the caller makes to it show through
     * getEncryptedChunkKeys.
     */
    public CopyEncrypterRequest withEncryptedChunkKeys(List<byte[]> encryptedChunkKeys) {
        this.encryptedChunkKeys = encryptedChunkKeys;
        return this;
    }

    public CopyEncrypterRequest withManifest(FrostyManifest manifest) {
        this.manifest = manifest;
        return this;
    }

    public CopyEncrypterRequest withObjectDescription(StorageObjectDescription objectDescription) {
        this.objectDescription = objectDescription;
        return this;
    }

    public CopyEncrypterRequest withIndexToBufferMap(Map<Integer, SnowballBuffer> indexToBufferMap) {
        this.indexToBufferMap = indexToBufferMap;
        return this;
    }

    public CopyEncrypterRequest withIsBatch(boolean isBatch) {
        this.isBatch = isBatch;
        return this;
    }

    public BufferManager getBufferManager() {
        return this.bufferManager;
    }

    public ThreadPoolExecutor getWorkerPool() {
        return workerPool;
    }

    public SnowballClientNetty getClient() {
        return client;
    }

    public List<byte[]> getEncryptedChunkKeys() {
        return encryptedChunkKeys;
    }

    public Map<Integer, SnowballBuffer> getIndexToBufferMap() {
        return indexToBufferMap;
    }

    public FrostyManifest getManifest() {
        return manifest;
    }

    public StorageObjectDescription getObjectDescription() {
        return objectDescription;
    }

    public Observer<ProgressEvent> getObserver() {
        return observer;
    }

    public CopyEncrypterRequest withObserver(Observer<ProgressEvent> observer) {
        this.observer = observer;
        return this;
    }

    public boolean getIsBatch() {
        return isBatch;
    }
}
