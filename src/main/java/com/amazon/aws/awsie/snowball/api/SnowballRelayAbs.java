/*
 * Base decorator that forwards each abstract SnowballDeviceIF method to the device given at
 * construction, returning its results and letting its exceptions pass through. A subclass
 * overrides only the calls it wants to change. The one-argument putChunkData and getChunk defaults
 * are not overridden here: they call this object's acquireChannel, two-argument method and
 * releaseChannel. Overrides of those therefore also apply to the convenience forms.
 * getPaddingBytes is not forwarded, so it reports the interface default of zero unless a subclass
 * overrides it.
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

import java.net.URI;
import java.util.Set;
import java.util.function.BiConsumer;

public abstract class SnowballRelayAbs implements SnowballDeviceIF {
    /**
     * The wrapped device, set only in the constructor. No null check is made, so a null relay
     * fails with NullPointerException on the first forwarded call.
     */
    private SnowballDeviceIF relay;

    @Override
    public void close() {
        // Closing this wrapper closes the wrapped device as well.
        relay.close();
    }

    public SnowballRelayAbs(SnowballDeviceIF relay) {
        this.relay = relay;
    }

    @Override
    public void putChunkData(PutChunkRequest putChunkRequest, final SnowballChannel channel)
            throws SnowballClientException, SnowballServiceException {
        // Also reached from the inherited one-argument putChunkData, with a channel from
        // acquireChannel. An override here changes both forms.
        relay.putChunkData(putChunkRequest, channel);
    }

    @Override
    public GetChunkResult getChunk(GetChunkRequest getChunkRequest, final SnowballChannel channel)
            throws SnowballServiceException, SnowballClientException {
        // Also reached from the inherited one-argument getChunk, so an override here changes both
        // forms.
        return relay.getChunk(getChunkRequest, channel);
    }

    @Override
    public SnowballChannel acquireChannel() throws SnowballClientException {
        // Channels are borrowed from the wrapped device and returned to it by releaseChannel.
        // Overriding only one of the two would mix channel sources.
        return relay.acquireChannel();
    }

    @Override
    public void releaseChannel(final SnowballChannel channel) {
        relay.releaseChannel(channel);
    }

    @Override
    public void updateObject(UpdateObjectRequest updateObjectRequest)
            throws SnowballClientException, SnowballServiceException {
        relay.updateObject(updateObjectRequest);
    }

    @Override
    public void deleteObject(DeleteFileRequest deleteRequest)
            throws SnowballClientException, SnowballServiceException {
        relay.deleteObject(deleteRequest);
    }

    @Override
    public void deleteFileIfExists(final String bucketId, final String s3Key)
            throws SnowballClientException, SnowballServiceException {
        relay.deleteFileIfExists(bucketId, s3Key);
    }

    @Override
    public void deleteRecursivelyBuldaUseOnly(final String bucketId, final String s3Key, final boolean inTransaction)
            throws SnowballClientException, SnowballServiceException {
        relay.deleteRecursivelyBuldaUseOnly(bucketId, s3Key, inTransaction);
    }

    @Override
    public void createFile(CreateObjectRequest createObjectRequest)
            throws SnowballClientException, SnowballServiceException, FrozenEncryptionException {
        // A FrozenEncryptionException from the wrapped device passes through unchanged.
        relay.createFile(createObjectRequest);
    }


    @Override
    public GetObjectMetadataResult getObjectMetadata(GetObjectMetadataRequest getObjectMetadataRequest)
            throws SnowballClientException, SnowballServiceException {
        return relay.getObjectMetadata(getObjectMetadataRequest);
    }

    @Override
    public void createFolder(CreateObjectRequest createObjectRequest)
            throws SnowballServiceException, SnowballClientException {
        // Deprecated calls are forwarded like the rest, so a wrapped device that still supports
        // them keeps working through this layer.
        relay.createFolder(createObjectRequest);
    }

    @Override
    public void setChunkKey(SetChunkKeyRequest setChunkKeyRequest)
            throws SnowballClientException, SnowballServiceException {
        relay.setChunkKey(setChunkKeyRequest);
    }

    @Override
    public GetChunkKeysResult getChunkKeys(GetChunkKeysRequest getChunkKeysRequest)
            throws SnowballClientException, SnowballServiceException {
        return relay.getChunkKeys(getChunkKeysRequest);
    }

    @Override
    public URI getEndpoint() {
        // Reports the wrapped device's endpoint; this layer has none of its own.
        return relay.getEndpoint();
    }

    @Override
    public Set<ServerFeatures> getServerFeatures() throws SnowballServiceException, SnowballClientException {
        return relay.getServerFeatures();
    }

    @Override
    public HandshakeResult handShake() throws SnowballServiceException, SnowballClientException {
        return relay.handShake();
    }

    @Override
    public void streamChildObjects(ListChildObjectsRequest req, BiConsumer<StorageObjectDescription, SnowballStreamContext> consumer)
            throws SnowballServiceException, SnowballClientException {
        relay.streamChildObjects(req, consumer);
    }

    @Override
    public ChunkMetadata getChunkMetadata(final String bucketId, final String s3Key, final int chunkIndex) throws
            SnowballServiceException, SnowballClientException {
        return relay.getChunkMetadata(bucketId, s3Key, chunkIndex);
    }

    /**
     * Gives direct access to the wrapped device, which bypasses any overrides a subclass adds.
     */
    public SnowballDeviceIF getRelay() {
        return relay;
    }
}
