/*
 * Implements DataConnection by sending a one-byte version marker followed by a length-prefixed
 * protobuf DataRequestHeader, and by reading back a length-prefixed protobuf DataResponseHeader.
 * sendHeader maps the request code to the GET, DELETE or PUT part of the header. response() parses
 * the reply once and caches it, so later calls return the same object without reading the channel
 * again. The request body, if any, is written by the caller on the returned channel after the
 * header.
 */
package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.VersionHeader;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An implementation of the data protocol using protobuf headers.
 *
 */
public class ProtobufConnection implements DataConnection {

    private static final Logger log = Logger.getLogger(ProtobufConnection.class);
    /**
     * Holds the parsed reply after the first response() call; it is never cleared.
     */
    private DataConnection.Response response = null;

    private final ReadableByteChannel readableByteChannel;
    private final WritableByteChannel writableByteChannel;

    public ProtobufConnection(SocketChannel sc) {
        readableByteChannel = sc;
        writableByteChannel = sc;
    }

    public ProtobufConnection(final ReadableByteChannel readableByteChannel,
                              final WritableByteChannel writableByteChannel) {
        this.readableByteChannel = readableByteChannel;
        this.writableByteChannel = writableByteChannel;
    }

    @Override
    public WritableByteChannel sendHeader(RequestHeader requestHeader)
            throws IOException {
        Snowball.DataRequestHeader.Builder headerBuilder = Snowball.DataRequestHeader.newBuilder();

        // A code with no matching request type is rejected with a RuntimeException before anything
        // is written to the channel.
        RequestType requestType = RequestType.fromRequestCode(requestHeader.getRequestCode());

        if (requestType == null) {
            throw new RuntimeException("Internal error: Invalid request type/code: " + requestHeader);
        }

        List<Snowball.DataRequestHeader.Range> ranges;

        switch (requestType) {
            case GET_REQUEST:
                // A GET names the path and adds byte ranges only when a non-empty list is given;
                // an absent list means the whole object.
                headerBuilder.getGetDataBuilder().setPath(requestHeader.getFilePath());
                ranges = requestHeader.getRanges();
                if (ranges != null && !ranges.isEmpty()) {
                    headerBuilder.getGetDataBuilder().addAllRange(ranges);
                }
                break;
            case DELETE_REQUEST:
                headerBuilder.getDeleteDataBuilder().setPath(requestHeader.getFilePath());
                break;
            case PUT_REQUEST:
                // Only PUT carries a content length, which tells the server how many body bytes
                // follow.
                headerBuilder.getPutDataBuilder().setPath(requestHeader.getFilePath())
                         .setContentLength(requestHeader.getContentLength());
                break;
            default:
                throw new RuntimeException("Internal error: Invalid request type/code: " + requestHeader);
        }

        ByteBuffer versionByte = ByteBuffer.allocate(1);
        versionByte.put(VersionHeader.DATA_WITH_PROTOBUF_HEADERS.getValue());
        // flip sets the limit to the one byte written and the position to zero, so writeFully
        // sends exactly that byte.
        versionByte.flip();
        ChannelUtils.writeFully(writableByteChannel, versionByte);

        ByteString protobufHeaderBytes = headerBuilder.build().toByteString();
        // The header is sent with a length prefix so the server knows where the header ends and
        // the body begins.
        ChannelUtils.writeLengthPrefixedBytes(writableByteChannel, protobufHeaderBytes.asReadOnlyByteBuffer());

        return writableByteChannel;
    }

    @Override
    public Response response() throws IOException {
        // If response has already been computed, return it.
        if (response != null) {
          return response;
        }

        // The length-prefixed block is copied into a ByteString and parsed as the response header;
        // a malformed block makes parseFrom throw.
        ByteString headerBytes = ByteString.copyFrom(ChannelUtils.readLengthPrefixedBytes(readableByteChannel));
        Snowball.DataResponseHeader responseHeader = Snowball.DataResponseHeader.parseFrom(headerBytes);

        // The same readable channel is handed back for the caller to read any response body.
        response = new DataConnection.Response(responseHeader, readableByteChannel);
        return response;
    }

    @Override
    public void close() throws IOException {
        // Each side is closed only if still open; with a socket, both fields are the same channel,
        // so it is closed once.
        if (readableByteChannel.isOpen()) {
            readableByteChannel.close();
        }
        if (writableByteChannel.isOpen()) {
            writableByteChannel.close();
        }
    }
}
