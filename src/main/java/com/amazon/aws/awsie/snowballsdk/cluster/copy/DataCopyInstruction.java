package com.amazon.aws.awsie.snowballsdk.cluster.copy;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.Accessors;

/**
 * Data struct containing required data in order to copy data from a datastore
 * to another datastore. This structure contains source data store, destination
 * data store, the file path and volume associated with this file
 * 
 */
@Value
@Builder
@Accessors(fluent = true)
public class DataCopyInstruction {
    SnowballDataStore src;
    SnowballDataStore dst;
    /**
     * Internal path of one shard on the source. The same path is used when writing to the
     * destination.
     */
    String path;
    Volume volume;
}
