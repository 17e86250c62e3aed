// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.dao;

import com.aws.snowball.persistence.exception.SnowballPersistenceException;
import com.aws.snowball.persistence.metadatastorage.InMemoryMetadataDatabase;
import com.aws.snowball.persistence.pojo.SnowballFile;

/**
 * Reads file records.
 */
public class FileDAO {
    private final InMemoryMetadataDatabase database;

    public FileDAO(final InMemoryMetadataDatabase database) {
        this.database = database;
    }

    /**
     * @return the file stored under the internal path, or null when there is none
     */
    public SnowballFile getFileByInternalPath(final String internalPath) throws SnowballPersistenceException {
        return database.files().get(internalPath);
    }
}
