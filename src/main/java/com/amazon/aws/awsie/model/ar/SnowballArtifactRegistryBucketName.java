package com.amazon.aws.awsie.model.ar;

/**
 * A central place to document and enforce the AR bucket name.
 */
public final class SnowballArtifactRegistryBucketName {
    /**
     * Only the stage is lower-cased, e.g. ("us-west-2", "Prod") gives
     * "platform-ar-repo-us-west-2-prod".
     */
    public static String getButcket(String region, String stage) {
        return "platform-ar-repo-" + region + "-" + stage.toLowerCase();
    }
}
