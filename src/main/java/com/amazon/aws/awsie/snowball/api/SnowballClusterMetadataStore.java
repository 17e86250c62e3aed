/*
 * Closeable contract that saves volume metadata from a SaveVolumeRequest and reads back the stored
 * volumes as Volume objects. Both calls declare separate service and client exceptions.
 */
package com.amazon.aws.awsie.snowball.api;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.aws.snowball.persistence.metadatastorage.model.SaveVolumeRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.Closeable;
import java.util.List;

/**
 * Abstraction to store the metadata information about volumes and volumelets.
 */
public interface SnowballClusterMetadataStore extends Closeable {

    void saveVolumeMetadata(SaveVolumeRequest volume) throws SnowballServiceException, SnowballClientException;

    /**
     * Returns the volumes as a plain List; the contract fixes no order and no filter.
     */
    List<Volume> getVolumeMetadata() throws SnowballServiceException, SnowballClientException;
}
