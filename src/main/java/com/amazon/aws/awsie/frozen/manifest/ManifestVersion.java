/*
 * Manifest layout tags. Converting a V1 manifest sets V2.
 */
package com.amazon.aws.awsie.frozen.manifest;

public enum ManifestVersion {
    V1,
    V2,
    EDGE
}
