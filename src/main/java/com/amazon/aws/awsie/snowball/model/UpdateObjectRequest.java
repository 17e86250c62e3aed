/*
 * Collects the values for updating a stored object: bucket id, key, a new authentication tag, a
 * checksum as text and as a Checksum object, an upload id and a size. Each with* call assigns one
 * field and returns this instance so calls can be chained. The getters hand the values back
 * unchanged.
 */
package com.amazon.aws.awsie.snowball.model;

public class UpdateObjectRequest {
    private String bucketId;
    private String s3Key;
    private String newAuthTag;
    /**
     * This text checksum and objectChecksum below are held independently, so setting one leaves
     * the other as it was.
     */
    private String checkSum;
    private String uploadId;
    private Checksum objectChecksum;
    /**
     * Starts at -1, so a request where withSizeInBytes was never called is distinguishable from
     * one that set a size of zero. getSizeInBytes returns -1 in that case.
     */
    private long sizeInBytes = -1;

    public UpdateObjectRequest withS3Key(String s3Key)
    {
        this.s3Key = s3Key;
        return this;
    }

    public UpdateObjectRequest withBucketId(String bucketId)
    {
        this.bucketId = bucketId;
        return this;
    }

    public UpdateObjectRequest withNewAuthTag(String newAuthTag)
    {
        this.newAuthTag = newAuthTag;
        return this;
    }

    public UpdateObjectRequest withCheckSum(String checkSum)
    {
        this.checkSum = checkSum;
        return this;
    }
    public UpdateObjectRequest withSizeInBytes(long sizeInBytes)
    {
        this.sizeInBytes = sizeInBytes;
        return this;
    }

    public UpdateObjectRequest withUploadId(String uploadId)
    {
        this.uploadId = uploadId;
        return this;
    }

    public UpdateObjectRequest withObjectChecksum(Checksum objectChecksum) {
        this.objectChecksum = objectChecksum;
        return this;
    }

    public String getBucketId()
    {
        return bucketId;
    }

    public String getS3Key()
    {
        return s3Key;
    }

    public String getNewAuthTag() {
        return newAuthTag;
    }

    public String getCheckSum() {
        return checkSum;
    }
    public long getSizeInBytes()
    {
        return sizeInBytes;
    }
    public Checksum getObjectChecksum() { return objectChecksum; }
    public String getUploadId()
    {
        return uploadId;
    }
}
