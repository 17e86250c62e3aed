package com.amazon.aws.dataprovider.collector.metrics;

import java.util.Vector;

/**
 * Fills a whole batch of volume metrics in one call. CloudWatchMetricEntry implements this
 * interface.
 */
public interface EbsMetricUpdater {

  /**
   * @brief Update all the EBS metrics from CloudWatch.
   * This is a custom way to get multiple metrics.
   * @param ebsMetrics
   * @return Vector of updated EbsMetric objects.
   */
  Vector<EbsMetric> updateEbsMetrics(Vector<EbsMetric> ebsMetrics);
}
