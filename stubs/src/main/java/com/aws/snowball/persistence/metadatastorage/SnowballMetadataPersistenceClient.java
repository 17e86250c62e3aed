// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.metadatastorage;

import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.persistence.dao.FileDAO;
import com.aws.snowball.persistence.dao.LeaseDAO;
import com.aws.snowball.persistence.dao.RepairFailureDAO;
import com.aws.snowball.persistence.dao.UploadDAO;

/**
 * Client of the metadata database at an address and keyspace, handing out its DAOs.
 */
public class SnowballMetadataPersistenceClient {

    public static final String DEFAULT_KEYSPACE = "snowball";

    private final FileDAO fileDAO;
    private final UploadDAO uploadDAO;
    private final RepairFailureDAO repairFailureDAO;
    private final LeaseDAO leaseDAO;

    public SnowballMetadataPersistenceClient(final String dbAddress, final MetricsClient metricsClient) {
        this(dbAddress, metricsClient, DEFAULT_KEYSPACE);
    }

    public SnowballMetadataPersistenceClient(final String dbAddress, final MetricsClient metricsClient,
                                             final String keyspace) {
        if (dbAddress == null || dbAddress.isEmpty()) {
            throw new IllegalArgumentException("No database address");
        }
        final InMemoryMetadataDatabase database = InMemoryMetadataDatabase.at(dbAddress, keyspace);
        this.fileDAO = new FileDAO(database);
        this.uploadDAO = new UploadDAO(database);
        this.repairFailureDAO = new RepairFailureDAO(database);
        this.leaseDAO = new LeaseDAO(database);
        metricsClient.putValue("SnowballMetadataPersistenceClient:Connect", 1, MetricsClient.Unit.Count);
    }

    public FileDAO getFileDAO() {
        return fileDAO;
    }

    public UploadDAO getUploadDAO() {
        return uploadDAO;
    }

    public RepairFailureDAO getRepairFailureDAO() {
        return repairFailureDAO;
    }

    public LeaseDAO getLeaseDAO() {
        return leaseDAO;
    }
}
