/*
 * Copies every shard of one volume from a source datastore to a destination datastore, run as a
 * Runnable. copy() asks the source for the volume's shards through a ShardInfoIterable, and for
 * each shard builds a DataCopyInstruction carrying the shard's internal path and hands it to the
 * injected DataCopier. A failure on one shard is logged as a warning and the loop moves on. A
 * failure while listing or iterating shards ends the task and is logged as an error in run().
 */
package com.amazon.aws.awsie.snowballsdk.cluster.copy;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.cluster.ShardInfoIterable;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ShardInfo;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Runnable task that responsible of copying data of a volume from a source
 * datastore to a destination datastore
 * 
 */
public class DataCopyTask implements Runnable {
    private static final Logger log = Logger.getLogger(DataCopyTask.class);

    private final Volume volume;
    private final SnowballDataStore src;
    private final SnowballDataStore dst;
    private final DataCopier dataCopier;

    public DataCopyTask(Volume volume, SnowballDataStore src, SnowballDataStore dst, DataCopier dataCopier) {
        this.volume = volume;
        this.src = src;
        this.dst = dst;
        this.dataCopier = dataCopier;
    }

    @Override
    public void run() {
        // run() catches Exception, so a listing or iteration failure is logged rather than passed
        // to the executing thread, and any shards not yet reached are skipped.
        try {
            copy();
        } catch (Exception ex) {
            String errorMsg = String.format("Exception occurred while copying data from src=%s to dst=%s for volume=%s",
                    src.getNodeId(), dst.getNodeId(), volume.toString());
            log.error(errorMsg, ex);
        }
    }

    private void copy() throws RuntimeException {
        // Shards are listed only from src, by the volume path derived from the volume id, so the
        // destination's existing contents play no part in what gets copied.
        ListShardsRequest listShardsReq = ListShardsRequest.builder().volumePath(SDKUtils.getVolumePath(volume.getVolumeId())).build();
        Iterator<ShardInfo> shardInfoIterator = new ShardInfoIterable(src, listShardsReq).iterator();
        shardInfoIterator.forEachRemaining(shardInfo -> {
            DataCopyInstruction copyInstruction = DataCopyInstruction.builder()
                    .src(src)
                    .dst(dst)
                    .path(shardInfo.getInternalPath())
                    .volume(volume)
                    .build();
            // Catching per shard keeps one bad shard from stopping the rest; the failed shard is
            // not retried here.
            try {
                dataCopier.copy(copyInstruction);
            } catch (Exception ex) {
                log.warn("Exception occurred while copying data " + copyInstruction, ex);
            }
        });
    }
}
