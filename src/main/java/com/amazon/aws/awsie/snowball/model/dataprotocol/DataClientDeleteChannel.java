/*
 * Sends a delete request for one path over a DataConnection and turns an error code in the reply
 * into a SnowballServiceException. The request header goes out first, then the single response is
 * read; close hands the connection's shutdown to DataConnection.close.
 */
package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Convenience class for handling delete file objects on a Snowball device.
 * 
 *
 */
public class DataClientDeleteChannel implements Closeable {
	private static final Logger log = Logger.getLogger(DataClientDeleteChannel.class);

	private final DataConnection connection;
	private String path;

	public DataClientDeleteChannel(DataConnection connection, String path) throws SnowballServiceException {
		this.connection = connection;
		this.path = path;
	}

	/**
	 * Deletes the object at the path supplied.
	 */
	public void delete() throws SnowballServiceException, IOException {
		// A delete carries no body, so the content length is set to zero.
		RequestHeader requestHeader = RequestHeader.builder()
				.filePath(path)
				.contentLength(0L)
				.requestCode(RequestType.DELETE_REQUEST.getValue()).build();
		connection.sendHeader(requestHeader);
		log.debug("Sent data header " + requestHeader);

		// The response must be read after sendHeader; any error code aborts with the server's
		// error code attached.
		Snowball.DataResponseHeader responseHeader = connection.response().getHeader();
		if (responseHeader.hasErrorCode()) {
			String msg = "Failed to delete " + path + ": " + responseHeader;
			log.error(msg);
			throw new SnowballServiceException(msg)
					.withErrorCode(responseHeader.getErrorCode());
		}
	}

	@Override
	public void close() throws IOException {
		// Closing this channel closes the underlying connection, so it cannot be reused
		// afterwards.
		connection.close();
	}
}
