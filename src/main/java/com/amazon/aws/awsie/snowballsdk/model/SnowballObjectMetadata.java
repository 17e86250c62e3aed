package com.amazon.aws.awsie.snowballsdk.model;

import com.amazon.aws.awsie.snowball.model.StorageClass;
import com.amazon.aws.awsie.snowball.model.UserAgent;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NonNull;

/**
 * Simplified ObjectMetadata class.
 */
@Data
public class SnowballObjectMetadata {

    /**
     * The date/timestamp that the object was last modified.
     */
    private Instant lastModifiedDate;

    /**
     * Once populated with the metadata of an object, this returns the user's metadata as name/value.
     */
    private Map<String, String> userDefinedMetadata;

    /**
     * Gets the object's storage class.
     */
    private StorageClass storageClass;

    /**
     * True/False depending on whether this object is transferred as multipart.
     */
    private boolean isMultipart;

    /**
     * UserAgent of the Caller
     */
    @NonNull
    private UserAgent userAgent = UserAgent.DEFAULT;

    /**
     * Gets SnowballObjectMetadata class with "standard" default values.
     */
    public static SnowballObjectMetadata getDefaultInstance() {
        // A new HashMap is made on each call, so metadata added to one default instance never
        // appears in another.
        return new SnowballObjectMetadata(
                Instant.EPOCH,
                new HashMap<>(),
                StorageClass.STANDARD);
    }

    /**
     * SnowballObjectMetadata Constructor.
     * Sets the multipart flag to true.
     */
    public SnowballObjectMetadata(Instant lastModifiedDate, Map<String, String> userDefinedMetadata, StorageClass storageClass) {
        // userAgent is not set here and keeps UserAgent.DEFAULT. Its Lombok setter rejects null
        // with a NullPointerException.
        this.lastModifiedDate = lastModifiedDate;
        this.userDefinedMetadata = userDefinedMetadata;
        this.storageClass = storageClass;
        // Lombok names the accessors isMultipart() and setMultipart(). Call setMultipart(false)
        // for single-part transfers.
        this.isMultipart = true;
    }

}
