package com.amazon.aws.awsie.snowballsdk.cluster;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.model.SnowballClusterStatus;

/**
 * Represents a Snowball cluster.
 */
public interface AmazonSnowballCluster {

    /**
     * @return The {@link AmazonSnowball} instance associated with this local node
     */
    AmazonSnowball getStorageSdk();

    /**
     * @return The status of the cluster. This may require network calls to other snowballs in the durability group and
     *         as such may take some time.
     * 
     * @throws SnowballClientException
     *             If there was a problem with the http client connecting to the server
     * @throws SnowballServiceException
     *             If there was a problem with the Snowball service
     */
    @Deprecated
    SnowballClusterStatus getStatus() throws SnowballServiceException, SnowballClientException;

}
