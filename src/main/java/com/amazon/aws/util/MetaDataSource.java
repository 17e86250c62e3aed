/*
 * Key-based metadata lookup that ImdsUtil uses instead of HTTP.
 */
package com.amazon.aws.util;

import com.amazon.aws.dataprovider.collector.metrics.MetadataException;

public interface MetaDataSource {
  public String getMetaData(String key) throws MetadataException;
}
