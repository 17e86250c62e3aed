/*
 * Reports cluster status for a single device by asking its one storage client for its own status.
 * A successful call yields HEALTHY durability with exactly that one status and no errors. An
 * AmazonSnowballException yields REDUCED durability with no statuses and one error entry, built
 * from the client's endpoint and the exception's type and message. getStorageSdk hands back the
 * same client that was given to the constructor.
 */
package com.amazon.aws.awsie.snowballsdk.cluster;

import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.ErrorStatus;
import com.amazon.aws.awsie.snowballsdk.model.SnowballClusterStatus;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.google.common.collect.ImmutableList;

import java.beans.ConstructorProperties;

public class AmazonSingleNodeSnowballCluster implements AmazonSnowballCluster {

    /**
     * The {@link AmazonSnowball} client to use to connect to the snowball storage endpoint
     */
    private AmazonSnowball storageSdk;

    @Override
    public SnowballClusterStatus getStatus() {
        // Only AmazonSnowballException is turned into a REDUCED result; any other runtime
        // exception from the client reaches the caller.
        try {
            SnowballStatus status = storageSdk.getSnowballStatus();
            return SnowballClusterStatus.builder()
                                        .durability(SnowballClusterStatus.Durability.HEALTHY)
                                        .statusList(ImmutableList.of(status))
                                        .errorStatusList(ImmutableList.of())
                                        .build();
        } catch (AmazonSnowballException e) {
            ErrorStatus errorStatus = ErrorStatus.builder()
                                                 .endpoint(storageSdk.getEndpoint())
                                                 .errorType(e.getErrorType())
                                                 .message(e.getMessage())
                                                 .build();
            return SnowballClusterStatus.builder()
                                        .durability(SnowballClusterStatus.Durability.REDUCED)
                                        .statusList(ImmutableList.of())
                                        .errorStatusList(ImmutableList.of(errorStatus))
                                        .build();
        }

    }

    /**
     * Maps the single constructor argument to the bean property "storageSdk", so bean-based tools
     * can construct this class.
     */
    @ConstructorProperties({ "storageSdk" })
    public AmazonSingleNodeSnowballCluster(AmazonSnowball storageSdk) {
        this.storageSdk = storageSdk;
    }

    @Override
    public AmazonSnowball getStorageSdk() {
        return storageSdk;
    }
}
