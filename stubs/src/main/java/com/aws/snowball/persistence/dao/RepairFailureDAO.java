// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.dao;

import com.aws.snowball.persistence.exception.SnowballPersistenceException;
import com.aws.snowball.persistence.metadatastorage.InMemoryMetadataDatabase;
import com.aws.snowball.persistence.pojo.RepairFailure;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps repair failures per volume, one record per internal path and shard index.
 */
public class RepairFailureDAO {
    private final InMemoryMetadataDatabase database;

    public RepairFailureDAO(final InMemoryMetadataDatabase database) {
        this.database = database;
    }

    /**
     * Adds the failure, replacing an earlier record for the same volume, internal path and shard.
     */
    public void put(final RepairFailure failure) throws SnowballPersistenceException {
        database.repairFailures()
                .computeIfAbsent(failure.getVolumeId(), volume -> new ConcurrentHashMap<>())
                .put(failure.getInternalPath() + "/" + failure.getShardIndex(), failure);
    }

    /**
     * Removes every failure recorded for the volume.
     */
    public void removeAll(final long volumeId) throws SnowballPersistenceException {
        database.repairFailures().remove(volumeId);
    }
}
