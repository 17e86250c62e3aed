package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * One request on the data channel: send a header (and then any data on the returned channel), then
 * read the response header and any data after it.
 */
public interface DataConnection extends Closeable {

    WritableByteChannel sendHeader(RequestHeader requestHeader) throws IOException;

    Response response() throws IOException;

    @Getter
    @AllArgsConstructor
    class Response {
        private final Snowball.DataResponseHeader header;
        private final ReadableByteChannel readableDataChannel;
    }

    /**
     * Opens a new connection each time it is called.
     */
    @FunctionalInterface
    interface Supplier {
        DataConnection get() throws IOException, SnowballServiceException;
    }
}
