/*
 * Request value holding a source bucket and key, a destination bucket and key, and an auth tag for
 * renaming an object. Each with method sets one field and returns this for chaining, and the
 * getters return the stored values. No field is checked, so any field never set reads back as
 * null.
 */
package com.amazon.aws.awsie.snowball.model;

public class RenameObjectRequest {
    private String oldBucketId;
    private String oldS3Key;
    private String newBucketId;
    private String newS3Key;
    private String authTag;

    public RenameObjectRequest withOldBucketId(String oldBucketId) {
        this.oldBucketId = oldBucketId;
        return this;
    }

    public RenameObjectRequest withOldS3Key(String oldS3Key) {
        this.oldS3Key = oldS3Key;
        return this;
    }

    public RenameObjectRequest withNewBucketId(String newBucketId) {
        this.newBucketId = newBucketId;
        return this;
    }

    public RenameObjectRequest withNewS3Key(String newS3Key) {
        this.newS3Key = newS3Key;
        return this;
    }

    public RenameObjectRequest withAuthTag(String authTag) {
        this.authTag = authTag;
        return this;
    }

    public String getOldBucketId() {
        return oldBucketId;
    }

    public String getOldS3Key() {
        return oldS3Key;
    }

    public String getNewBucketId() {
        return newBucketId;
    }

    public String getNewS3Key() {
        return newS3Key;
    }

    public String getAuthTag() {
        return authTag;
    }
}
