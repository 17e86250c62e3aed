/*
 * Starts the agent once for all tests through DataProvider.start, against a CloudStandIn set up
 * with one instance, one network interface and two volumes. Before that, one EC2 and one EBS
 * CloudWatch datapoint are seeded. Tests fetch the served vhostmd XML over HTTP and pull values
 * out with a regex, and they read System.err, which is copied into a buffer before start so
 * startup log lines are captured. stop reverses start: it stops the provider, then the server,
 * restores System.err and clears the properties that start set.
 */
package com.amazon.aws.dataprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.dataprovider.vhostmd.VhostmdProvider;
import com.amazon.aws.standin.CloudStandIn;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.cloudwatch.AmazonCloudWatch;
import com.amazonaws.services.cloudwatch.AmazonCloudWatchClientBuilder;
import com.amazonaws.services.cloudwatch.model.Dimension;
import com.amazonaws.services.cloudwatch.model.MetricDatum;
import com.amazonaws.services.cloudwatch.model.PutMetricDataRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The metrics agent started through its own start, against the cloud stand-in. */
class DataProviderTest {

  private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
  /**
   * Holds the original System.err, used both to pass output through and to restore it in stop.
   */
  private static PrintStream err;
  private static CloudStandIn standIn;
  private static VhostmdProvider provider;

