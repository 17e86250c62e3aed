// Stand-in for the outside com.amazon.arn library (not on Maven Central). Splitting is done here, checking
// of its parts handed on to the AWS SDK's com.amazonaws.arn.Arn; this class keeps the names the callers use.
package com.amazon.arn;

import com.amazonaws.arn.Arn;

public class ARN {

    private final Arn arn;

    private final String relativeId;

    public ARN(String partition, String vendor, String region, String namespace, String relativeId)
            throws ARNSyntaxException {
        try {
            // The SDK's Arn checks partition, vendor and resource; its own resource parsing refuses a
            // relative id ending in "/" (an S3 folder key), so the relative id is kept as given.
            this.arn = Arn.builder().withPartition(partition).withService(vendor)
                    .withRegion(region == null ? "" : region)
                    .withAccountId(namespace == null ? "" : namespace)
                    .withResource(relativeId == null || relativeId.isEmpty() ? null : "id").build();
        } catch (IllegalArgumentException e) {
            throw new ARNSyntaxException(e.getMessage(), e);
        }
        this.relativeId = relativeId;
    }

    public static ARN fromString(String arnString) throws ARNSyntaxException {
        String[] parts = arnString == null ? new String[0] : arnString.split(":", 6);
        if (parts.length != 6 || !parts[0].equals("arn")) {
            throw new ARNSyntaxException("Invalid ARN: " + arnString, null);
        }
        return new ARN(parts[1], parts[2], parts[3], parts[4], parts[5]);
    }

    public String getPartition() {
        return arn.getPartition();
    }

    public String getVendor() {
        return arn.getService();
    }

    public String getRegion() {
        return arn.getRegion();
    }

    public String getNamespace() {
        return arn.getAccountId();
    }

    public String getRelativeId() {
        return relativeId;
    }

    /** arn:partition:vendor:region:namespace:relativeId */
    @Override
    public String toString() {
        return "arn:" + getPartition() + ":" + getVendor() + ":" + getRegion() + ":" + getNamespace() + ":" + getRelativeId();
    }
}
