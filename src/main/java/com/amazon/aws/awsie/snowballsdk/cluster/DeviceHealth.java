/*
 * Immutable node health snapshot, with Lombok-generated accessors, equality and a builder.
 */
package com.amazon.aws.awsie.snowballsdk.cluster;

import java.time.Instant;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public final class DeviceHealth {
    private final String nodeId;
    private final boolean isHealthy;
    private final Instant updateTime;
}
