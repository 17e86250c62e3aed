package com.amazon.aws.snowball.metrics.cloudwatch;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static java.util.stream.Collectors.toList;

import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.MetricDatum;
import com.amazonaws.services.cloudwatch.model.PutMetricDataRequest;
import com.amazonaws.services.cloudwatch.model.StandardUnit;
import com.amazonaws.services.cloudwatch.model.StatisticSet;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Iterators;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;

/**
 * {@code MetricsClient} implementation backed by aws java sdk's {@link AmazonCloudWatch}. This implementation does the
 * following:
 *
 * <ul>
 *   <li> uses a scheduler (by default with daemon threads) to handle aggregation and publishing of metrics to the AWS
 *        backend.
 *   <li> will perform in memory aggregation of metrics up to a configurable period times. After aggregation the metric
 *        is sent to CloudWatch.
 *   <li> Bounded memory use guarantees can be set by passing in maxBufferLen. When the pre-aggregated metric buffer
 *        reaches this length, additional calls to putValue will be discarded and not recorded.
 * </ul>
 */
@ThreadSafe
public final class CloudWatchMetricsClient implements MetricsClient, Runnable {
  private static final Logger log = Logger.getLogger(CloudWatchMetricsClient.class);

  /** Maximum number of dimensions accepted by this client. */
  public static final int CLOUDWATCH_DIMENSIONS_LIMIT = 10;
  /** Maximum number of metric data sent in one API call. */
  public static final int CLOUDWATCH_METRIC_DATUM_LIMIT = 20;
  /** Limit on how long a CloudWatch MetricsDatum namespace can be. */
  public static final int CLOUDWATCH_NAMESPACE_CHAR_LIMIT = 256;
  /** Length to which CloudWatch MetricsDatum names are truncated. */
  public static final int CLOUDWATCH_METRIC_NAME_CHAR_LIMIT = 250;

  /**
   * Names are sent with a "Snowball/" prefix, e.g. S3 becomes "Snowball/S3"; the length check in
   * the constructor applies to this prefixed form.
   */
  public static enum Namespace {
    S3, StorageGateway, Lambda, Dumptruck, IntegrationTesting, Olaf, SMBController;
     private static final String PREFIX = "Snowball/";
     public String toString() { return PREFIX + super.toString(); }
   }

  private static final Duration DEFAULT_PERIOD = Duration.ofMinutes(1);
  private static final int DEFAULT_MAX_BUFFER_LEN = 2000;
  /**
   * The amount of true free space in the particular datum buffer. If it crosses below this threshold then
   * this client will enqueue an aggregation job. Other clients can continue to use the client as aggregation happens
   * in parallel.
   */
  @VisibleForTesting
  static final int FREE_SPACE_THRESHOLD_FOR_AGGREGATION = 25;
  private static final int DEFAULT_CORE_SCHEDULER_THREADS = 3;
  private final AtomicLong lastFlushNanos = new AtomicLong();
  private final Queue<MetricDatum> values = new ConcurrentLinkedQueue<>();
  private final Queue<MetricDatum> aggregates = new ConcurrentLinkedQueue<>();
  private final AmazonCloudWatch client;
  private final Dimension[] dimensions;
  private final String namespace;
  private final ScheduledExecutorService scheduler;
  /**
   * One permit. Zero available means an aggregation job has been submitted and has not finished;
   * aggregate() releases it in its finally block.
   */
  private final Semaphore aggregateJobEnqueued = new Semaphore(1);
  /** Effective amount buffered may be up to about twice this value due to separate value and aggregate buffers. */
  private final int maxBufferLen;

  /**
   * New instance will asynchronously send metric data to {@code client} at the default period after its creation with
   * no dimensions attached.
   * @param client An instantiated AmazonCloudWatch client object configured as desired.
   * @param namespace The namespace metrics should be uploaded to. A typical choice is the current system being
   *        instrumented (s3, storage gateway, dumptruck, etc). The length of this string must be less than
   *        CLOUDWATCH_NAMESPACE_CHAR_LIMIT (256), or an IllegalArgumentException is thrown.
   */
  public CloudWatchMetricsClient(AmazonCloudWatch client, Namespace namespace) {
    this(client, namespace, new Dimension[0], DEFAULT_PERIOD, DEFAULT_MAX_BUFFER_LEN, newDefaultScheduler());
  }

