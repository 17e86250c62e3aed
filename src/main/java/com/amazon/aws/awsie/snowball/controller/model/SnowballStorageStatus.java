/*
 * Holds a fixed snapshot of one device's storage space, endpoint, identifiers, server version and
 * build, round-trip latency and cluster node status. Lombok's @Value makes every field final and
 * generates getters, equals, hashCode and toString, with no setters. @Builder adds a builder that
 * passes all ten values through the constructor below.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import java.beans.ConstructorProperties;
import java.net.URI;

import lombok.Builder;
import lombok.Value;

@Value
@Builder
public class SnowballStorageStatus {
    private final String sdkVersion;
    private final long freeSpaceInBytes;
    private final long totalSpaceInBytes;
    private final URI endpoint;
    private final String jobId;
    private final String snowballId;
    private final String serverVersion;
    private final String serverBuild;
    private final long roundTripLatencyInMilliseconds;
    private final String clusterNodeStatus;

    @ConstructorProperties({ "sdkVersion", "freeSpaceInBytes", "totalSpaceInBytes", "endpoint", "jobId", "snowballId", "serverVersion",
        "serverBuild", "roundTripLatencyInMilliseconds", "clusterNodeStatus" })
    SnowballStorageStatus(String sdkVersion, long freeSpaceInBytes, long totalSpaceInBytes, URI endpoint, String jobId, String snowballId,
            String serverVersion, String serverBuild, long roundTripLatencyInMilliseconds, String clusterNodeStatus) {
        this.sdkVersion = sdkVersion;
        this.freeSpaceInBytes = freeSpaceInBytes;
        this.totalSpaceInBytes = totalSpaceInBytes;
        this.endpoint = endpoint;
        this.jobId = jobId;
        this.snowballId = snowballId;
        this.serverVersion = serverVersion;
        this.serverBuild = serverBuild;
        this.roundTripLatencyInMilliseconds = roundTripLatencyInMilliseconds;
        this.clusterNodeStatus = clusterNodeStatus;
    }
}
