/*
 * Mutable, chainable description of one chunk write. Callers set the bucket, key, chunk index, CRC
 * and data buffer, plus an optional upload id, checksum, metadata or size/auth-tag fields;
 * toProtoBuff then builds a Snowball WriteChunk message from them. The checksum array is copied
 * both in and out, but the data buffer is shared by reference. Clone gives each copy its own
 * read-only view of that buffer, so several readers can consume the same bytes.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

public class PutChunkRequest implements Cloneable {
    private String bucketId;
    private String s3Key;
    private int chunkIndex;
    /**
     * Zero means no size change, and toProtoBuff sends newSize and newAuthTag only when this is
     * positive.
     */
    private long newSize = 0;
    private long crcChecksum;
    private String newAuthTag = null;
    private String uploadId;    // identifies the upload this chunk belongs to
    private byte[] checksum; // optional; null when not set

    private ChunkMetadata chunkMetadata = null;

    /**
     * The bytes between position and limit are what gets sent. toProtoBuff copies them and
     * advances the position, so the buffer is drained after one conversion.
     */
    private ByteBuffer chunkDataBuffer;


    public PutChunkRequest withChunkDataBuffer(ByteBuffer chunkDataBuffer) {
        this.chunkDataBuffer = chunkDataBuffer;
        return this;
    }


    /**
     * A null argument leaves any earlier checksum in place rather than clearing it.
     */
    public PutChunkRequest withChecksum(byte[] checksum){
        // keep a private copy of the caller's array
        if (checksum != null) {
            this.checksum = checksum.clone();
        }
        return this;
    }

    public PutChunkRequest withChunkMetadata(ChunkMetadata chunkMetadata) {
        this.chunkMetadata = chunkMetadata;
        return this;
    }

    public ChunkMetadata getChunkMetadata() {
        return chunkMetadata;
    }

    public ByteBuffer getChunkDataBuffer()
    {
        return this.chunkDataBuffer;
    }

    public PutChunkRequest withBucketId(String bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    public PutChunkRequest withCRCChecksum(long crcCheckSum) {
        this.crcChecksum = crcCheckSum;
        return this;
    }

    public PutChunkRequest withS3Key(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }

    public PutChunkRequest withChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
        return this;
    }

    public PutChunkRequest withUploadId(String uploadId) {
        this.uploadId = uploadId;
        return this;
    }

    @Deprecated
    public PutChunkRequest withNewSize(long newSize) {
        this.newSize = newSize;
        return this;
    }

    @Deprecated
    public PutChunkRequest withNewAuthTag(String newAuthTag) {
        this.newAuthTag = newAuthTag;
        return this;
    }

    /***
     *
     * @return Returns the chunk checksum only if it is set otherwise, null.
     */
    public byte[] getChecksum() {
        if (checksum != null) {
            // Returns a copy, so callers cannot change the stored checksum through the result.
            return this.checksum.clone();
        }
        return null;
    }

    @Override
    public PutChunkRequest clone() {
        try {
            // Object.clone copies fields shallowly, so without the next steps the clone would
            // share the checksum array and the data buffer with this request.
            PutChunkRequest cloned = (PutChunkRequest) super.clone();
            if (chunkMetadata != null) {
                cloned.withChunkMetadata(chunkMetadata);
            }
            // withChecksum gives the clone its own array, and asReadOnlyBuffer shares the bytes
            // while keeping its own position and limit. This throws NullPointerException if no
            // data buffer was set.
            return cloned.withChecksum(checksum)
                         .withChunkDataBuffer(chunkDataBuffer.asReadOnlyBuffer()); // multiple readers for chunkData
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Why are we not cloneable??", e);
        }
    }

    public Snowball.Request.WriteChunk toProtoBuff() {

        Snowball.Request.WriteChunk.Builder wcrBuilder = Snowball.Request.WriteChunk.newBuilder();
        // Protobuf builder setters reject null strings, so the bucket id and S3 key must be set
        // before calling this.
        wcrBuilder.setBucketId(this.getBucketId())
                .setFilepath(this.getS3Key())
                .setChunkIndex(this.getChunkIndex())
                .setChunkData(ByteString.copyFrom(this.getChunkDataBuffer()))
                .setCRC(this.getCrcChecksum());
        // uploadId may be null
        if(this.getUploadId() != null) {
            wcrBuilder.setUploadId(this.getUploadId());
        }

        if(this.checksum != null) {
            wcrBuilder.setChecksum(
                    ByteString.copyFrom(this.getChecksum())
            );
        }

        // When newSize is positive, newAuthTag must be non-null, because copyFromUtf8 dereferences
        // it.
        if (this.getNewSize() > 0) {
            wcrBuilder.setNewSize(this.getNewSize())
                    .setNewAuthTag(ByteString.copyFromUtf8(this.getNewAuthTag()));
        }

        if (this.getChunkMetadata() != null) {
            // The chunk metadata is serialized with this request's chunk index.
            wcrBuilder.setChunkMetadata(this.getChunkMetadata().toProtoBuff(getChunkIndex()));
        }
        return wcrBuilder.build();
    }

    @Override
    public String toString() {
        // Checksum and chunk data are left out of the text.
        return "PutChunkRequest{" +
                "bucketId='" + bucketId + '\'' +
                ", s3Key='" + s3Key + "', chunkIndex='" + chunkIndex + '\'' +
                ", newSize='" + newSize + '\'' +
                ", newAuthTag='" + newAuthTag + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", chunkData=" +
                '}';
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getS3Key() {
        return s3Key;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public long getNewSize() {
        return newSize;
    }

    public long getCrcChecksum() {
        return crcChecksum;
    }

    public String getNewAuthTag() {
        return newAuthTag;
    }

    public String getUploadId() {
        return uploadId;
    }


}