  /**
   * New instance will asynchronously send metric data to {@code client} at the default period after its creation, with
   * each dimension in {@code dimensions} added to each datum sent by the client. See the comments with namespace
   * regarding lengths above.
   * @param dimensions The Dimensions to include with each metric sent to CloudWatch. Must be non null.
   *                   Only up to CLOUDWATCH_DIMENSIONS_LIMIT dimensions are allowed.
   */
  public CloudWatchMetricsClient(AmazonCloudWatch client, Namespace namespace, Dimension[] dimensions) {
    this(client, namespace, dimensions, DEFAULT_PERIOD, DEFAULT_MAX_BUFFER_LEN, newDefaultScheduler());
  }

  /**
   * New instance will asynchronously send metric data to {@code client} at {@code period} after its creation, with
   * each dimension in {@code dimensions} added to or appended to each datum sent by the client. This method allows
   * clients to pass their own scheduler.
   * @param period The amount of time between triggering a run of this implementation's run()
   *               implementation. Must be a positive duration.
   * @param scheduler Must be non null. This client is scheduled with scheduleWithFixedDelay() for {@code period}
   *                  and also submits aggregation jobs to it. {@code Executors.newScheduledThreadPool} is reasonable.
   * @param maxBufferLen The maximum amount of metric data this metrics client should buffer before dropping metrics.
   *                     The actual amount of metrics buffered may be 2*maxBufferLen due to the existence of aggregate
   *                     and flush buffers.
   */
  public CloudWatchMetricsClient(AmazonCloudWatch client, Namespace namespace, Dimension[] dimensions,
      Duration period, int maxBufferLen, ScheduledExecutorService scheduler) {
    checkNotNull(client, "CloudWatch client must be provided");
    checkNotNull(namespace, "Metrics namespace must be provided");
    // The "Snowball/" prefix counts toward this limit.
    checkArgument(namespace.toString().length() < CLOUDWATCH_NAMESPACE_CHAR_LIMIT, "Namespace is too long");
    checkNotNull(period, "Aggregation period must be provided");
    checkArgument(maxBufferLen > 0, "Max buffer length must be greater than 0");
    checkNotNull(dimensions, "Metric dimensions must be provided");
    checkArgument(dimensions.length <= CLOUDWATCH_DIMENSIONS_LIMIT,"Too many dimensions provided");
    // A zero or negative period is rejected here rather than by scheduleWithFixedDelay.
    checkState(period.toNanos() > 0, "Aggregation period must be a positive duration");
    checkNotNull(scheduler, "A scheduler must be provided");
    this.scheduler = scheduler;
    this.client = client;
    this.maxBufferLen = maxBufferLen;
    this.namespace = namespace.toString();
    // Copying the array means later changes to the caller's array do not alter the attached
    // dimensions. The Dimension objects themselves are still shared.
    this.dimensions = Arrays.copyOf(dimensions, dimensions.length);
    // Scheduling comes last so every field is set before run() can execute. With a fixed delay,
    // the next run starts one period after the previous run finishes, so a slow upload stretches
    // the interval and runs never overlap.
    this.scheduler.scheduleWithFixedDelay(this, period.toNanos(), period.toNanos(), TimeUnit.NANOSECONDS);
  }

  /**
   * Runs periodically with a configurable delay between executions. As this is scheduled with scheduleWithFixedDelay,
   * at each invocation up to maxBufferLen aggregated metrics are flushed to CloudWatch.
   */
  @Override
  public void run() {
    // Catching Throwable keeps the schedule alive, because an exception escaping a fixed-delay
    // task cancels all later runs.
    try {
      if (aggregateJobEnqueued.tryAcquire()) {
        aggregate(this.values, this.aggregates);
      }
      // The consuming iterator removes each datum as it is taken. A batch whose upload fails is
      // lost, and the exception stops the remaining batches, which stay queued for the next run.
      Iterable<MetricDatum> metricDatumIterable = () -> {
        return Iterators.consumingIterator(aggregates.iterator());
      };
      // Caps one run at maxBufferLen datums. With the default 2000, that is at most 100 requests
      // of 20 each.
      Iterator<MetricDatum> iterator = StreamSupport.stream(metricDatumIterable.spliterator(), false)
              .limit(maxBufferLen).iterator();
      // Batches hold at most 20 datums and the last may be shorter, e.g. 45 datums go out as 20,
      // 20 and 5.
      Iterators.<MetricDatum>partition(iterator, CLOUDWATCH_METRIC_DATUM_LIMIT)
              .forEachRemaining( metricsSubset -> {
                log.info(String.format("Attempting to upload %d metrics", metricsSubset.size()));
                client.putMetricData(
                        new PutMetricDataRequest()
                                .withNamespace(namespace)
                                .withMetricData(metricsSubset)
                );
              } );
    } catch (Throwable t) {
      // Only the direct cause is inspected. IO failures are logged as a warning with the message
      // only and the stack trace goes to debug, so an offline device does not fill the log with
      // errors.
      Throwable cause = t.getCause();
      if (cause != null && IOException.class.isAssignableFrom(cause.getClass())) {
        log.warn("Failed to publish metrics to CloudWatch because of network connectivity issues." +
                        " This may be a transient issue or the device may be air-gapped. Details: " + cause.getMessage());
        log.debug(cause.getMessage(), cause);
      } else {
        log.error("Failed to publish metrics to CloudWatch", t);
      }
    }
    finally {
        lastFlushNanos.set(System.nanoTime());
    }
  }

