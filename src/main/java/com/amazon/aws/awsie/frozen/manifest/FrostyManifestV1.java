/*
 * Holds the older manifest layout, which keys buckets by name. The FrostyManifest constructor
 * copies these fields, turns each bucket name into an S3 ARN and tags the result V2.
 */
package com.amazon.aws.awsie.frozen.manifest;

import com.google.gson.annotations.Expose;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.Map;

/**
 * A class contains all information retrieved from manifest file for further uses.
 */
@Deprecated
@Data
@Accessors(chain = true)
@AllArgsConstructor
public class FrostyManifestV1 {
    @Expose
    private String jobId;
    @Expose
    private String snowballId;
    /**
     * Maps container ID to a bare bucket name, not to an ARN.
     */
    @Expose
    private Map<String, String> bucketMap;
    @Expose
    private Map<String, String> bucketKeyMap;
    @Expose
    private String rootCert;
    @Expose
    private String clientCert;
    @Expose
    private String clientCertKey;

    public FrostyManifestV1() {
    }
}
