/*
 * Base contract shared by the data and metadata stores: report an endpoint URI, perform a
 * handshake, and close without checked exceptions, since close is redeclared without IOException.
 */
package com.amazon.aws.awsie.snowball.api;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;

import java.io.Closeable;
import java.net.URI;

public interface SnowballService extends Closeable {
    URI getEndpoint();

    HandshakeResult handShake() throws SnowballServiceException, SnowballClientException;

    @Override
    void close();
}