  @Override
  public void putValue(String name, double cnt, MetricsClient.Unit unit) {
    try {
      // A bad value or an empty name throws here and is caught below, so putValue never throws to
      // its caller and the finally block still runs.
      checkArgument(isValidDouble(cnt), "Value cannot be NaN or +/- infinity");
      checkArgument(!Strings.isNullOrEmpty(name), "A valid metric name must be provided");

      // The size check comes before the add, and one call may add two datums, so the queue can
      // pass maxBufferLen by one.
      if(this.values.size() >= this.maxBufferLen) {
        log.warn(String.format("Metric (%s, %f) discarded in order to allow that metric client to aggregate its " +
                "internal buffer. Metrics are being enqueued faster than the client can publish them!", name, cnt));
        return;
      }
      createAndAddMetricDatum(name, cnt, unit, dimensions);
      // With dimensions, each value is also recorded without any, so a dimensionless series exists
      // alongside the dimensioned one.
      if(dimensions.length > 0) {
        createAndAddMetricDatum(name, cnt, unit, new Dimension[0]);
      }
    }
    catch (Throwable t) {
      log.error(String.format("Failed to put metric (%s, %f)", name, cnt), t);
    }
    finally {
      // Runs even when the value was discarded, so a full buffer still triggers draining. With a
      // maxBufferLen of 2000, it fires once more than 1975 values are queued. The permit check
      // avoids a pointless tryAcquire, and tryAcquire makes sure only one caller submits.
      if(!this.isAggregateJobEnqueuedOrRunning() && this.maxBufferLen - this.values.size() < FREE_SPACE_THRESHOLD_FOR_AGGREGATION
              && this.aggregateJobEnqueued.tryAcquire()) {
        this.scheduler.submit(() -> {
          this.aggregate(this.values, this.aggregates);
        } );
      }
    }
  }

  private void createAndAddMetricDatum(String name, double cnt, MetricsClient.Unit unit, Dimension[] dimensions) {
    MetricDatum metricDatum = new MetricDatum()
            .withMetricName(toValidCloudWatchName(name))
            .withDimensions(dimensions)
            .withTimestamp(new Date())
            .withValue(cnt);
    // Units are matched by enum name. A name that has no StandardUnit constant throws before
    // anything is queued; a null unit leaves the unit unset.
    if (unit != null) {
      metricDatum.setUnit(Enum.valueOf(StandardUnit.class, unit.name()));
    }
    values.add(metricDatum);
  }

