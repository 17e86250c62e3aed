/*
 * Creates a file or folder entry on the device from values set through the chained with* setters,
 * which must all be set before either create method is called; the client may instead be injected.
 * Each create call generates a fresh random object key and a UUID id tag, and encrypts the object
 * key under a bucket key chosen from the manifest for bucketId. It encrypts the user metadata with
 * the object key and sends a CreateObjectRequest to the device client. The returned
 * StorageObjectDescription repeats the values sent, so callers keep the id tag and encrypted key,
 * and device and encryption failures are turned into SDK exceptions.
 */
package com.amazon.aws.awsie.snowballsdk.service.internalservice;

import com.amazon.aws.awsie.frozen.crypto.BucketKeyIdSelector;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.StorageClass;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UserAgent;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.google.inject.Inject;

import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Central helper class for creating a file or folder on the device.
 * Also, consolidates S3 exception scenarios from SBE Device -> to SDK exceptions
 */
public class SnowballObjectCreator {
    private static Logger log = Logger.getLogger(SnowballObjectCreator.class);

    /**
     * Sent as-is and left at 0 if withSizeInBytes is never called; createMultipartObject does not
     * read it.
     */
    private long sizeInBytes;
    private long lastModifiedDate;
    /**
     * Serialized and encrypted with each call's own object key, so the device receives it only in
     * encrypted form.
     */
    private Map<String, String> userDefinedMetadata;
    private StorageClass storageClass;
    private String s3Key;
    private String bucketId;
    private FrostyManifest manifest;
    /**
     * Device connection that receives the request; set by withClient, which Guice also calls when
     * it injects this instance.
     */
    private SnowballDeviceIF client;
    private UserAgent userAgent;

    /**
     * Non-batch form: same as createObject(isFolder, false).
     */
    public StorageObjectDescription createObject(Boolean isFolder) throws CreateFileException {
        return createObject(isFolder, false);
    }

    /**
     * Creates one object per call, so calling it twice with the same settings sends two requests
     * with different object keys and id tags. SnowballClientException, SnowballServiceException
     * and FrozenEncryptionException are all wrapped in CreateFileException; unlike
     * createMultipartObject, nothing is logged and OBJECT_ALREADY_EXISTS is not singled out.
     */
    public StorageObjectDescription createObject(Boolean isFolder, Boolean isBatch) throws CreateFileException {

        try {
            ObjectKeyCrypto objectMetadataCreator = new ObjectKeyCrypto(manifest);

            // Part 1. Generate Enc Obj Key/bucket/bucketId
            byte[] objectKey = EncryptionHelper.generateObjectKey();
            BucketKeyIdSelector selector = new BucketKeyIdSelector(manifest);
            // The bucket key id is picked from the manifest for this bucket, and the object key is
            // then encrypted under it and base64-encoded; that same string is both sent and
            // returned.
            String bucketKeyId = selector.selectBucketKeyId(bucketId);
            String base64EncodedEncryptedKey = objectMetadataCreator.getBase64EncryptedObjKey(objectKey, bucketKeyId);

            // Part 2. Generate Auth
            String idTag = UUID.randomUUID().toString();
            // The auth tag covers the folder flag, the size as decimal text (1024 becomes "1024"),
            // the bucket, the S3 key and the new id tag, and it is generated with the plaintext
            // object key.
            AuthTag authTag = new AuthTag(
                    isFolder, String.valueOf(sizeInBytes), bucketId, s3Key, idTag);
            String authTagStr = authTag.generate(objectKey);

            // Part 3. Handle Metadata
            byte[] userDefinedMetadataSerialized = SDKUtils.getEncryptedByteArrayFromMap(userDefinedMetadata, objectKey);

            CreateObjectRequest req = new CreateObjectRequest()
                    .withIdTag(idTag)
                    .withSizeInBytes(sizeInBytes)
                    .withBucketId(bucketId)
                    .withBucketKeyId(bucketKeyId)
                    .withAuthTag(authTagStr)
                    .withAuthTagData(authTag.getData(base64EncodedEncryptedKey))
                    .withEncryptedObjectKey(base64EncodedEncryptedKey)

                    .withStorageClass(storageClass)
                    .withUserDefinedMetadataSerialized(SDKUtils.getByteBufferFromByteArray(userDefinedMetadataSerialized))
                    .withLastModifiedDate(lastModifiedDate)
                    .withS3key(s3Key)
                    .withUserAgent(userAgent)
                    .withIsBatch(isBatch);

            // Only the device call differs between folders and files; the request is the same.
            if (isFolder) {
                client.createFolder(req);
            } else {
                client.createFile(req);
            }

            // Reached only if the device call did not throw. The description mirrors the request
            // except for isBatch and the auth-tag data, which it does not carry.
            return new StorageObjectDescription()
                    .withSizeInBytes(sizeInBytes)
                    .withBucketId(bucketId)
                    .withBucketKeyId(bucketKeyId)
                    .withAuthTag(authTagStr)
                    .withEncryptedObjectKey(base64EncodedEncryptedKey)
                    .withS3Key(s3Key)
                    .withIsFolder(isFolder)
                    .withIdTag(idTag)
                    .withStorageClass(storageClass)
                    .withUserDefinedMetadataSerialized(SDKUtils.getByteBufferFromByteArray(userDefinedMetadataSerialized))
                    .withLastModifiedDate(lastModifiedDate)
                    .withUserAgent(userAgent);

        } catch (SnowballClientException | SnowballServiceException | FrozenEncryptionException e) {
            throw new CreateFileException(e);
        }
    }

