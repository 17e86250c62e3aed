/*
 * Collects the inputs for a stream-based copy: the buffer manager, thread pools keyed by type, the
 * client, the observer, the encrypted chunk keys, the manifest, the object description, four
 * flags, a piped input stream and a directory. The set-methods chain, each storing its argument
 * and returning this. Lombok's @Getter on the class supplies one getter per field, each returning
 * the stored reference or value unchanged. Unset references stay null, and the primitive flags
 * stay false.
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

import lombok.Getter;

import java.io.File;
import java.io.PipedInputStream;
import java.util.List;
import java.util.Map;

/**
 * Lombok names getters by field type. The boolean fields isChecksum, isVerbose and isBatch get
 * isChecksum(), isVerbose() and isBatch(). The boxed isOverwrite gets getIsOverwrite(), which
 * returns a Boolean that is null until setIsOverwrite is called with a value.
 */
@Getter
public class CopyStreamReaderRequest {
    private BufferManager bufferManager;
    private Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;
    private SnowballClientNetty client;
    private Observer<ProgressEvent> observer;
    private List<byte[]> encryptedChunkKeys;
    private FrostyManifest manifest;
    private StorageObjectDescription objectDescription;
    private Boolean isOverwrite;
    private boolean isChecksum;
    private boolean isVerbose;
    /**
     * A PipedInputStream only yields bytes that another thread writes into its connected
     * PipedOutputStream, so a read here blocks until that writer produces data or closes.
     */
    private PipedInputStream pipedIS;
    private File directoryToZip;
    private boolean isBatch;

    /**
     * These setters return this instead of void, so they chain. They do not match the JavaBeans
     * setter signature, which returns void.
     */
    public CopyStreamReaderRequest setBufferManager(BufferManager bufferManager) {
        this.bufferManager = bufferManager;
        return this;
    }

    public CopyStreamReaderRequest setThreadPools(Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools) {
        this.threadPools = threadPools;
        return this;
    }

    public CopyStreamReaderRequest setClient(SnowballClientNetty client) {
        this.client = client;
        return this;
    }

    public CopyStreamReaderRequest setObserver(Observer<ProgressEvent> observer) {
        this.observer = observer;
        return this;
    }

    public CopyStreamReaderRequest setEncryptedChunkKeys(List<byte[]> encryptedChunkKeys) {
        this.encryptedChunkKeys = encryptedChunkKeys;
        return this;
    }

    public CopyStreamReaderRequest setManifest(FrostyManifest manifest) {
        this.manifest = manifest;
        return this;
    }

    public CopyStreamReaderRequest setObjectDescription(StorageObjectDescription objectDescription) {
        this.objectDescription = objectDescription;
        return this;
    }

    public CopyStreamReaderRequest setIsOverwrite(Boolean isOverwrite) {
        this.isOverwrite = isOverwrite;
        return this;
    }

    public CopyStreamReaderRequest setChecksum(boolean checksum) {
        isChecksum = checksum;
        return this;
    }

    public CopyStreamReaderRequest setVerbose(boolean verbose) {
        isVerbose = verbose;
        return this;
    }

    public CopyStreamReaderRequest setPipedIS(PipedInputStream pipedIS) {
        this.pipedIS = pipedIS;
        return this;
    }

    public CopyStreamReaderRequest setDirectoryToZip(File directoryToZip) {
        this.directoryToZip = directoryToZip;
        return this;
    }

    public CopyStreamReaderRequest setBatch(boolean batch) {
        isBatch = batch;
        return this;
    }

}
