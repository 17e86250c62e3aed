package com.amazon.aws.snowball.metrics;

import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClientBuilder;
import com.amazonaws.services.cloudwatch.model.Datapoint;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.GetMetricStatisticsRequest;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Puts a few values through CloudWatchMetricsClient, which aggregates them and publishes them with
 * PutMetricData, then reads them back with GetMetricStatistics. CloudWatch's endpoint, region and
 * credentials come from the AWS SDK's own settings (see README).
 */
public class MetricsExample {

  public static void main(String[] args) throws Exception {
    AmazonCloudWatch cloudWatch = AmazonCloudWatchClientBuilder.defaultClient();
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    MetricsClient metrics = new CloudWatchMetricsClient(cloudWatch, CloudWatchMetricsClient.Namespace.IntegrationTesting,
        new Dimension[0], Duration.ofSeconds(1), 2000, scheduler);
    for (double latency : new double[] {12, 30, 18}) {
      metrics.putValue("Latency", latency, MetricsClient.Unit.Milliseconds);
    }
    Thread.sleep(2500); // one publishing period and a bit
    scheduler.shutdown();

    Date now = new Date();
    for (Datapoint d : cloudWatch.getMetricStatistics(new GetMetricStatisticsRequest()
        .withNamespace(CloudWatchMetricsClient.Namespace.IntegrationTesting.toString()).withMetricName("Latency")
        .withStatistics("SampleCount", "Average", "Minimum", "Maximum").withPeriod(60)
        .withStartTime(new Date(now.getTime() - 300_000)).withEndTime(new Date(now.getTime() + 60_000))).getDatapoints()) {
      System.out.printf("Latency %s: count %.0f, average %.1f, min %.1f, max %.1f %s%n", d.getTimestamp().toInstant(),
          d.getSampleCount(), d.getAverage(), d.getMinimum(), d.getMaximum(), d.getUnit());
    }
  }
}
