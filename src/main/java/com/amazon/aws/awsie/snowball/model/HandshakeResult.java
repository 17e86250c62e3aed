/*
 * Holds what a server reports in a handshake: identity, versions, metrics credentials, space
 * figures, features and node status. Lombok generates the builder, accessors, equals, hashCode and
 * a toString without the metrics secret key.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.version.ServerFeatures;

import java.util.EnumSet;
import java.util.Set;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@Data
@ToString(exclude = "metricsSecretKey")
public class HandshakeResult implements Cloneable {
    private String serverId;
    private String clusterId;
    private String serverVersion;
    private String serverBuild;
    private String metricsAccessKeyId;
    private String metricsSecretKey;
    private int latestBuldaClientAvailable;
    private long emptySpace;
    private long totalSpace;
    private Set<ServerFeatures> serverFeatures;
    private String clusterNodeStatus;

    @Override
    public HandshakeResult clone() {
        try {
            HandshakeResult clone = (HandshakeResult) super.clone();
            // Gives the clone its own feature set, since super.clone copies only the reference;
            // EnumSet.copyOf throws if serverFeatures is null, or empty and not an EnumSet.
            clone.serverFeatures = EnumSet.copyOf(this.serverFeatures);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("We implement Cloneable so this shouldn't happen!", e);
        }
    }

}
