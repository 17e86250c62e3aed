/*
 * Sends one object's prepared chunks to Snowball over a single channel, as a Callable meant for an
 * executor. Each buffer in the index map becomes a PutChunkRequest carrying the object's size,
 * bucket, key and auth tag together with that chunk's checksum. For non-batch uploads, each sent
 * chunk is reported to the observer with its original size for progress tracking. A failure is
 * logged with the chunk index and rethrown.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.event.FinishTransferingPartOfSingleFileEvent;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyWorkerRequest;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public class SnowballUploadWorker implements Callable<Void>{

    private final Observer<ProgressEvent> observer;
    private final SnowballClientNetty client;
    private final StorageObjectDescription objectDescription;
    private final Map<Integer, Long> originalSizes;
    private final Map<Integer, SnowballBuffer> indexToBufferMap;

    /**
     * Index of the chunk being sent, kept so call() can name the failing chunk in its log message.
     */
    private int currentChunkIndex;
    private final boolean isBatch;

    public SnowballUploadWorker(CopyWorkerRequest request){
        this.client = request.getClient();
        this.observer = request.getObserver();
        this.objectDescription = request.getObjectDescription();
        this.indexToBufferMap = request.getIndexToBufferMap();
        this.originalSizes = request.getOriginalSizes();
        this.isBatch = request.getIsBatch();
    }

    /**
     * Chunks go out in the map's iteration order over one channel. The checksum future's get
     * blocks until that chunk's checksum is ready, and its failure stops the loop like a send
     * failure. The finally block returns the channel to the client even when a chunk fails.
     */
    public void sendUnitData() throws Exception{
        SnowballChannel ch = client.acquireChannel();
        try{
            for(Map.Entry<Integer, SnowballBuffer> buffer : indexToBufferMap.entrySet()){
                currentChunkIndex = buffer.getKey();
                PutChunkRequest putChunkRequest = new PutChunkRequest()
                        .withChunkDataBuffer(buffer.getValue().buffer())
                        .withChunkIndex(buffer.getKey())
                        .withChecksum(buffer.getValue().getChecksumFuture().get())
                        .withNewSize(objectDescription.getSizeInBytes())
                        .withBucketId(objectDescription.getBucketId())
                        .withS3Key(objectDescription.getS3Key())
                        .withNewAuthTag(objectDescription.getAuthTag());
                client.putChunkData(putChunkRequest,ch);
                // Batch uploads send no per-chunk events. The reported size is looked up in
                // originalSizes by the same index rather than taken from the buffer.
                if(!isBatch) {
                    observer.notify(new FinishTransferingPartOfSingleFileEvent()
                            .withCurrentTime(Instant.now().getEpochSecond())
                            .withPartDataSize(originalSizes.get(buffer.getKey())));
                }
            }
        }finally {
            client.releaseChannel(ch);
        }
    }

    @Override
    public Void call() throws Exception {
        try {
            sendUnitData();
        }
        catch (Exception e){
            Logger
                .getLogger(getClass())
                .error("unable to transfer "
                        + objectDescription.getS3Key() + " at index " + currentChunkIndex);
            // Rethrowing makes the Future for this task complete exceptionally, so whoever waits
            // on it sees the failure.
            throw e;
        }
        return null;
    }
}
