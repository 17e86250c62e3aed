// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.metadatastorage;

import com.aws.snowball.persistence.dao.LeaseDAO;
import com.aws.snowball.persistence.pojo.RepairFailure;
import com.aws.snowball.persistence.pojo.SnowballFile;
import com.aws.snowball.persistence.pojo.Upload;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The records of one database keyspace. Every client (and a device stand-in writing file and
 * upload records) naming the same address and keyspace in this JVM shares one instance.
 */
public final class InMemoryMetadataDatabase {

    private static final ConcurrentMap<String, InMemoryMetadataDatabase> DATABASES = new ConcurrentHashMap<>();

    /** Files by internal path. */
    private final ConcurrentMap<String, SnowballFile> files = new ConcurrentHashMap<>();
    /** Uploads by id. */
    private final ConcurrentMap<String, Upload> uploads = new ConcurrentHashMap<>();
    /** Repair failures by volume id, then by internal path and shard index. */
    private final ConcurrentMap<Long, ConcurrentMap<String, RepairFailure>> repairFailures = new ConcurrentHashMap<>();
    /** Lease holdings by resource name. */
    private final ConcurrentMap<String, LeaseDAO.Holding> leases = new ConcurrentHashMap<>();

    private InMemoryMetadataDatabase() {
    }

    /**
     * The database at the address and keyspace, created empty on first use.
     */
    public static InMemoryMetadataDatabase at(final String dbAddress, final String keyspace) {
        return DATABASES.computeIfAbsent(dbAddress + "/" + keyspace, key -> new InMemoryMetadataDatabase());
    }

    public ConcurrentMap<String, SnowballFile> files() {
        return files;
    }

    public ConcurrentMap<String, Upload> uploads() {
        return uploads;
    }

    public ConcurrentMap<Long, ConcurrentMap<String, RepairFailure>> repairFailures() {
        return repairFailures;
    }

    public ConcurrentMap<String, LeaseDAO.Holding> leases() {
        return leases;
    }
}
