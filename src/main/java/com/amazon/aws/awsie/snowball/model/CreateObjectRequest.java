/*
 * Mutable request for creating an object, filled through chained with* setters and read through
 * plain getters. fromStorageObjectDescription copies ten fields from a StorageObjectDescription;
 * the metadata buffer, storage class and batch flag are left unset, so callers add them with
 * further with* calls.
 */
package com.amazon.aws.awsie.snowball.model;

import java.nio.ByteBuffer;

public class CreateObjectRequest {
    private String bucketId;
    private String s3key;
    private String idTag;
    /**
     * No setter exists, so getParentIdTag always returns the empty string.
     */
    private String parentIdTag = "";
    /**
     * Defaults to 0 if never set, as does lastModifiedDate; the String and object fields default
     * to null and isBatch to false.
     */
    private long sizeInBytes;
    private String encryptedObjectKey;
    private String bucketKeyId;
    private String authTag;
    private String authTagData;
    private long lastModifiedDate;
    private UserAgent userAgent ;
    /**
     * Kept by reference and returned as the same buffer, so reading it through the getter moves
     * its position for every holder.
     */
    private ByteBuffer userDefinedMetadataSerialized;
    private StorageClass storageClass;
    private boolean isBatch;

    /**
     * Each call builds a new request, so later with* calls on it leave the description's fields as
     * they were.
     */
    public static CreateObjectRequest fromStorageObjectDescription(final StorageObjectDescription sod) {
        return new CreateObjectRequest()
                .withBucketId(sod.getBucketId())
                .withS3key(sod.getS3Key())
                .withIdTag(sod.getIdTag())
                .withSizeInBytes(sod.getSizeInBytes())
                .withEncryptedObjectKey(sod.getEncryptedObjectKey())
                .withBucketKeyId(sod.getBucketKeyId())
                .withAuthTag(sod.getAuthTag())
                .withAuthTagData(sod.getAuthTagData())
                .withUserAgent(sod.getUserAgent())
                .withLastModifiedDate(sod.getLastModifiedDate());
    }

    /**
     * Every with* method mutates this instance and returns it, so new
     * CreateObjectRequest().withBucketId(b).withS3key(k) configures one object, and a later call
     * for the same field overwrites the earlier value.
     */
    public CreateObjectRequest withUserAgent(final UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public CreateObjectRequest withSizeInBytes(final long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
        return this;
    }

    public CreateObjectRequest withIdTag(final String idTag) {
        this.idTag = idTag;
        return this;
    }

    public CreateObjectRequest withBucketId(final String bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    public CreateObjectRequest withS3key(final String s3key) {
        this.s3key = s3key;
        return this;
    }

    public CreateObjectRequest withEncryptedObjectKey(final String encryptedObjectKey) {
        this.encryptedObjectKey = encryptedObjectKey;
        return this;
    }

    public CreateObjectRequest withBucketKeyId(final String bucketKeyId) {
        this.bucketKeyId = bucketKeyId;
        return this;
    }

    public CreateObjectRequest withAuthTag(final String authTag) {
        this.authTag = authTag;
        return this;
    }

    public CreateObjectRequest withAuthTagData(final String authTagData) {
        this.authTagData = authTagData;
        return this;
    }

    public CreateObjectRequest withLastModifiedDate(final long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
        return this;
    }

    public CreateObjectRequest withUserDefinedMetadataSerialized(ByteBuffer userDefinedMetadataSerialized) {
        this.userDefinedMetadataSerialized = userDefinedMetadataSerialized;
        return this;
    }

    public CreateObjectRequest withStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
        return this;
    }

    public CreateObjectRequest withIsBatch(boolean isBatch) {
        this.isBatch = isBatch;
        return this;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getS3key() {
        return s3key;
    }

    public String getIdTag() {
        return idTag;
    }


    @Deprecated
    public String getParentIdTag() {
        return parentIdTag;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public String getEncryptedObjectKey() {
        return encryptedObjectKey;
    }

    public String getBucketKeyId() {
        return bucketKeyId;
    }

    public String getAuthTag() {
        return authTag;
    }

    public String getAuthTagData() {
        return authTagData;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    public ByteBuffer getUserDefinedMetadataSerialized() {
        return userDefinedMetadataSerialized;
    }

    public StorageClass getStorageClass() {
        return storageClass;
    }

    /**
     * Uses the boolean getter form isBatch() rather than getIsBatch(), matching withIsBatch.
     */
    public boolean isBatch() { return isBatch; }
}
