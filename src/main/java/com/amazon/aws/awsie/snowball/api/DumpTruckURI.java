/*
 * Immutable Lombok value pairing a client URI with a data-server port.
 */
package com.amazon.aws.awsie.snowball.api;

import lombok.Value;

import java.net.URI;

@Value
public class DumpTruckURI {
    URI nettyClientURI;
    int dataServerPort;
}
