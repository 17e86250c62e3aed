/*
 * Opens a read of one remote path. The constructor sends a GET header, which can carry byte
 * ranges, reads the response header, and wraps the returned data channel so reads stop at the
 * content length the server reported. read goes through that limited wrapper, while close and
 * abort act on the raw data channel. getRemaining reports the content length captured at open and
 * is not lowered by reads.
 */
package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.util.LimitedReadableByteChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Bi-directional data connection used to read data from server
 */
public class DataClientReadableChannel implements DataReadableByteChannel {

    private static final Logger log = Logger.getLogger(DataClientReadableChannel.class);

    private final DataConnection connection;
    private final List<Snowball.DataRequestHeader.Range> ranges;
    private ReadableByteChannel dataChannel;
    /**
     * Caps reads at the reported content length, so bytes beyond it on the socket are not handed
     * to the caller.
     */
    private LimitedReadableByteChannel limitedReadableByteChannel;
    /**
     * Set once from the response header; reads do not change it.
     */
    private long remaining;

    public DataClientReadableChannel(DataConnection connection, String path)
            throws IOException, SnowballServiceException {
        this(connection, path, null);
    }

    public DataClientReadableChannel(DataConnection connection, String path,
            final List<Snowball.DataRequestHeader.Range> ranges)
            throws IOException, SnowballServiceException {
        this.connection = connection;
        this.ranges = ranges;
        // On any failure while opening, the connection is closed quietly and the original
        // exception is rethrown, so the caller gets no half-opened channel.
        try {
            initReadableChannel(path);
        } catch (IOException | SnowballServiceException e) {
            IOUtils.closeQuietly(connection);
            throw e;
        }
    }

    private void initReadableChannel(String path) throws IOException, SnowballServiceException {
        RequestHeader.RequestHeaderBuilder requestHeaderBuilder = RequestHeader.builder()
            .filePath(path)
            .requestCode(RequestType.GET_REQUEST.getValue());

        // With null or empty ranges the header has no ranges, which asks for the whole object.
        if (ranges != null && !ranges.isEmpty()) {
            log.debug("Sending range based get request to data server");
            requestHeaderBuilder.ranges(ranges);
        }

        connection.sendHeader(requestHeaderBuilder.build());

        DataConnection.Response response = connection.response();
        Snowball.DataResponseHeader rh = response.getHeader();
        // The server's message and error code are carried into the exception; no data channel is
        // set up in this case.
        if (rh.hasErrorCode()) {
            throw new SnowballServiceException(rh.getErrorMessage()).withErrorCode(rh.getErrorCode());
        }

        remaining = rh.getContentLength();
        dataChannel = response.getReadableDataChannel();
        // Example: a content length of 1000 means reads return at most 1000 bytes in total.
        limitedReadableByteChannel = new LimitedReadableByteChannel(dataChannel, remaining);
    }

    @Override
    public boolean isOpen() {
        return dataChannel.isOpen();
    }

    @Override
    public void close() throws IOException {
        // A second close is a no-op once the data channel reports closed.
        if (!isOpen()) {
            return;
        }
        dataChannel.close();
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        return limitedReadableByteChannel.read(dst);
    }

    @Override
    public void abort() throws IOException {
        dataChannel.close();
    }

    @Override
    public long getRemaining() {
        return remaining;
    }

}
