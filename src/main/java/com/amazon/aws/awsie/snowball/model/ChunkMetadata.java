/*
 * Holds one chunk's metadata (uncompressed size, compression, encrypted key, checksum, and
 * erasure-code shard index and width) and converts it to and from the protobuf
 * Snowball.ChunkMetadata. The key byte array is copied on each way in and out (constructors,
 * clone, getter, toProtoBuff), so no caller shares the stored array. Lombok generates the other
 * getters and equals/hashCode, which compares the key arrays by content.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.ByteString;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@Getter
@EqualsAndHashCode
public class ChunkMetadata implements Cloneable {

    private final long uncompressedChunkSize;

    @NonNull
    private final CompressionType compressionType;

    @NonNull
    private byte[] encryptedChunkKey;

    @NonNull
    private final String chunkChecksum;

    // These indicate the shard index and total number of shards for the EC block this chunk is encoded with.
    private short erasureCodeShardIndex;
    private short erasureCodeWidth;


    /**
     * Builder entry point; unlike the positional constructors it takes the key as a ByteString,
     * and a null key throws NullPointerException at toByteArray().
     */
    @Builder
    public ChunkMetadata(final CompressionType compressionType,
                         final long uncompressedChunkSize,
                         final String chunkChecksum,
                         final short erasureCodeShardIndex,
                         final short erasureCodeWidth,
                         final ByteString encrytedChunkKey) {
        this.compressionType = compressionType;
        this.uncompressedChunkSize = uncompressedChunkSize;
        this.chunkChecksum = chunkChecksum;
        this.erasureCodeShardIndex = erasureCodeShardIndex;
        this.erasureCodeWidth = erasureCodeWidth;
        this.encryptedChunkKey = encrytedChunkKey.toByteArray();
    }


    public ChunkMetadata(final long uncompressedChunkSize,
                         final CompressionType compressionType,
                         final byte[] encryptedChunkKey,
                         final String chunkChecksum,
                         final short erasureCodeShardIndex,
                         final short erasureCodeWidth) {

        this.uncompressedChunkSize = uncompressedChunkSize;
        this.compressionType = compressionType;
        this.encryptedChunkKey = encryptedChunkKey.clone();
        this.chunkChecksum = chunkChecksum;
        this.erasureCodeShardIndex = erasureCodeShardIndex;
        this.erasureCodeWidth = erasureCodeWidth;

    }

    // constructor with default erasure code settings: 0 for shard index and width.
    public ChunkMetadata(final long uncompressedChunkSize,
                         final CompressionType compressionType,
                         final byte[] encryptedChunkKey,
                         final String chunkChecksum) {
        this(uncompressedChunkSize, compressionType, encryptedChunkKey, chunkChecksum, (short) 0, (short) 0);
    }

    /**
     * Reads every field except the chunk index; an unmapped compression type throws
     * UnsupportedOperationException, and erasure values are narrowed to short, so e.g. 40000
     * becomes -25536.
     */
    public ChunkMetadata(final Snowball.ChunkMetadata chunkMetadataProtoBuff) {

        this.uncompressedChunkSize = chunkMetadataProtoBuff.getUncompressedSize();
        this.compressionType = CompressionType.fromProtoBuff(chunkMetadataProtoBuff.getCompressionType());
        this.encryptedChunkKey = chunkMetadataProtoBuff.getChunkKey().toByteArray();
        this.chunkChecksum = chunkMetadataProtoBuff.getChunkChecksum();
        this.erasureCodeShardIndex = (short) chunkMetadataProtoBuff.getErasureCodeShardIndex();
        this.erasureCodeWidth = (short) chunkMetadataProtoBuff.getErasureCodeWidth();

    }

    @Override
    public ChunkMetadata clone() {
        try {
            // super.clone() cannot throw here because the class implements Cloneable; the key is
            // then deep-copied so the copy and the original never share it.
            final ChunkMetadata cloned = (ChunkMetadata) super.clone();
            cloned.encryptedChunkKey = encryptedChunkKey.clone();
            return cloned;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("why are we not cloneable?", e);
        }
    }

    /**
     * The chunk index is not kept in this object, so the caller supplies it, and reading the
     * message back through the protobuf constructor drops it again.
     */
    public Snowball.ChunkMetadata toProtoBuff(final long chunkIndex) {

        return Snowball.ChunkMetadata.newBuilder()
            .setChunkIndex(chunkIndex)
            .setCompressionType(compressionType.getProtoBuffType())
            .setChunkKey(ByteString.copyFrom(encryptedChunkKey))
            .setUncompressedSize(uncompressedChunkSize)
            .setChunkChecksum(chunkChecksum)
            .setErasureCodeShardIndex(erasureCodeShardIndex)
            .setErasureCodeWidth(erasureCodeWidth)
            .build();
    }

    public byte[] getEncryptedChunkKey() {
        return encryptedChunkKey.clone();
    }
}
