/*
 * Access key pair for a Snowball device. Lombok generates accessors whose setters return this.
 */
package com.amazon.aws.awsie.frozen.manifest.edge;

import com.google.gson.annotations.Expose;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SnowballCredentials {
    @Expose
    private String accessKeyId;
    @Expose
    private String accessKey;
}
