/*
 * Links a job ID and name to a Snowball ID and NFC key. Lombok generates chained accessors.
 */
package com.amazon.aws.awsie.frozen.manifest.edge;

import com.google.gson.annotations.Expose;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class NFCPayload {
    @Expose
    private String jobId;
    @Expose
    private String jobName;
    @Expose
    private String snowballId;
    @Expose
    private String nfcKey;
}
