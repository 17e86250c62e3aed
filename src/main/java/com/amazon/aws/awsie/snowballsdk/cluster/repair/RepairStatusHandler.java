/*
 * Records repair outcomes in metadata storage. onBegin clears a volume's stored repair failures.
 * onFailure writes one failure record per unhealthy volumelet of a failed item, tagged with the
 * file's internal path, ARN and version. Both methods log and swallow errors instead of throwing.
 * The metadata client and path validator are field-injected.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowballsdk.cluster.PathValidator;
import com.aws.snowball.persistence.dao.FileDAO;
import com.aws.snowball.persistence.dao.RepairFailureDAO;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.aws.snowball.persistence.pojo.RepairFailure;
import com.aws.snowball.persistence.pojo.SnowballFile;
import com.google.common.annotations.VisibleForTesting;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Date;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class RepairStatusHandler
{

    private static final Logger log = Logger.getLogger(RepairStatusHandler.class);

    /**
     * The internal path is the third name element of the repair path: for "/a/b/c/d", subpath(2,
     * 3) yields "c". With fewer than three elements, subpath throws IllegalArgumentException,
     * which onFailure's outer catch logs.
     */
    private static final int INTERNAL_PATH_START_IDX = 2;
    private static final int INTERNAL_PATH_END_IDX   = 3;

    @Inject
    @Nullable
    private SnowballMetadataPersistenceClient metadataClient;

    @Inject
    private PathValidator pathValidator ;

    @VisibleForTesting
    void onBegin(long volume) {
        try{
            // A failure here is logged without the exception, and the repair run is not stopped.
            metadataClient.getRepairFailureDAO().removeAll(volume);
        }
        catch (Exception e){
            log.error("Failed to clear repair failures for volume " + volume);
        }
    }

    @VisibleForTesting
    void onFailure(RepairTaskWorkItem item) {
        try
        {
            FileDAO fileDAO = metadataClient.getFileDAO();
            // The file lookup runs before the validator check, so a lookup error is logged even
            // for paths the validator would reject.
            String internalPath             = getInternalPath(item.pathToRepair());
            SnowballFile file               = fileDAO.getFileByInternalPath(internalPath);

            String path = item.pathToRepair();

            // Paths the validator rejects are not recorded as failures.
            if(!pathValidator.test(path)) {
                return;
            }

            RepairFailureDAO repairFailureDAO = metadataClient.getRepairFailureDAO();

            // Each volumelet has its own try, so one failed put is logged and the loop continues
            // with the remaining shards.
            for(Volume.Volumelet volumelet : item.volume().getVolumelets()) {

                int shardIndex = volumelet.getShardIndex();

                try
                {

                    // Skip nodes whose shard is healthy
                    if(item.nodesWithHealthyShards().contains(volumelet.getNode())) {
                        continue;
                    }
                    RepairFailure failure = new RepairFailure();

                    failure.setInternalPath(internalPath);
                    failure.setShardIndex(shardIndex);
                    failure.setArn(file.getArn());
                    failure.setVersion(file.getVersion());
                    failure.setNode(volumelet.getNode());
                    // Each record gets its own timestamp at the moment it is built.
                    failure.setLastRepair(Date.from(Instant.now()));
                    failure.setVolumeId(item.volume().getVolumeId());

                    repairFailureDAO.put(failure);
                }
                catch (Exception e) {
                    log.error("Failed track repair failure for internal path " + internalPath + " and shard index " + shardIndex);
                }
            }

        }
        catch (Exception e)
        {
            log.error("Failed to track repair failures for path " + item.pathToRepair(), e);
        }
    }

    private String getInternalPath(String pathToRepair)
    {
        Path path = Paths.get(pathToRepair);

        return path.subpath(INTERNAL_PATH_START_IDX, INTERNAL_PATH_END_IDX).toString();
    }
}
