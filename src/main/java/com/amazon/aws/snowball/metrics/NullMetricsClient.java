/*
 * Implements MetricsClient so that each recorded metric is silently dropped.
 */
package com.amazon.aws.snowball.metrics;

public class NullMetricsClient implements MetricsClient {
  /**
   * Ignores name, value and unit, so null or NaN input never fails.
   */
  @Override
  public void putValue(String name, double cnt, MetricsClient.Unit unit) {}
}