  /**
   * Up to maxBufferLen buffered metrics are consumed and aggregated per metric name, unit and dimensions.
   * An example of this: prior to this aggregation, op: GetObject unit: NONE: 4.0, 10.0, and -0.2
   *                                       op: PutObject unit: NONE: 2.0
   *                     with this aggregation produces metrics of
   *                                       op: GetObject unit: NONE: { sum: 13.8, count: 3, min: -0.2, max: 10 }
   *                                       op: PutObject unit: NONE: { sum: 2.0,  count: 1, min: 2.0,  max: 2  }
   * @param values the values to be aggregated
   * @param aggregates the buffer to place the results of aggregation
   */
  @VisibleForTesting
  void aggregate(Queue<MetricDatum> values, Queue<MetricDatum> aggregates) {
    try {
      // Each datum is taken by exactly one consumer, so aggregations from run() and from a
      // submitted job split the queue. One metric can then yield two statistic sets in a period.
      Iterable<MetricDatum> metricDatumIterable = () -> {return Iterators.consumingIterator(values.iterator());};
      // At most maxBufferLen datums are consumed per call; the rest wait for the next call.
      StreamSupport.stream(metricDatumIterable.spliterator(), false).limit(this.maxBufferLen)
              .collect(Collectors.groupingBy(MetricDatum::getMetricName, HashMap::new, toList())).forEach( (name,data) ->{
        // groupingBy rejects null keys, so a missing unit is grouped under "" and turned back into
        // null below.
        data.stream().collect(Collectors.groupingBy(d -> d.getUnit() == null ? "" : d.getUnit(),
                HashMap::new, toList())).forEach( (unit,v) ->{
          // Dimension lists are compared with List equality, so the same dimensions in a different
          // order form separate groups.
          v.stream().collect(Collectors.groupingBy(MetricDatum::getDimensions, HashMap::new, toList()))
                  .forEach( (dimensions,value) -> {
                    StatisticSet metricDatumSet = toStatisticSet(
                            value.stream().collect(Collectors.summarizingDouble(MetricDatum::getValue))
                    );
                    // The timestamp is the aggregation time; the timestamps recorded at put time
                    // are dropped.
                    MetricDatum aggregateDatum = new MetricDatum()
                            .withMetricName(name)
                            .withStatisticValues(metricDatumSet)
                            .withDimensions(dimensions)
                            .withUnit(Objects.equals(unit, "") ? null : unit)
                            .withTimestamp(new Date());
                    // When the buffer is full, return only ends this group's lambda. Later groups
                    // are checked too, and each is dropped unless space has freed.
                    if (aggregates.size() < this.maxBufferLen) {
                      aggregates.add(aggregateDatum);
                    } else {
                      log.warn(String.format("Aggregate Buffer is full discarding metric: %s",
                              aggregateDatum.getMetricName()));
                      return;
                    }
                  });
        });
      });
    } catch(Throwable t) {
      log.warn("Failed to aggregate and aggregate metric statistics", t);
    } finally {
      // Releases the permit on every exit, including calls made from run().
      aggregateJobEnqueued.release();
    }
  }

  /**
   * Gets the number of metrics buffered prior to aggregation.
   * For testing and monitoring purposes only.
   */
  public int getNumBufferedValueMetrics() {
      return this.values.size();
  }

  @VisibleForTesting
  int getNumBufferedAggregatedMetrics() {
    return this.aggregates.size();
  }

  /**
   * Checks to see if an aggregation job has been enqueued.
   * @return true if has an aggregation job been enqueued or is currently running
   */
  boolean isAggregateJobEnqueuedOrRunning() {
    return this.aggregateJobEnqueued.availablePermits() == 0;
  }

  /** Validates that CloudWatch does not reject metrics because of a NaN or infinite cnt. */
  static boolean isValidDouble(double cnt) {
    return !Double.isInfinite(cnt) && !Double.isNaN(cnt);
  }

  /**
   * Turns {@code statistics} into a struct used by {@code AmazonCloudWatch}'s {@code putMetricData}. This struct
   * lets you provide aggregate statistics rather than each point for a metric.
   *
   * @param statistics Must be non-null.
   */
  static StatisticSet toStatisticSet(DoubleSummaryStatistics statistics) {
    // Groups are never empty, so min and max are finite. For example, 4.0, 10.0 and -0.2 give sum
    // 13.8, count 3, min -0.2 and max 10.0.
    return new StatisticSet()
            .withSum(statistics.getSum())
            .withMaximum(statistics.getMax())
            .withMinimum(statistics.getMin())
            .withSampleCount((double)statistics.getCount());
  }

  /**
   * CloudWatch has character limits for metric names. Stay under them by truncating any name greater than
   * CLOUDWATCH_METRIC_NAME_CHAR_LIMIT.
   */
  static String toValidCloudWatchName(String name) {
    // Truncation counts chars, e.g. a 300-char name keeps its first 250. Names that differ only
    // after that point are aggregated together.
    return name.substring(0, Math.min(CLOUDWATCH_METRIC_NAME_CHAR_LIMIT, name.length()));
  }

  /**
   * Creates a new scheduler with three core daemon threads.
   */
  static ScheduledExecutorService newDefaultScheduler() {
    // Daemon threads do not keep the JVM alive, so values still buffered at exit are not
    // published.
    return new ScheduledThreadPoolExecutor(DEFAULT_CORE_SCHEDULER_THREADS,
            new ThreadFactoryBuilder().setNameFormat("cloudwatch-metrics-client-%d").setDaemon(true).build(),
            new ThreadPoolExecutor.CallerRunsPolicy());
  }
}
