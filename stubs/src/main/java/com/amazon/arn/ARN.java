// Stand-in for the outside com.amazon.arn library (not on Maven Central). Parsing and checking are
// handed on to the AWS SDK's com.amazonaws.arn.Arn; this class keeps the names the callers use.
package com.amazon.arn;

import com.amazonaws.arn.Arn;

public class ARN {

    private final Arn arn;

    public ARN(String partition, String vendor, String region, String namespace, String relativeId)
            throws ARNSyntaxException {
        try {
            this.arn = Arn.builder().withPartition(partition).withService(vendor)
                    .withRegion(region == null ? "" : region)
                    .withAccountId(namespace == null ? "" : namespace)
                    .withResource(relativeId).build();
        } catch (IllegalArgumentException e) {
            throw new ARNSyntaxException(e.getMessage(), e);
        }
    }

    private ARN(Arn arn) {
        this.arn = arn;
    }

    public static ARN fromString(String arnString) throws ARNSyntaxException {
        try {
            return new ARN(Arn.fromString(arnString));
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new ARNSyntaxException("Invalid ARN: " + arnString, e);
        }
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
        return arn.getResourceAsString();
    }

    /** arn:partition:vendor:region:namespace:relativeId */
    @Override
    public String toString() {
        return "arn:" + getPartition() + ":" + getVendor() + ":" + getRegion() + ":" + getNamespace() + ":" + getRelativeId();
    }
}
