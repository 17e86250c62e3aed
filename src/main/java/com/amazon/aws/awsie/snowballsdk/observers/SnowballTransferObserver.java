/*
 * Wraps another SnowballDeviceIF relay so that chunk transfers are reported as progress: getChunk
 * and putChunkData first delegate to the wrapped relay, then notify the listener with the chunk's
 * index, bucket id and S3 key. The listener hears of a chunk only after the relay call returns, so
 * if the relay throws, the exception propagates and no progress is reported.
 */
package com.amazon.aws.awsie.snowballsdk.observers;

import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.api.SnowballRelayAbs;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;

public class SnowballTransferObserver extends SnowballRelayAbs {
    private final SnowballTransferListener listener;

    /**
     * @param relay    Local or remote SnowballDeviceClient
     * @param listener To find out about the current chunk size, chunk index, object key and container id that is being
     *                 transferred.
     */
    public SnowballTransferObserver(SnowballDeviceIF relay, SnowballTransferListener listener) {
        super(relay);
        this.listener = listener;
    }

    @Override
    public GetChunkResult getChunk(final GetChunkRequest req, final SnowballChannel ch) throws SnowballServiceException,
            SnowballClientException {
        final GetChunkResult result = this.getRelay().getChunk(req, ch);
        // Reports a fixed 1048576 bytes per chunk instead of measuring the data; the index, bucket
        // id and key come from the returned result.
        this.listener.onProgressChanged(1048576L, result.getChunkIndex(), result.getBucketId(),
                result.getS3Key());
        return result;
    }

    @Override
    public void putChunkData(final PutChunkRequest req, final SnowballChannel ch) throws SnowballClientException,
            SnowballServiceException {
        this.getRelay().putChunkData(req, ch);
        // The request supplies the chunk details here, since putChunkData returns nothing.
        this.listener.onProgressChanged(1048576L, req.getChunkIndex(), req.getBucketId(),
                req.getS3Key());
    }

}