  @BeforeAll
  static void start() throws Exception {
    // The third colon-separated field of the second volume, 3000, is what the volume test expects
    // as Guaranteed IOPS for /dev/xvdf.
    standIn = new CloudStandIn("-instance=i-0d1", "-type=m5.large", "-eni=eni-0d2", "-launchTime=2024-05-01T10:00:00Z",
        "-meta.instance-life-cycle=",
        "vol-0a1:gp2::/dev/xvda", "vol-0b2:io1:3000:/dev/xvdf").start();
    // Each server setting becomes a system property, and stop clears the same keys.
    standIn.settings().forEach(System::setProperty);
    RegionUtils.initialize();
    AmazonCloudWatch cw = AmazonCloudWatchClientBuilder.standard()
        .withEndpointConfiguration(new EndpointConfiguration("https://127.0.0.1:" + standIn.apiPort(), "us-east-1"))
        .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("AKID", "secret"))).build();
    // Seeds a 42 percent CPUUtilization datapoint for i-0d1, which the first test expects back as
    // Phys. Processing Power Consumption.
    cw.putMetricData(new PutMetricDataRequest().withNamespace("AWS/EC2").withMetricData(new MetricDatum()
        .withMetricName("CPUUtilization").withUnit("Percent").withValue(42.0).withTimestamp(new Date())
        .withDimensions(new Dimension().withName("InstanceId").withValue("i-0d1"))));
    // Seeds 4096 read bytes for vol-0a1, which the volume test expects back as Volume Read Bytes
    // on /dev/xvda.
    cw.putMetricData(new PutMetricDataRequest().withNamespace("AWS/EBS").withMetricData(new MetricDatum()
        .withMetricName("VolumeReadBytes").withUnit("Bytes").withValue(4096.0).withTimestamp(new Date())
        .withDimensions(new Dimension().withName("VolumeId").withValue("vol-0a1"))));

    err = System.err;
    // Splits System.err so each byte goes both to the saved stream and into console. write is
    // synchronized so that, when threads log at once, both copies receive bytes in the same order.
    // The PrintStream flushes automatically.
    System.setErr(new PrintStream(new OutputStream() {
      @Override
      public synchronized void write(int b) {
        err.write(b);
        console.write(b);
      }
    }, true));
    // Started last so that its startup logging passes through the split stream above.
    provider = DataProvider.start(new String[0]);
  }

  @AfterAll
  static void stop() {
    // The provider stops before the server it reads from.
    DataProvider.stop(provider);
    standIn.stop();
    System.setErr(err);
    standIn.settings().keySet().forEach(System::clearProperty);
  }

  /**
   * Sends a fresh GET on every call and returns the response body as a string.
   */
  private static String document() throws Exception {
    return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8888/vhostmd")).build(),
        HttpResponse.BodyHandlers.ofString()).body();
  }

  /** The value of the metric with this name (and device id), or null when the document has none. */
  private static String value(String doc, String deviceId, String name) {
    // With a deviceId, the match must begin at that device-id attribute, followed by optional
    // whitespace and then the name. Only a metric whose own opening tag carries the attribute
    // matches. Pattern.quote makes characters such as '.' match literally, and the lazy group
    // stops at the first closing value tag. For example, /dev/xvdf with Interval matches
    // device-id="/dev/xvdf"> <name>Interval</name> <value>60</value> and returns 60.
    Matcher m = Pattern.compile((deviceId == null ? "" : "device-id=\"" + deviceId + "\">\\s*") + "<name>"
        + Pattern.quote(name) + "</name>\\s*<value>(.*?)</value>").matcher(doc);
    // find takes the first match, so any later duplicate is ignored.
    return m.find() ? m.group(1) : null;
  }

  @Test
  void servesStaticMetadataEc2CloudWatchAndOsValues() throws Exception {
    assertTrue(provider.isStarted());
    String doc = document();
    assertEquals("Amazon Web Services", value(doc, null, "Cloud Provider"));
    assertEquals("i-0d1", value(doc, null, "Instance ID"));
    assertEquals("Nitro", value(doc, null, "Hypervisor"));
    assertEquals("1714557600", value(doc, null, "Last Hardware Change"));
    // The seeded 42.0 comes back as 42, with no decimal part.
    assertEquals("42", value(doc, null, "Phys. Processing Power Consumption"));
    assertEquals("2", value(doc, null, "Number of Threads per Core"));
    assertTrue(Long.parseLong(value(doc, null, "Memory Size")) > 0, doc);
    // This value is not seeded, so only the 0 to 100 range is checked.
    double cpu = Double.parseDouble(value(doc, null, "VM Processing Power Consumption"));
    assertTrue(cpu >= 0 && cpu <= 100, doc);
    assertNull(value(doc, null, "Instance Life Cycle"));
  }

  @Test
  void listsTheInstanceVolumesAndNetworkInterface() throws Exception {
    String doc = document();
    assertEquals("vol-0a1", value(doc, "/dev/xvda", "Volume ID"));
    assertEquals("4096", value(doc, "/dev/xvda", "Volume Read Bytes"));
    // Interval differs by volume: 300 for the gp2 volume here and 60 for the io1 volume below.
    assertEquals("300", value(doc, "/dev/xvda", "Interval"));
    assertEquals("vol-0b2", value(doc, "/dev/xvdf", "Volume ID"));
    assertEquals("3000", value(doc, "/dev/xvdf", "Guaranteed IOPS"));
    assertEquals("60", value(doc, "/dev/xvdf", "Interval"));
    // The network interface's metrics are keyed by its interface id, not by a device path.
    assertEquals("eni-0d2", value(doc, "eni-0d2", "Network Interface ID"));
  }

  @Test
  void logsToTheConsoleAndTheLogFolderWhereItExists() throws Exception {
    // Ensures the server has answered a request before the captured output is read.
    document();
    String out = console.toString(StandardCharsets.UTF_8);
    // Each expected line has a space, a one-letter level (I, W, D or E), another space and a
    // message code.
    assertTrue(out.contains(" I VH008 Vhostmd web server started"), out);
    assertTrue(out.contains(" W MT001 Metric value could not be read from instance metadata"), out);
    assertTrue(out.contains(" D MT003 Metric metadata = i-0d1"), out);
    File log = new File("/var/log/aws-dataprovider/messages.0"); // the first of the rotating files
    // If the log folder exists, its first file must contain the start line. Otherwise the agent
    // must report on the console that it could not open the log file.
    if (log.getParentFile().isDirectory()) {
      assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("VH008"));
    } else {
      assertTrue(out.contains(" E LW001 Log file /var/log/aws-dataprovider/messages could not be opened"), out);
    }
  }
}
