package com.amazon.aws.dataprovider.collector.metrics;

import com.amazon.aws.util.Database;
import com.amazon.aws.util.NetworkUtil;
import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.InstanceProfileCredentialsProvider;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClientBuilder;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsResult;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.velocity.VelocityContext;

/**
 * @brief This model bean encapsulates information about a given metric
 * whose value is read from CloudWatch.
 */
public class CloudWatchMetricEntry extends BaseMetricEntry
                                   implements EbsMetricUpdater {

  /**
   * @brief The number of milliseconds in a second.
   */
  private static final long SECOND_MILLIS = 1000L;

  /**
   * @brief The number of milliseconds in a minute.
   */
  private static final long MINUTE_MILLIS = SECOND_MILLIS * 60;

  /**
   * @brief The number of milliseconds in ten minutes.
   */
  private static final long TEN_MINS_MILLIS = MINUTE_MILLIS * 10;

  /**
   * @brief The instance ID of the instance we are looking at.
   */
  private String _instanceId;

  /**
   * @brief The region under which we are running.
   */
  private String _region;

  /**
   * @brief The name of the metric as defined in the configuration file.
   */
  private String _metricName;

  /**
   * @brief The unit to apply to the metric.
   */
  private String _metricUnit;

  /**
   * @brief If the data is to be retrieved from CloudWatch, this value is the
   * namespace for values.
   */
  private String _metricNamespace;

  /**
   * @brief Contains the statistic (if needed) from CloudWatch: i.e. Average.
   */
  private String _metricStatistics;

  /**
   * @brief The name of the dimension to use when querying metric.
   */
  private String _metricDimensionName;

  /**
   * @brief The value for the dimension to use querying metric.
   */
  private String _metricDimensionValue;

  /**
   * @brief Instance of CloudWatch to be used to get metric.
   */
  private AmazonCloudWatch _client;

  /**
   * @brief The default constructor for a new CloudWatchMetricEntry object.
   *
   * @param category (String) - the category for the metric.
   * @param node (JsonNode) - the node from a metric configuration.
   */
  public CloudWatchMetricEntry(final String category, final JsonNode node) {
    // This class keeps its own _metricName and _metricUnit, read from "metric" and "metricUnit".
    // These are what go to CloudWatch. The base getters, used for output and ordering, still
    // return the "name" and "unit" values.
    super(category, node);
    // A null client makes initCloudWatch build one from instance profile credentials.
    initCloudWatchMetricEntry(category, node, null);
  }

  /**
   * @brief An alternate constructor for a CloudWatchMetricEntry object that
   * initializes the entry with a given CloudWatch client.
   *
   * @param category (String) - the category for the metric.
   * @param node (JsonNode) - the node from a metric configuration.
   * @param client (AmazonCloudWatch) - the instance of CloudWatch to be
   * used for access to the metrics.
   */
  public CloudWatchMetricEntry(final String category,
                               final JsonNode node,
                               final AmazonCloudWatch client) {
    super(category, node);
    initCloudWatchMetricEntry(category, node, client);
  }

  /**
   * @brief Initializes instance of the object with a given
   * CloudWatch instance.
   *
   * @param category (String) - the category for the metric.
   * @param node (JsonNode) - the node from a metric configuration.
   * @param client (AmazonCloudWatch) - the instance of CloudWatch to be
   * used for access to the metrics
   */
  private void initCloudWatchMetricEntry(final String category,
                                         final JsonNode node,
                                         final AmazonCloudWatch client) {

    // As in the base class, each setting is read only when its key is present and otherwise stays
    // null.
    if (node.has("metric")) {
      _metricName = node.get("metric").textValue();
    }

    if (node.has("metricUnit")) {
      _metricUnit = node.get("metricUnit").textValue();
    }

    if (node.has("statistics")) {
      _metricStatistics = node.get("statistics").textValue();
    }

    if (node.has("namespace")) {
      _metricNamespace = node.get("namespace").textValue();
    }

    if (node.has("dimension")) {
      _metricDimensionName = node.get("dimension").textValue();
    }

    // The value starts null so that initCloudWatch fills it with the instance ID on its first
    // successful run.
    _metricDimensionValue = null;
    _client = client;

    // A metadata failure here is logged rather than thrown, so the entry is still created.
    // Instance ID and region are both reset to null, so the next initCloudWatch call fetches both
    // again.
    try {
      initCloudWatch();
    } catch (final MetadataException me) {
      LW.severe("METRIC_NOT_DEFINED", me);
      _instanceId = null;
      _region = null;
    }
  }

  /**
   * @brief Initialize the Amazon CloudWatch service client for the instance.
   * @throws MetadataException in case of errors.
   */
  private void initCloudWatch() throws MetadataException {
    // Create new instance of Amazon CloudWatch Client
    // NOTE: The client uses the instance profile credentials, so the
    // instance must have an IAM Role with permission to read from
    // CloudWatch - otherwise an exception will be thrown.
    if (_instanceId == null) {
      // Each step runs only while its field is still null. After one successful call, later calls
      // make no metadata lookups and reuse the same client.
      _instanceId = getInstanceId();
    }

    if (_region == null) {
      _region = getRegion();
    }

    if (_client == null) {
      try {
        final InstanceProfileCredentialsProvider instance = InstanceProfileCredentialsProvider.getInstance();
        final ClientConfiguration cc = new ClientConfiguration();
        // Proxy settings are applied to the client configuration only when some are defined.
        if (NetworkUtil.hasProxySettings()) {
          NetworkUtil.setClientConfig(cc);
        }

        _client = AmazonCloudWatchClientBuilder.standard().
          withRegion(_region).
          withCredentials(instance).
          withClientConfiguration(cc).
        build();
      } catch (final IllegalArgumentException t) {
        throw new MetadataException(t.getMessage(), t);
      }
    }

    // By default the query dimension is scoped to this instance. updateEbsMetrics instead passes a
    // volume ID for each request.
    if (_metricDimensionValue == null) {
      _metricDimensionValue = _instanceId;
    }
  }

  /**
   * @brief Helper method used to update the information for the metric.
   * Typically this will be an update that resides in CloudWatch.
   *
   * @param metricsContext (VelocityContext) - the context that will be used to
   * generate the template for display of the metadata.
   */
  @Override
  public void updateMetric(final VelocityContext metricsContext)  {

    // Make sure the client is created
    try {
      // Initialization is retried before every update. If it fails, nothing is written to the
      // context for this metric.
      initCloudWatch();
    } catch (final MetadataException me) {
      LW.severe("METRIC_NOT_DEFINED", me);
      return;
    }

    final GetMetricStatisticsRequest request = getMetricRequest();

    // A multiplier of 1.0 leaves the value as CloudWatch reports it, apart from rounding to a
    // whole number.
    Double multiplier = 1.0;

    try {
      LW.fine("CW_MET_STAT_REQ", request);
      final GetMetricStatisticsResult result =
        _client.getMetricStatistics(request);
      // The call counter is incremented only after the request returns without an exception.
      Database.incrCloudWatchCall();
      LW.fine("CW_MET_STAT_RESP", result);
      final String metricValue = getMostRecentValue(result, multiplier);
      writeFlatValue(metricsContext, metricValue);
    } catch (final AmazonClientException ace) {
      LW.severe("CW_PERMISSION", ace);
    } catch (final MetadataException t) {
      LW.severe("CW_PARAMETER", t);
    }
  }

  /**
   * @brief Update all the EBS metrics from CloudWatch.
   * This is a custom way to get multiple metrics. Caches in memory data.
   * @param ebsMetrics
   * @return Vector of updated EbsMetric objects.
   */
  @Override
  public Vector<EbsMetric> updateEbsMetrics(Vector<EbsMetric> ebsMetrics) {

    // Make sure the client is created
    try {
      // If initialization fails, the input vector is returned as is, with no values updated.
      initCloudWatch();
    } catch (final MetadataException me) {
      LW.severe("METRIC_NOT_DEFINED", me);
      return ebsMetrics;
    }

    // The same EbsMetric objects are updated in place and collected into a new vector in the input
    // order.
    Vector<EbsMetric> emv = new Vector<>();
    for (EbsMetric em : ebsMetrics) {
      String volumeID = em.getId();
      String metric;
      String dim;
      Double multiplier;

      // Seconds-based metrics are multiplied by 1000 to give milliseconds. For example, an average
      // of 0.0456 s becomes 45.6 and rounds to "46". Namespace, statistic and dimension name still
      // come from this entry's configuration, and only the dimension value becomes the volume ID.
      metric = "VolumeIdleTime";
      dim = "Seconds";
      multiplier = 1000.0;
      // Each fetched string passes through Database.cache, keyed by "EBS", the volume ID and the
      // metric name, before it is stored on the volume.
      em.setIdleTime(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeQueueLength";
      dim = "Count";
      multiplier = 1.0;
      em.setQueueLength(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeReadBytes";
      dim = "Bytes";
      multiplier = 1.0;
      em.setReadBytes(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeReadOps";
      dim = "Count";
      multiplier = 1.0;
      em.setReadOps(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeTotalReadTime";
      dim = "Seconds";
      multiplier = 1000.0;
      em.setReadTime(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeWriteBytes";
      dim = "Bytes";
      multiplier = 1.0;
      em.setWriteBytes(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeWriteOps";
      dim = "Count";
      multiplier = 1.0;
      em.setWriteOps(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      metric = "VolumeTotalWriteTime";
      dim = "Seconds";
      multiplier = 1000.0;
      em.setWriteTime(Database.cache("EBS", volumeID, metric, getMetricValue(metric, dim, volumeID, multiplier)));

      emv.add(em);
    }

    return emv;
  }

  /**
   * @brief Mini-helper method to consolidate code repeatedly
   * @param metricName
   * @param metricUnit
   * @param metricDimensionValue
   * @param multiplier
   * @return metric value as a string
   */
  private String getMetricValue(String metricName, String metricUnit, String metricDimensionValue, Double multiplier) {
    // The result is "0" when the CloudWatch call or the statistic lookup fails, and "n/a" when
    // there are no datapoints or too many.
    String metricValue = "0";

    final GetMetricStatisticsRequest request = getMetricRequest(metricName, metricUnit, metricDimensionValue);

    try {
      LW.fine("CW_MET_STAT_REQ", request);
      final GetMetricStatisticsResult result =
        _client.getMetricStatistics(request);
      Database.incrCloudWatchCall();
      LW.fine("CW_MET_STAT_RESP", result);
      metricValue = getMostRecentValue(result, multiplier);
    } catch (final AmazonClientException ace) {
      LW.severe("CW_CLIENT_ERR", ace);
    } catch (final MetadataException t) {
      LW.severe("CW_PARAMETER", t);
    }
    return metricValue;
  }

  /**
   * @brief Build the request that will be sent to CloudWatch
   *
   * @return constructed request.
   */
  private GetMetricStatisticsRequest getMetricRequest() {

    return getMetricRequest(_metricName, _metricUnit, _metricDimensionValue);
  }

  /**
   * @brief Build the request that will be sent to CloudWatch
   * This is for when you want to specify the metric data from call to call.
   * @param metricName
   * @param metricUnit
   * @param metricDimensionValue
   *
   * @return constructed request.
   */
  private GetMetricStatisticsRequest getMetricRequest(String metricName, String metricUnit, String metricDimensionValue) {

    // A 60-second period over the last ten minutes (end = now, start = now - 600000 ms) gives
    // about ten datapoints per request.
    return new GetMetricStatisticsRequest()
           .withMetricName(metricName)
           .withUnit(metricUnit)
           .withPeriod(60)
           .withNamespace(_metricNamespace)
           .withStatistics(_metricStatistics)
           .withDimensions(new Dimension()
      .withName(_metricDimensionName)
      .withValue(metricDimensionValue))
           .withEndTime(new Date())
           .withStartTime(new Date(System.currentTimeMillis() - TEN_MINS_MILLIS));
  }

  /**
   * @param result (GetMetricStatisticsResult) - result object returned from
   * CloudWatch with metric information for the time range.
   * @return the most recent metric value as a String
   * @param multiplier
   * @throws MetadataException if value statistics is not handled
   */
  private String getMostRecentValue(final GetMetricStatisticsResult result, Double multiplier) throws MetadataException {
    final List<Datapoint> datapoints = result.getDatapoints();

    // An empty result gives "n/a" rather than a number.
    if (datapoints.size() < 1) {
      LW.fine("CW_MISS_VAL");
      return "n/a";
    }
    // 499 or more datapoints also gives "n/a". No value is picked from such a result.
    if (datapoints.size() >= 499) {
      LW.fine("CW_TOMANY_VAL");
      return "n/a";
    }

    Datapoint mostRecent = null;
    // The point with the latest timestamp wins. When timestamps are equal, the first one seen is
    // kept.
    for (final Datapoint point : datapoints) {
      if (mostRecent == null) {
        mostRecent = point;
      } else if (point.getTimestamp().compareTo(mostRecent.getTimestamp()) > 0) {
        mostRecent = point;
      }
    }

    if (mostRecent != null) {
      // The statistic must exactly match one of these five names, case included. Any other value,
      // including null, falls through to the MetadataException below.
      if ("Average".equals(_metricStatistics)) {
        return intString(mostRecent.getAverage(), multiplier);
      } else if ("Maximum".equals(_metricStatistics)) {
        return intString(mostRecent.getMaximum(), multiplier);
      } else if ("Minimum".equals(_metricStatistics)) {
        return intString(mostRecent.getMinimum(), multiplier);
      } else if ("SampleCount".equals(_metricStatistics)) {
        return intString(mostRecent.getSampleCount(), multiplier);
      } else if ("Sum".equals(_metricStatistics)) {
        return intString(mostRecent.getSum(), multiplier);
      }
    }

    throw new MetadataException();
  }

  /**
   * @brief Conversion helper to get round numbers
   * @param cwResult
   * @param multiplier
   * @return String of value
   */
  private String intString(final Double cwResult, Double multiplier) {
    // A null statistic on the datapoint becomes "0". Math.round rounds to the nearest whole
    // number, with ties going up, so 2.5 becomes "3".
    long result = 0;
    if (cwResult != null) {
      result = Math.round(cwResult * multiplier);
    }
    return Long.toString(result);
  }
}
