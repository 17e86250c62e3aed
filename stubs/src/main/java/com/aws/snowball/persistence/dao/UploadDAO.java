// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.dao;

import com.aws.snowball.persistence.exception.SnowballPersistenceException;
import com.aws.snowball.persistence.metadatastorage.InMemoryMetadataDatabase;
import com.aws.snowball.persistence.pojo.Upload;

/**
 * Reads upload records.
 */
public class UploadDAO {
    private final InMemoryMetadataDatabase database;

    public UploadDAO(final InMemoryMetadataDatabase database) {
        this.database = database;
    }

    /**
     * @return the upload with the id, or null when there is none
     */
    public Upload getById(final String uploadId) throws SnowballPersistenceException {
        return database.uploads().get(uploadId);
    }
}