    /**
     * Fixed strings sent as the auth tag and auth-tag data by createMultipartObject, which builds
     * no AuthTag.
     */
    public static final String INCOMPLETE_MULTIPART_AUTHTAG = "IncompleteMultipartAuthTagPlaceholder";
    public static final String INCOMPLETE_MULTIPART_AUTHTAG_DATA = "IncompleteMultipartAuthTagDataPlaceholder";

    /**
     * Special case: Multipart objects
     */
    public StorageObjectDescription createMultipartObject() throws AmazonSnowballException {
        // Same key and metadata steps as createObject, but no AuthTag is built and no size is
        // sent. The request always goes to createFile, and the description always has isFolder
        // false.
        try {
            ObjectKeyCrypto objectMetadataCreator = new ObjectKeyCrypto(manifest);

            // Part 1. Generate Enc Obj Key/bucket/bucketId
            byte[] objectKey = EncryptionHelper.generateObjectKey();
            BucketKeyIdSelector selector = new BucketKeyIdSelector(manifest);
            String bucketKeyId = selector.selectBucketKeyId(bucketId);
            String base64EncodedEncryptedKey = objectMetadataCreator.getBase64EncryptedObjKey(objectKey, bucketKeyId);

            // Part 2. Generate Auth
            String idTag = UUID.randomUUID().toString();

            // Part 3. Handle Metadata
            byte[] userDefinedMetadataSerialized = SDKUtils.getEncryptedByteArrayFromMap(userDefinedMetadata, objectKey);

            CreateObjectRequest req = new CreateObjectRequest()
                    .withIdTag(idTag)
                    .withBucketId(bucketId)
                    .withBucketKeyId(bucketKeyId)

                    .withAuthTag(INCOMPLETE_MULTIPART_AUTHTAG)
                    .withEncryptedObjectKey(base64EncodedEncryptedKey)
                    .withAuthTagData(INCOMPLETE_MULTIPART_AUTHTAG_DATA)

                    .withStorageClass(storageClass)
                    .withUserDefinedMetadataSerialized(SDKUtils.getByteBufferFromByteArray(userDefinedMetadataSerialized))
                    .withLastModifiedDate(lastModifiedDate)
                    .withUserAgent(userAgent)
                    .withS3key(s3Key);

            client.createFile(req);

            return new StorageObjectDescription()
                    .withBucketId(bucketId)
                    .withBucketKeyId(bucketKeyId)
                    .withEncryptedObjectKey(base64EncodedEncryptedKey)
                    .withS3Key(s3Key)
                    .withIsFolder(false)
                    .withIdTag(idTag)
                    .withStorageClass(storageClass)
                    .withUserDefinedMetadataSerialized(SDKUtils.getByteBufferFromByteArray(userDefinedMetadataSerialized))
                    .withUserAgent(userAgent)
                    .withLastModifiedDate(lastModifiedDate);

        } catch (SnowballClientException | SnowballServiceException | FrozenEncryptionException e) {
            // Every failure is logged here and then mapped. Only a service error with
            // OBJECT_ALREADY_EXISTS gets a specific ErrorType, chosen by the type of the object
            // already on the device: FILE gives FILE_ALREADY_EXISTS and any other type gives
            // FOLDER_ALREADY_EXISTS.
            log.error("Cannot create multipart object", e);
            if (e instanceof SnowballServiceException) {
                SnowballServiceException serviceException = (SnowballServiceException) e;
                if (Snowball.ErrorCode.OBJECT_ALREADY_EXISTS == serviceException.getErrorCode()) {
                    Snowball.SBObject sbObject = serviceException.getObject();
                    if (Snowball.ObjectType.FILE == sbObject.getType()) {
                        throw new AmazonSnowballException(ErrorType.FILE_ALREADY_EXISTS);
                    } else {
                        throw new AmazonSnowballException(ErrorType.FOLDER_ALREADY_EXISTS);
                    }
                }
            }
            // All other client, service and encryption failures end here; the cause is not passed
            // to the new exception, so it survives only in the log entry above.
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    /**
     * Setters store values without checks and return this for chaining. Each later create call
     * reads the current values, so one instance can be reconfigured between calls.
     */
    public SnowballObjectCreator withSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
        return this;
    }

    public SnowballObjectCreator withLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
        return this;
    }

    public SnowballObjectCreator withUserDefinedMetadata(Map<String, String> userDefinedMetadata) {
        this.userDefinedMetadata = userDefinedMetadata;
        return this;
    }

    public SnowballObjectCreator withS3Key(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }

    public SnowballObjectCreator withBucketId(String bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    /**
     * Guice calls this method when it injects the instance and supplies the device client; the
     * returned this is then ignored.
     */
    @Inject
    public SnowballObjectCreator withClient(SnowballDeviceIF client) {
        this.client = client;
        return this;
    }

    public SnowballObjectCreator withManifest(FrostyManifest manifest) {
        this.manifest = manifest;
        return this;
    }

    public SnowballObjectCreator withStorageClass(StorageClass storageClass) {
        this.storageClass = storageClass;
        return this;
    }

    public SnowballObjectCreator withUserAgent(UserAgent userAgent) {
        this.userAgent = userAgent;
        return this;
    }

}
