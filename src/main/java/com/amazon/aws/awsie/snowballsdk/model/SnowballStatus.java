/*
 * Immutable value holding status fields such as versions, space, endpoint and latency, created
 * through the Lombok builder, with getters and equality generated by Lombok.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import java.net.URI;

import lombok.Builder;
import lombok.ToString;
import lombok.Value;

@Builder
@Value
@ToString(exclude = "metricsSecretKey")
public class SnowballStatus {
    private String sdkVersion;
    private long freeSpaceInBytes;
    private long totalSpaceInBytes;
    private URI endpoint;
    private String jobId;
    private String snowballId;
    private String serverVersion;
    private String serverBuild;
    private long roundTripLatencyInMilliseconds;
    private String metricsAccessKeyId;
    private String metricsSecretKey;
    private String clusterNodeStatus;
}
