/*
 * Client contract for a device that stores objects as indexed chunks. It covers chunk upload and
 * download, object create, update, delete and metadata lookup, child listing through a callback,
 * and handshake and feature queries. Chunk transfer runs over a SnowballChannel borrowed with
 * acquireChannel and handed back with releaseChannel. The one-argument putChunkData and getChunk
 * defaults wrap that pairing in try/finally, so the channel is released even when the transfer
 * throws. A caller making many chunk calls can instead hold one channel and pass it to the
 * two-argument forms.
 */
package com.amazon.aws.awsie.snowball.api;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysResult;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.SetChunkKeyRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.version.ServerFeatures;

import java.io.Closeable;
import java.net.URI;
import java.util.Set;
import java.util.function.BiConsumer;

public interface SnowballDeviceIF extends Closeable {

	/**
	 * Uploads a chunk of data with the specified metadata to the given index
	 * within a file/folder.
	 */
	void putChunkData(PutChunkRequest putChunkRequest, final SnowballChannel channel)
			throws SnowballClientException, SnowballServiceException;

	default void putChunkData(PutChunkRequest putChunkRequest)
			throws SnowballClientException, SnowballServiceException {
		// Acquired before the try: if acquireChannel throws, nothing was borrowed, so
		// releaseChannel must not run.
		SnowballChannel ch = acquireChannel();
		try {
			putChunkData(putChunkRequest, ch);
		} finally {
			// Runs whether putChunkData succeeds or throws, so a failed upload does not leave the
			// channel held.
			releaseChannel(ch);
		}
	}

	GetChunkResult getChunk(GetChunkRequest getChunkRequest, final SnowballChannel channel)
			throws SnowballServiceException, SnowballClientException;

	default GetChunkResult getChunk(GetChunkRequest getChunkRequest)
			throws SnowballServiceException, SnowballClientException {
		SnowballChannel ch = acquireChannel();
		try {
			// The return value is computed before the finally block releases the channel.
			return getChunk(getChunkRequest, ch);
		} finally {
			releaseChannel(ch);
		}
	}

	SnowballChannel acquireChannel() throws SnowballClientException;

	void releaseChannel(final SnowballChannel channel);

	/**
	 * Redeclared without IOException, so callers of this type need no checked-exception handling
	 * on close.
	 */
	@Override
	void close();

	void updateObject(UpdateObjectRequest req)
			throws SnowballClientException, SnowballServiceException;

	void deleteObject(DeleteFileRequest deleteRequest)
			throws SnowballClientException, SnowballServiceException;

	void deleteFileIfExists(final String bucketId, final String s3Key)
			throws SnowballClientException, SnowballServiceException;

	void deleteRecursivelyBuldaUseOnly(final String bucketId, final String s3Key, final boolean inTransaction)
			throws SnowballClientException, SnowballServiceException;

	/**
	 * Unlike the other operations here, creating a file can also fail with
	 * FrozenEncryptionException.
	 */
	void createFile(CreateObjectRequest req)
			throws SnowballClientException, SnowballServiceException, FrozenEncryptionException;

	GetObjectMetadataResult getObjectMetadata(GetObjectMetadataRequest req)
			throws SnowballClientException, SnowballServiceException;

	ChunkMetadata getChunkMetadata(final String bucketId, final String s3Key, final int chunkIndex)
			throws SnowballServiceException, SnowballClientException;

	/**
	 * Though deprecated, this and the next two methods stay abstract, so every implementation must
	 * still provide them.
	 */
	@Deprecated
	void createFolder(CreateObjectRequest req)
			throws SnowballServiceException, SnowballClientException;

	@Deprecated
	void setChunkKey(SetChunkKeyRequest req)
			throws SnowballClientException, SnowballServiceException;

	@Deprecated
	GetChunkKeysResult getChunkKeys(GetChunkKeysRequest getChunkKeysRequest)
			throws SnowballClientException, SnowballServiceException;

	URI getEndpoint();

	Set<ServerFeatures> getServerFeatures()
			throws SnowballServiceException, SnowballClientException;

	HandshakeResult handShake()
			throws SnowballServiceException, SnowballClientException;

	/**
	 * Results are pushed to the consumer rather than returned. Each StorageObjectDescription
	 * arrives paired with a SnowballStreamContext.
	 */
	void streamChildObjects(ListChildObjectsRequest req, BiConsumer<StorageObjectDescription, SnowballStreamContext> consumer)
			throws SnowballServiceException, SnowballClientException;

	/**
	 * Defaults to zero padding bytes; an implementation that pads must override it.
	 */
	default int getPaddingBytes() {
		return 0;
	}

}
