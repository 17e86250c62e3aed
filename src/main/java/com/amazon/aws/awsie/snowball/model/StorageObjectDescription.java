/*
 * Holds the description of one stored object (bucket and key identifiers, size, modification time,
 * folder flag, checksums, authentication tag data, transfer state and per-chunk metadata) as a
 * mutable bean. It is filled through chained with* and set* calls that each assign one field, and
 * most of them return the same instance. Values come back through plain getters, except that
 * getBucketId and getBucketKeyId strip spaces and getUserAgent falls back to UserAgent.DEFAULT.
 * isMultipart is derived from the chunk map, and toSnowballPath joins a caller-supplied bucket
 * name with the key.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.gson.annotations.SerializedName;

import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StorageObjectDescription {
    private String errorMsg;
    private String idTag;
    private String bucketId;
    private String s3Key;
    private String bucketKeyId;
    private String encryptedObjectKey;
    /**
     * sizeInBytes is boxed and stays null until set, while lastModifiedDate is a primitive and
     * reads as 0 until set.
     */
    private Long   sizeInBytes;
    private long   lastModifiedDate;
    private ByteBuffer userDefinedMetadataSerialized;
    private StorageClass storageClass;
    /**
     * Gson reads and writes this field under the JSON name "folder" rather than "isFolder".
     */
    @SerializedName("folder")
    private Boolean isFolder;
    private String authTag;
    private int numSlashes;
    private int numSlashesForChildren;
    private String checksum;
    private Snowball.ObjectTransferState objectTransferState;
    private String authTagData;
    private UserAgent userAgent;

    /**
     * Removes every space from the stored id, so "my bucket" comes back as "mybucket". Only this
     * getter normalizes: the field and toString keep the original spacing. The id must have been
     * set first, since replace is called on the field directly and a null id throws
     * NullPointerException.
     */
    public String getBucketId() { return bucketId.replace(" ", ""); }
    /**
     * Strips spaces the same way as getBucketId and has the same requirement that the field is
     * non-null.
     */
    public String getBucketKeyId() { return bucketKeyId.replace(" ", ""); }
    /**
     * Reads the same field as getIsFolder and returns null when no folder flag was ever set.
     */
    public Boolean getFolder() { return isFolder; }
    /**
     * Returns void, unlike setIsFolder and withIsFolder, so it cannot be chained.
     */
    public void setFolder(Boolean folder) { isFolder = folder; }
    /**
     * Maps a Long key to each chunk's metadata. It stays null until withChunkMetadataMap is
     * called, and isMultipart reads only this map.
     */
    private Map<Long, ChunkMetadata> chunkMetadataMap;
    private Checksum objectChecksum;
    private Boolean isBatch;

    public StorageObjectDescription withUserAgent(UserAgent userAgent)
    {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Falls back to UserAgent.DEFAULT when no agent was set or its string is empty
     * (StringUtils.isEmpty is true for both null and ""). Callers therefore never receive null
     * here, even though the field itself may be null.
     */
    public UserAgent getUserAgent()
    {
        if (userAgent == null || StringUtils.isEmpty(userAgent.getUserAgentAsString()))
        {
            return UserAgent.DEFAULT;
        }
        else
        {
            return userAgent;
        }
    }

    public StorageObjectDescription withErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
        return this;
    }

    public StorageObjectDescription withChecksum(String checksum)
    {
        this.checksum = checksum;
        return this;
    }

    public StorageObjectDescription withIdTag(String idTag)
    {
        this.idTag = idTag;
        return this;
    }

    public StorageObjectDescription withBucketId(String bucketId)
    {
        this.bucketId = bucketId;
        return this;
    }

    public StorageObjectDescription withS3Key(String s3Key)
    {
        this.s3Key = s3Key;
        return this;
    }

    public StorageObjectDescription withBucketKeyId(String bucketKeyId)
    {
        this.bucketKeyId = bucketKeyId;
        return this;
    }

    public StorageObjectDescription withEncryptedObjectKey(String encryptedObjectKey)
    {
        this.encryptedObjectKey = encryptedObjectKey;
        return this;
    }

    public StorageObjectDescription withSizeInBytes(Long sizeInBytes)
    {
        this.sizeInBytes = sizeInBytes;
        return this;
    }

    public StorageObjectDescription withLastModifiedDate(long lastModifiedDate)
    {
        this.lastModifiedDate = lastModifiedDate;
        return this;
    }

    /**
     * Keeps the caller's buffer reference. Any reader that moves its position also moves it for
     * every other holder of the same buffer.
     */
    public StorageObjectDescription withUserDefinedMetadataSerialized(ByteBuffer userMetadata)
    {
        this.userDefinedMetadataSerialized = userMetadata;
        return this;
    }

    public StorageObjectDescription withStorageClass(StorageClass storageClass)
    {
        this.storageClass = storageClass;
        return this;
    }

    public StorageObjectDescription withIsFolder(Boolean isFolder)
    {
        this.isFolder = isFolder;
        return this;
    }
    public StorageObjectDescription withIsBatch(Boolean isBatch)
    {
        this.isBatch = isBatch;
        return this;
    }
    public StorageObjectDescription withAuthTag(String authTag)
    {
        this.authTag = authTag;
        return this;
    }

    public StorageObjectDescription withNumSlashes(int numSlashes)
    {
        this.numSlashes = numSlashes;
        return this;
    }

    public StorageObjectDescription withNumSlashesForChildren(int numSlashesForChildren)
    {
        this.numSlashesForChildren = numSlashesForChildren;
        return this;
    }

    public StorageObjectDescription withTransferState(Snowball.ObjectTransferState objectTransferState)
    {
        this.objectTransferState = objectTransferState;
        return this;
    }

    /**
     * Stores the map reference as given, so later changes the caller makes to the map change what
     * isMultipart reports.
     */
    public StorageObjectDescription withChunkMetadataMap(Map<Long, ChunkMetadata> chunkMetadataMap) {
        this.chunkMetadataMap = chunkMetadataMap;
        return this;
    }

    public StorageObjectDescription withAuthTagData(String authTagData)
    {
        this.authTagData = authTagData;
        return this;
    }

    public StorageObjectDescription withObjectChecksum(Checksum objectChecksum) {
        this.objectChecksum = objectChecksum;
        return this;
    }

    /**
     * True only when the chunk map exists and has at least one entry. A map with one chunk gives
     * true; a null or empty map gives false.
     */
    public boolean isMultipart() {
        return getChunkMetadataMap() != null && !getChunkMetadataMap().isEmpty();
    }

    /**
     * Renders most fields for logging, but leaves out errorMsg, storageClass, the metadata buffer,
     * transfer state, the chunk map and isBatch. Bucket ids are printed raw, without the space
     * stripping the getters apply. With no agent set, it prints the DEFAULT object's own toString
     * rather than its agent string. An agent with an empty string prints empty, unlike
     * getUserAgent.
     */
    @Override
    public String toString()
    {
        return "StorageObjectDescription{" +
                "idTag='" + idTag + '\'' +
                ", bucketId='" + bucketId + '\'' +
                ", s3Key='" + s3Key + '\'' +
                ", bucketKeyId='" + bucketKeyId + '\'' +
                ", encryptedObjectKey='" + encryptedObjectKey + '\'' +
                ", sizeInBytes=" + sizeInBytes +
                ", lastModifiedDate=" + lastModifiedDate +
                ", isFolder=" + isFolder +
                ", authTag='" + authTag + '\'' +
                ", numSlashes=" + numSlashes +
                ", numSlashesForChildren=" + numSlashesForChildren +
                ", checksum='" + checksum + '\'' +
                ", authTagData='" + authTagData + '\'' +
                ", objectChecksum='" + (objectChecksum != null ? objectChecksum.toString() : "NULL") + '\'' +
                ", userAgent='" + ((userAgent != null) ? userAgent.getUserAgentAsString() : UserAgent.DEFAULT) + '\'' + '}';
    }

    public String toSnowballPath(String bucketName)
    {
        return "s3://" + bucketName + "/" + s3Key;
    }

    public String getErrorMsg() { return errorMsg; }
    public String getIdTag() {
        return idTag;
    }
    /**
     * Behaves like withIdTag and returns this instance for chaining.
     */
    public StorageObjectDescription setIdTag(String idTag) { this.idTag = idTag;; return this;}
    public StorageObjectDescription setBucketId(String bucketId) { this.bucketId = bucketId; return this;}
    public String getS3Key() {
        return s3Key;
    }
    /**
     * Returns void, unlike withS3Key, so it cannot end a chain.
     */
    public void setS3Key(String s3Key) {
        this.s3Key = s3Key;
    }
    public StorageObjectDescription setBucketKeyId(String bucketKeyId) { this.bucketKeyId = bucketKeyId; return this;}
    public String getEncryptedObjectKey() {
        return encryptedObjectKey;
    }
    public StorageObjectDescription setEncryptedObjectKey(String encryptedObjectKey) { this.encryptedObjectKey = encryptedObjectKey; return this;}
    public Long getSizeInBytes() {
        return sizeInBytes;
    }
    public StorageObjectDescription setSizeInBytes(Long sizeInBytes) {this.sizeInBytes = sizeInBytes; return this;}
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }
    /**
     * Stores the buffer reference without copying and returns void.
     */
    public void setUserDefinedMetadataSerialized(ByteBuffer userDefinedMetadataSerialized) {
        this.userDefinedMetadataSerialized = userDefinedMetadataSerialized;
    }
    public ByteBuffer getUserDefinedMetadataSerialized() {
        return userDefinedMetadataSerialized;
    }
    public StorageClass getStorageClass() {
        return storageClass;
    }
    public Boolean getIsFolder() {
        return isFolder;
    }

    public StorageObjectDescription setIsFolder(Boolean isFolder) { this.isFolder = isFolder; return this; }
    public String getAuthTag() { return authTag; }
    public StorageObjectDescription setAuthTag(String authTag) { this.authTag = authTag; return this; }
    public int getNumSlashes() {
        return numSlashes;
    }
    public StorageObjectDescription setNumSlashes(int numSlashes) {
        this.numSlashes = numSlashes;
        return this;
    }
    public int getNumSlashesForChildren() {
        return numSlashesForChildren;
    }
    public StorageObjectDescription setNumSlashesForChildren(int numSlashesForChildren) {
        this.numSlashesForChildren = numSlashesForChildren;
        return this;
    }
    public String getChecksum() { return checksum; }
    public StorageObjectDescription setChecksum(String checksum) { this.checksum = checksum; return this; }
    public Snowball.ObjectTransferState getObjectTransferState() {
        return objectTransferState;
    }
    public StorageObjectDescription setObjectTransferState(Snowball.ObjectTransferState objectTransferState) {
        this.objectTransferState = objectTransferState;
        return this;
    }
    public String getAuthTagData() {
        return authTagData;
    }
    public StorageObjectDescription setAuthTagData(String authTagData) {
        this.authTagData = authTagData;
        return this;
    }
    public Map<Long, ChunkMetadata> getChunkMetadataMap() {
        return chunkMetadataMap;
    }
    public Checksum getObjectChecksum() {
        return objectChecksum;
    }
    /**
     * Stays null unless withIsBatch or setIsBatch is called, and is not part of toString.
     */
    public Boolean getIsBatch() { return isBatch; }
    public StorageObjectDescription setIsBatch(Boolean isBatch) { this.isBatch = isBatch; return this; }
}
