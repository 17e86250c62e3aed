/*
 * Per-node data operations built on SnowballService: whole-buffer put, get and delete by file
 * path, volumelet creation and shard listing. Streaming reads and writes, volumelet lookup and
 * volumelet deletion are default methods that throw UnsupportedOperationException. An
 * implementation must override them to support those operations. The ranged read falls back to the
 * unranged one.
 */
package com.amazon.aws.awsie.snowball.api;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.nio.ByteBuffer;
import java.util.List;

public interface SnowballDataStore extends SnowballService {

    String getNodeId();

    void putData(Volume volume, PutDataRequest putDataRequest) throws SnowballServiceException, SnowballClientException;

    ByteBuffer getData(String filePath) throws SnowballServiceException, SnowballClientException;

    void deleteData(String filePath) throws SnowballServiceException, SnowballClientException;

    /**
     * Unless overridden, this fails with the unchecked UnsupportedOperationException rather than
     * the declared SnowballServiceException. A caller that catches only the declared exception
     * will not catch it.
     */
    default DataWritableByteChannel getWritableChannel(final Volume volume, final String requestId, final long objectSize) throws
            SnowballServiceException {
        throw new UnsupportedOperationException("Streaming is not supported yet.");
    }

    default DataReadableByteChannel getReadableChannel(final String filePath) throws SnowballServiceException {
        throw new UnsupportedOperationException("Streaming is not supported yet.");
    }

    /**
     * The default ignores the ranges and returns whatever the one-argument getReadableChannel
     * returns. With the base defaults, that call throws UnsupportedOperationException too, so an
     * implementation needs at least the unranged overload for either form to work.
     */
    default DataReadableByteChannel getReadableChannel(final String filePath, final List<Snowball.DataRequestHeader.Range> ranges)
            throws SnowballServiceException {
        return getReadableChannel(filePath);
    }

    /**
     * The volumelet id is passed apart from the Volumelet value. The returned Volumelet is
     * whatever the implementation produces, not necessarily the argument.
     */
    Volume.Volumelet createVolumelet(long volumeletId, Volume.Volumelet volumelet) throws SnowballServiceException, SnowballClientException;

    default Volume.Volumelet getVolumelet(long volumeId, long volumeletId) throws SnowballServiceException, SnowballClientException {
        throw new UnsupportedOperationException("deleteVolumelet is not supported yet.");
    }

    default void deleteVolumelet(long volumeId, long volumeletId) throws SnowballServiceException, SnowballClientException {
        throw new UnsupportedOperationException("deleteVolumelet is not supported yet.");
    }

    ListShardsResponse listShards(final ListShardsRequest request) throws SnowballServiceException, SnowballClientException;
}
