/*
 * Answer to a storage status query, holding a cluster-wide ClusterStorageStatus and a
 * single-appliance SnowballStorageStatus; either may be null when not set.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class GetStorageStatusResult {

    @Getter
    private ClusterStorageStatus status;
    @Getter
    private SnowballStorageStatus snowballStatus;

    /**
     * Follows Lombok's format, so the cluster status appears through its Lombok toString rather
     * than as JSON.
     */
    @Override
    public String toString() {
        return "GetStorageStatusResult(status=" + this.getStatus() + ", snowballStatus=" + this.getSnowballStatus()
                + ")";
    }

    public GetStorageStatusResult setStatus(ClusterStorageStatus status) {
        this.status = status;
        return this;
    }

    public GetStorageStatusResult setSnowballStatus(SnowballStorageStatus snowballStatus) {
        this.snowballStatus = snowballStatus;
        return this;
    }
}
