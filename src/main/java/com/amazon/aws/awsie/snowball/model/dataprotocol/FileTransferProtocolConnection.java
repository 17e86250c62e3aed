/*
 * Speaks the file transfer protocol over a readable and a writable channel, which the
 * SocketChannel constructor sets to the same socket. sendHeader writes a fixed version header and
 * then the request header, and records the request code. response() reads a response header and
 * translates it into a protobuf DataResponseHeader. The recorded code decides whether a success
 * carries a second header with the content length, so sendHeader has to run before response().
 */
package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.ResponseHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.ResponseType;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.VersionHeader;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * A data connection that implements the "file transfer" protocol.
 */
public class FileTransferProtocolConnection implements DataConnection {

    private static final Logger log = Logger.getLogger(FileTransferProtocolConnection.class);

    /**
     * Set by sendHeader and read by response() to decide how a success reply is parsed.
     */
    private Integer requestCode;

    private final ReadableByteChannel readableByteChannel;
    private final WritableByteChannel writableByteChannel;

    public FileTransferProtocolConnection(final SocketChannel sc) {
      readableByteChannel = sc;
      writableByteChannel = sc;
    }

    public FileTransferProtocolConnection(final ReadableByteChannel readableByteChannel,
                                          final WritableByteChannel writableByteChannel) {
      this.readableByteChannel = readableByteChannel;
      this.writableByteChannel = writableByteChannel;
    }

    @Override
    public WritableByteChannel sendHeader(RequestHeader requestHeader)
            throws IOException {

        // The version header is written before the request header on every request.
        VersionHeader vh = VersionHeader.FILE_TRANSFER_PROTOCOL;
        vh.writeToChannel(writableByteChannel);
        log.debug("Sent version header " + vh);

        requestHeader.writeToChannel(writableByteChannel);
        log.debug("Sent data header " + requestHeader);

        this.requestCode = requestHeader.getRequestCode();

        // The writable channel is returned so the caller can stream the request body straight
        // after the header.
        return writableByteChannel;
    }

    @Override
    public DataConnection.Response response() throws IOException {
        Snowball.DataResponseHeader.Builder headerBuilder = Snowball.DataResponseHeader.newBuilder();

        ResponseHeader rh = ResponseHeader.fromChannel(readableByteChannel);
        if (rh.getResponseType() == ResponseType.SUCCESS) {
            // Only a GET success is followed by a header giving the length of the data that comes
            // next.
            if (requestCode == RequestType.GET_REQUEST.getValue()) {

                RequestHeader dh = RequestHeader.fromChannel(readableByteChannel);
                headerBuilder.setContentLength(dh.getContentLength());
            } else {
                // Only GET responses carry data to read; nothing more comes on this channel.
                readableByteChannel.close();
            }
        } else {
            // Only DISK_FULL is kept as its own code; every other failure type becomes
            // INTERNAL_ERROR.
            headerBuilder.setErrorCode(rh.getResponseType() == ResponseType.DISK_FULL
                    ? Snowball.ErrorCode.DISK_FULL
                    : Snowball.ErrorCode.INTERNAL_ERROR);
            // A blank message is left unset, so the protobuf header has no error message.
            if (StringUtils.isNotBlank(rh.getErrorMsg())) {
                headerBuilder.setErrorMessage(rh.getErrorMsg());
            }
            // On failure the read side is closed, so the returned channel is already closed.
            IOUtils.closeQuietly(readableByteChannel);
        }

        // The readable channel is returned in every case, but it is usable only after a GET
        // success.
        return new DataConnection.Response(headerBuilder.build(), readableByteChannel);
    }

    @Override
    public void close() throws IOException {
        // Each side is closed only if still open; with a socket, both sides are the same channel
        // and the second check skips it.
        if (readableByteChannel.isOpen()) {
            readableByteChannel.close();
        }
        if (writableByteChannel.isOpen()) {
            writableByteChannel.close();
        }
    }
}
