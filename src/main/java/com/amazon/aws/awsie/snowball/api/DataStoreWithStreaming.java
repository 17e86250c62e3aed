/*
 * Extends SnowballDataStore with one accessor returning its DumpTruckURI endpoint.
 */
package com.amazon.aws.awsie.snowball.api;

public interface DataStoreWithStreaming extends SnowballDataStore {
    DumpTruckURI getDumptruckEndpoint();
}
