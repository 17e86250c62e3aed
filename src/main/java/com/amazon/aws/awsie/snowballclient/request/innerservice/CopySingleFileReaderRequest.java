/*
 * Carries the inputs for reading one file and copying it: the buffer manager, a map of thread
 * pools keyed by pool type, the file, the network client, the observer, the encrypted chunk keys,
 * the manifest, the object description and three flags. Each with-method stores its argument and
 * returns this, so a caller can build the request in one chained expression before passing it to
 * the reader. Getters return the stored references unchanged and nothing is checked, so an unset
 * reference reads as null.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CopySingleFileReaderRequest {
    private BufferManager bufferManager;
    /**
     * One map holds every pool the reader may use. Looking up a ThreadPoolType that was never put
     * in gives null from Map.get.
     */
    private Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;
    private File file;
    private SnowballClientNetty client;
    private Observer<ProgressEvent> observer;
    private List<byte[]> encryptedChunkKeys;
    private FrostyManifest manifest;
    private StorageObjectDescription objectDescription;
    /**
     * Boxed, unlike the other two flags, so it starts as null rather than false.
     */
    private Boolean isOverwrite;
    private boolean isChecksum;
    private boolean isVerbose;

    public CopySingleFileReaderRequest withBufferManager(BufferManager bufferManager) {
        this.bufferManager = bufferManager;
        return this;
    }

    public CopySingleFileReaderRequest withThreadPools(Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools) {
        this.threadPools = threadPools;
        return this;
    }

    public CopySingleFileReaderRequest withFile(File file) {
        this.file = file;
        return this;
    }

    public CopySingleFileReaderRequest withClient(SnowballClientNetty client) {
        this.client = client;
        return this;
    }

    public CopySingleFileReaderRequest withEncryptedChunkKeys(List<byte[]> encryptedChunkKeys) {
        this.encryptedChunkKeys = encryptedChunkKeys;
        return this;
    }

    public CopySingleFileReaderRequest withManifest(FrostyManifest manifest) {
        this.manifest = manifest;
        return this;
    }

    public CopySingleFileReaderRequest withObjectDescription(StorageObjectDescription objectDescription) {
        this.objectDescription = objectDescription;
        return this;
    }

    public BufferManager getBufferManager() {
        return this.bufferManager;
    }

    public Map<ThreadPoolType, BlockingThreadPoolExecutor> getThreadPools() {
        return threadPools;
    }

    public File getFile() {
        return this.file;
    }

    public SnowballClientNetty getClient() {
        return client;
    }

    public List<byte[]> getEncryptedChunkKeys() {
        return encryptedChunkKeys;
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

    public CopySingleFileReaderRequest withObserver(Observer<ProgressEvent> observer) {
        this.observer = observer;
        return this;
    }

    public CopySingleFileReaderRequest withIsOverwrite(Boolean isOverwrite) {
        this.isOverwrite = isOverwrite;
        return this;
    }

    /**
     * The primitive flags default to false when their with-method is never called, unlike
     * isOverwrite.
     */
    public CopySingleFileReaderRequest withIsChecksum(boolean isChecksum) {
        this.isChecksum = isChecksum;
        return this;
    }

    public CopySingleFileReaderRequest withIsVerbose(boolean isVerbose) {
        this.isVerbose = isVerbose;
        return this;
    }

    /**
     * Unboxes the Boolean field, so withIsOverwrite must first have been called with a non-null
     * value. On a fresh request, or after withIsOverwrite(null), this throws NullPointerException.
     */
    public boolean isOverwrite() {
        return isOverwrite;
    }

    public boolean isChecksum() {
        return isChecksum;
    }

    public boolean isVerbose() {
        return isVerbose;
    }
}
