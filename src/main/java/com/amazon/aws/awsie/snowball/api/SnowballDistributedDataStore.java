/*
 * A data store that also exposes member streaming stores, mapped by String key.
 */
package com.amazon.aws.awsie.snowball.api;

import java.util.Map;

public interface SnowballDistributedDataStore extends SnowballDataStore {
    Map<String, DataStoreWithStreaming> getAllDataStores();
}
