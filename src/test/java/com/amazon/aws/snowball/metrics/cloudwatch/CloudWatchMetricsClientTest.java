/*
 * Tests CloudWatchMetricsClient, which buffers putValue calls into per-metric statistic sets that
 * run then publishes. One test publishes to a CloudStandIn server and reads the statistics back
 * with GetMetricStatistics. The other tests use a proxy that records each PutMetricDataRequest, so
 * batching and grouping can be checked without a network. Each test calls run directly rather than
 * waiting on the scheduler.
 */
package com.amazon.aws.snowball.metrics.cloudwatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.aws.snowball.metrics.MetricsClient.Unit;
import com.amazon.aws.standin.CloudStandIn;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClientBuilder;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;
import com.amazonaws.services.cloudwatch.model.MetricDatum;
import com.amazonaws.services.cloudwatch.model.PutMetricDataRequest;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CloudWatchMetricsClientTest {

  /**
   * A single thread shared by each client in a test, shut down after every test.
   */
  private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
  /**
   * The proxy appends requests in call order, so tests can check batch sizes in sequence.
   */
  private final List<PutMetricDataRequest> sent = new ArrayList<>();

  @AfterEach
  void stopScheduler() {
    scheduler.shutdownNow();
  }

  /** An AmazonCloudWatch that records PutMetricData requests. */
  private AmazonCloudWatch recorder() {
    // Every call on the proxy is treated as putMetricData: args[0] is cast and recorded, and null
    // is returned. The tests therefore rely on the client calling only that method.
    return (AmazonCloudWatch) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {AmazonCloudWatch.class},
        (proxy, method, args) -> {
          sent.add((PutMetricDataRequest) args[0]);
          return null;
        });
  }

  private CloudWatchMetricsClient client(AmazonCloudWatch cw, Dimension... dimensions) {
    // Every client here uses the IntegrationTesting namespace, which the assertions show is
    // published as Snowball/IntegrationTesting.
    return new CloudWatchMetricsClient(cw, CloudWatchMetricsClient.Namespace.IntegrationTesting, dimensions,
        Duration.ofHours(1), 2000, scheduler);
  }

  @Test
  void publishedValuesAreReadBackFromCloudWatch() throws Exception {
    // Turns off the SDK's certificate checks for the local https endpoint. The property stays set
    // for the rest of the JVM.
    System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
    CloudStandIn standIn = new CloudStandIn().start();
    try {
      AmazonCloudWatch cw = AmazonCloudWatchClientBuilder.standard()
          .withEndpointConfiguration(new EndpointConfiguration("https://127.0.0.1:" + standIn.apiPort(), "us-east-1"))
          .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("AKID", "secret"))).build();
      CloudWatchMetricsClient metrics = client(cw);
      for (double v : new double[] {12, 30, 18}) {
        metrics.putValue("Latency", v, Unit.Milliseconds);
      }
      // Publishes immediately. The samples 12, 30 and 18 aggregate to count 3, sum 60, minimum 12
      // and maximum 30 in a single datapoint.
      metrics.run();

      Date now = new Date();
      // A window one minute either side of now, with a 60-second period, contains the datapoint
      // just sent.
      List<Datapoint> points = cw.getMetricStatistics(new GetMetricStatisticsRequest()
          .withNamespace("Snowball/IntegrationTesting").withMetricName("Latency").withPeriod(60)
          .withStatistics("SampleCount", "Sum", "Minimum", "Maximum")
          .withStartTime(new Date(now.getTime() - 60_000)).withEndTime(new Date(now.getTime() + 60_000))).getDatapoints();
      assertEquals(1, points.size());
      Datapoint d = points.get(0);
      assertEquals(List.of(3.0, 60.0, 12.0, 30.0, "Milliseconds"),
          List.of(d.getSampleCount(), d.getSum(), d.getMinimum(), d.getMaximum(), d.getUnit()));
    } finally {
      standIn.stop();
    }
  }

  @Test
  void aggregatesPerNameUnitAndDimensionsAlsoWithoutDimensions() {
    CloudWatchMetricsClient metrics = client(recorder(), new Dimension().withName("Host").withValue("h1"));
    metrics.putValue("Ops", 4, Unit.Count);
    metrics.putValue("Ops", 10, Unit.Count);
    // Values group by name and unit: Count receives 4, 10 and -0.2, giving sum 13.8, minimum -0.2
    // and maximum 10, while Milliseconds receives only 7.
    metrics.putValue("Ops", -0.2, Unit.Count);
    metrics.putValue("Ops", 7, Unit.Milliseconds);
    // No Bad datum appears in the output, so the NaN value is dropped.
    metrics.putValue("Bad", Double.NaN, Unit.Count);
    metrics.run();

    // All four data go in one request: each group is sent once with the Host dimension and once
    // with none.
    assertEquals(1, sent.size());
    assertEquals("Snowball/IntegrationTesting", sent.get(0).getNamespace());
    List<String> data = sent.get(0).getMetricData().stream()
        .map(d -> d.getMetricName() + " " + d.getUnit() + " " + d.getDimensions().size() + " "
            + d.getStatisticValues().getSampleCount() + " " + d.getStatisticValues().getSum() + " "
            + d.getStatisticValues().getMinimum() + " " + d.getStatisticValues().getMaximum())
        .sorted().collect(Collectors.toList());
    assertEquals(List.of("Ops Count 0 3.0 13.8 -0.2 10.0", "Ops Count 1 3.0 13.8 -0.2 10.0",
        "Ops Milliseconds 0 1.0 7.0 7.0 7.0", "Ops Milliseconds 1 1.0 7.0 7.0 7.0"), data);
  }

  @Test
  void publishesInBatchesOfTwenty() {
    CloudWatchMetricsClient metrics = client(recorder());
    for (int i = 0; i < 45; i++) {
      metrics.putValue("m" + i, i, Unit.None);
    }
    metrics.run();

    // 45 distinct names give 45 data, sent as 20, 20 and 5 per request, after which nothing stays
    // buffered.
    assertEquals(List.of(20, 20, 5), sent.stream().map(r -> r.getMetricData().size()).collect(Collectors.toList()));
    assertEquals(45, sent.stream().flatMap(r -> r.getMetricData().stream()).map(MetricDatum::getMetricName).distinct().count());
    assertEquals(0, metrics.getNumBufferedAggregatedMetrics());
  }
}
