package com.amazon.aws.awsie.snowballsdk.model;

import com.amazon.arn.ARN;
import com.amazon.arn.ARNSyntaxException;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import javax.annotation.Nonnull;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * A class that represents a Snowball/S3 coordinates in the ARN form.
 */
@Getter
@EqualsAndHashCode
public class S3Coordinates implements CoordinatesIF {
    private String bucketName;

    private String key;

    private String completePrefix;

    /**
     * Object vendor for S3
     */
    public static final String VENDOR = "s3";

    /**
     * Prefix to mark in ARN.
     */
    public static final String SHORT_PREFIX = "arn";

    /**
     * Public Constructor -- using the standard partition "aws"
     *
     * @deprecated Please use S3Coordinates(String bucket, String key, String partition)
     */
    @Deprecated
    public S3Coordinates(String bucket, String key) {
        this(bucket, key, "aws");
    }

    /**
     * Public Constructor -- no validation is done here
     */
    public S3Coordinates(String bucket, String key, String partition) {
        // With partition "aws" the prefix is "arn:aws:s3:::". Equals and hashCode include it, so
        // the same bucket and key in two partitions are not equal.
        this.completePrefix = SHORT_PREFIX + ":" + partition + ":" + VENDOR + ":::";
        this.bucketName = bucket;
        this.key = key;
    }

    /**
     * Factory method to construct S3Coordinates from ARN. It doesn't validate the incoming ARN
     * -- validation and/or checking ARN correctness is done by the method caller
     */
    public static S3Coordinates fromARN(@Nonnull final ARN arn) throws AmazonSnowballException {
        String relativeId = arn.getRelativeId();
        String bucket = relativeId;
        String key = null;
        // Splits at the first slash only, so "my-bucket/a/b.txt" gives bucket "my-bucket" and key
        // "a/b.txt". With no slash the key stays null. A trailing slash gives an empty, non-null
        // key.
        int indexOfDeliminator = relativeId.indexOf("/");
        if (relativeId.contains("/")) {
            bucket = relativeId.substring(0, indexOfDeliminator);
            key = relativeId.substring(indexOfDeliminator + 1, relativeId.length());
        }
        return new S3Coordinates(bucket, key, arn.getPartition());
    }

    /**
     * Overload method to construct S3Coordinates from String ARN. It doesn't validate the
     * incoming ARN -- validation and/or checking ARN correctness is done by the method caller
     */
    public static S3Coordinates fromARN(@Nonnull final String arn) throws AmazonSnowballException {
        try {
            // Syntax failures reach callers as AmazonSnowballException with ErrorType.BAD_ARN,
            // never as ARNSyntaxException.
            return fromARN(ARN.fromString(arn));
        } catch (ARNSyntaxException e) {
            String errorMessage = "The provided arn did confer to correct ARN syntax";
            throw new AmazonSnowballException(ErrorType.BAD_ARN, errorMessage);
        }
    }

    @Override
    public String toARN() {
        // A null key yields the bucket ARN alone, so both the bucket and object forms round-trip
        // through fromARN and toARN.
        if (key == null) {
            return getContainerARN();
        }
        return completePrefix + bucketName + "/" + key;
    }

    @Override
    public String toString() {
        return this.toARN();
    }

    @Override
    public String getContainerARN() {
        return completePrefix + bucketName;
    }
}
