/*
 * Payload for a Snowball device that bundles its type, the customer manifest, VM names and
 * credentials. Lombok's chained setters return this.
 */
package com.amazon.aws.awsie.frozen.manifest.edge;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.google.gson.annotations.Expose;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@EqualsAndHashCode
@Accessors(chain = true)
public class ManifestEdgePayload {
    @Expose
    private SnowballType snowballType;
    @Expose
    private FrostyManifest manifestForCustomer;
    @Expose
    private List<String> vms;
    @Expose
    private SnowballCredentials credentials;

    /**
     * Fills the manifest's container-key map in place and returns this. manifestForCustomer must
     * be set first, or this throws a NullPointerException.
     */
    public ManifestEdgePayload completeMap() {
        manifestForCustomer.completeContainerIdContainerKeyIdMap();
        return this;
    }

    public enum SnowballType {
        STANDALONE, CLUSTER
    }
}
