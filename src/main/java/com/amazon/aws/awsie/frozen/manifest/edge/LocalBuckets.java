/*
 * Holds the local bucket entries of an edge manifest, each pairing a container ARN and container
 * ID with a map of associated keys. Neither class has setters, so values arrive only through
 * constructors whose @ConstructorProperties names let a property-based binder match JSON keys, as
 * in the example, to arguments.
 */
package com.amazon.aws.awsie.frozen.manifest.edge;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.Map;

/*
 * Example:
{
    "localBuckets": [
        {
            "containerArn": "arn:aws:s3:::MyBucket",
            "containerId": "SBE-MyBucket",
            "associatedKeys": {
                "MyBucket/test": "arn:aws:kms:us-west-2:<account-id>:key/<key-id>"
            }
        }
    ]
}
 */
public class LocalBuckets {
    private final List<LocalBucket> localBuckets;
    /**
     * Each listed name must equal its JSON key. The list is stored as given, without a copy.
     */
    @ConstructorProperties({"localBuckets"})
    public LocalBuckets(List<LocalBucket> localBuckets) {
        this.localBuckets = localBuckets;
    }

    public static class LocalBucket {
        private String containerArn;
        private String containerId;
        private Map<String, String> associatedKeys;

        public String getContainerArn() {
            return containerArn;
        }

        public String getContainerId() {
            return containerId;
        }

        public Map<String, String> getAssociatedKeys() {
            return associatedKeys;
        }

        @ConstructorProperties({"containerArn", "containerId", "associatedKeys"})
        public LocalBucket(String containerArn, String containerId, Map<String, String> associatedKeys) {
            this.containerArn = containerArn;
            this.containerId = containerId;
            this.associatedKeys = associatedKeys;
        }
    }

    public List<LocalBucket> getLocalBuckets() {
        return localBuckets;
    }
}
