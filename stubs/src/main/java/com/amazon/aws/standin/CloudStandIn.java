/*
 * Stand-in for the cloud services the metrics agent and the metrics client call, for machines that have none: the EC2 instance
 * metadata service (plain HTTP) and EC2 and CloudWatch in the Query protocol (form POST, XML answer) over
 * HTTPS with a self-signed certificate. Its inventory (one instance, its network interface and volumes)
 * comes from its arguments; PutMetricData is stored in memory and GetMetricStatistics is answered from it.
 * It listens on 127.0.0.1 only.
 */
package com.amazon.aws.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Arguments: {@code -name=value} options and volumes {@code vol-id:type:iops:device} (iops may be empty).
 * Options: imdsPort, apiPort (0 = any free port), instance, type, region, account, eni, launchTime,
 * regionsFile (where the SDK regions file naming this endpoint is written), and {@code meta.KEY=VALUE}
 * for further {@code meta-data/KEY} answers ({@code meta.KEY=} with no value leaves the key unanswered).
 */
public class CloudStandIn {

  static final String ROLE = "standin-role";

  final Map<String, String> options = new LinkedHashMap<>();
  final List<String[]> volumes = new ArrayList<>();
  final Map<String, String> metaData = new TreeMap<>();
  final List<Datum> stored = new CopyOnWriteArrayList<>();
  private HttpServer imds;
  private HttpsServer api;
  private File regionsFile;

  /** One stored CloudWatch value or statistic set. */
  static class Datum {
    String namespace, name, unit;
    Map<String, String> dimensions = new TreeMap<>();
    Instant time;
    double count, sum, min, max;
  }

  public CloudStandIn(String... args) {
    for (String a : args) {
      if (a.startsWith("-") && a.contains("=")) {
        options.put(a.substring(1, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
      } else {
        volumes.add((a + ":::").split(":", -1));
      }
    }
    metaData.put("meta-data/instance-id", opt("instance", "i-0123456789abcdef0"));
    metaData.put("meta-data/instance-type", opt("type", "m5.large"));
    metaData.put("meta-data/ami-id", "ami-0standin0000000");
    metaData.put("meta-data/hostname", "localhost");
    metaData.put("meta-data/local-ipv4", "127.0.0.1");
    metaData.put("meta-data/instance-life-cycle", "on-demand");
    metaData.put("meta-data/placement/availability-zone", opt("region", "us-east-1") + "a");
    metaData.put("meta-data/iam/security-credentials", ROLE);
    options.forEach((k, v) -> {
      if (k.startsWith("meta.") && v.isEmpty()) {
        metaData.remove("meta-data/" + k.substring(5));
      } else if (k.startsWith("meta.")) {
        metaData.put("meta-data/" + k.substring(5), v);
      }
    });
  }

  String opt(String name, String dflt) {
    return options.getOrDefault(name, dflt);
  }

  public static void main(String[] args) throws Exception {
    CloudStandIn s = new CloudStandIn(args).start();
    System.out.println("Cloud stand-in: metadata http://127.0.0.1:" + s.imdsPort() + "/latest/, EC2 and CloudWatch https://127.0.0.1:" + s.apiPort());
    StringBuilder sb = new StringBuilder();
    s.settings().forEach((k, v) -> sb.append(" -D").append(k).append('=').append(v));
    System.out.println("JVM settings for clients:" + sb);
  }

  public CloudStandIn start() throws Exception {
    imds = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(opt("imdsPort", "0"))), 0);
    imds.createContext("/latest/", this::metadata);
    imds.start();
    api = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(opt("apiPort", "0"))), 0);
    api.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
    api.createContext("/", this::query);
    api.start();
    regionsFile = options.containsKey("regionsFile") ? new File(opt("regionsFile", null))
        : File.createTempFile("standin-regions", ".xml");
    StringBuilder xml = new StringBuilder("<XmlFile><Regions><Region><Name>").append(opt("region", "us-east-1")).append("</Name>");
    for (String service : new String[] {"ec2", "monitoring"}) {
      xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http><Https>true</Https>")
          .append("<Hostname>127.0.0.1:").append(apiPort()).append("</Hostname></Endpoint>");
    }
    Files.write(regionsFile.toPath(), xml.append("</Region></Regions></XmlFile>").toString().getBytes(StandardCharsets.UTF_8));
    return this;
  }

  public void stop() {
    imds.stop(0);
    api.stop(0);
  }

  public int imdsPort() {
    return imds.getAddress().getPort();
  }

  public int apiPort() {
    return api.getAddress().getPort();
  }

  /** The JVM system properties that point the metrics agent's metadata reads and the AWS SDK at this stand-in. */
  public Map<String, String> settings() {
    Map<String, String> m = new LinkedHashMap<>();
    m.put("aws.imds.prefix", "http://127.0.0.1:" + imdsPort() + "/latest/");
    m.put("com.amazonaws.sdk.ec2MetadataServiceEndpointOverride", "http://127.0.0.1:" + imdsPort());
    m.put("aws.region", opt("region", "us-east-1"));
    m.put("com.amazonaws.regions.RegionUtils.fileOverride", regionsFile.getAbsolutePath());
    m.put("com.amazonaws.sdk.disableCertChecking", "true");
    return m;
  }

  private static SSLContext selfSignedContext() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
    kpg.initialize(2048);
    KeyPair kp = kpg.generateKeyPair();
    X500Name name = new X500Name("CN=127.0.0.1");
    long now = System.currentTimeMillis();
    X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
        BigInteger.valueOf(now), new Date(now - 86400000L), new Date(now + 365 * 86400000L), name, kp.getPublic())
        .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    char[] pw = "standin".toCharArray();
    ks.setKeyEntry("standin", kp.getPrivate(), pw, new Certificate[] {cert});
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pw);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, new SecureRandom());
    return ctx;
  }

  private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(b);
    }
  }

  // ---- instance metadata ----

  private void metadata(HttpExchange ex) throws IOException {
    String key = ex.getRequestURI().getPath().substring("/latest/".length());
    key = key.endsWith("/") ? key.substring(0, key.length() - 1) : key;
    // The TTL header that the real metadata service requires on this PUT is not read. Later reads
    // work with or without the token returned here.
    if ("PUT".equals(ex.getRequestMethod()) && key.equals("api/token")) {
      reply(ex, 200, "text/plain", UUID.randomUUID().toString());
    } else if (key.equals("dynamic/instance-identity/document")) {
      // This identity document carries only these five fields. The real one also lists others,
      // such as the image, architecture and private address.
      reply(ex, 200, "application/json", "{\"accountId\":\"" + opt("account", "123456789012") + "\",\"region\":\""
          + opt("region", "us-east-1") + "\",\"instanceId\":\"" + metaData.get("meta-data/instance-id")
          + "\",\"instanceType\":\"" + metaData.get("meta-data/instance-type") + "\",\"availabilityZone\":\""
          + metaData.get("meta-data/placement/availability-zone") + "\"}");
    } else if (key.equals("meta-data/iam/security-credentials/" + ROLE)) {
      // Every read returns new random keys, while the real service returns the same set until it
      // rotates them.
      reply(ex, 200, "application/json", "{\"Code\":\"Success\",\"Type\":\"AWS-HMAC\",\"AccessKeyId\":\"ASIA"
          + Long.toHexString(new SecureRandom().nextLong()).toUpperCase() + "\",\"SecretAccessKey\":\"" + UUID.randomUUID()
          + "\",\"Token\":\"" + UUID.randomUUID() + "\",\"LastUpdated\":\"" + Instant.now().truncatedTo(ChronoUnit.SECONDS)
          + "\",\"Expiration\":\"" + Instant.now().plus(6, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS) + "\"}");
    } else if (metaData.containsKey(key)) {
      reply(ex, 200, "text/plain", metaData.get(key));
    } else {
      // Folder keys such as meta-data or meta-data/placement get 404 here. The real service
      // answers them with the names of the keys below.
      reply(ex, 404, "text/plain", "Not Found");
    }
  }

  // ---- EC2 and CloudWatch Query protocol ----

  private void query(HttpExchange ex) throws IOException {
    Map<String, String> p = new TreeMap<>();
    String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    if (ex.getRequestURI().getRawQuery() != null) {
      form = ex.getRequestURI().getRawQuery() + "&" + form;
    }
    for (String pair : form.split("&")) {
      if (!pair.isEmpty()) {
        int i = pair.indexOf('=');
        p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
      }
    }
    // No request signature or credentials are checked, unlike EC2 and CloudWatch, which reject
    // unsigned calls.
    String action = p.getOrDefault("Action", "");
    try {
      switch (action) {
        case "DescribeInstances": reply(ex, 200, "text/xml", describeInstances(p)); break;
        case "DescribeVolumes": reply(ex, 200, "text/xml", describeVolumes(p)); break;
        case "PutMetricData": reply(ex, 200, "text/xml", putMetricData(p)); break;
        case "GetMetricStatistics": reply(ex, 200, "text/xml", getMetricStatistics(p)); break;
        default: reply(ex, 400, "text/xml", error("InvalidAction", "The action " + action + " is not valid for this web service."));
      }
    } catch (RuntimeException e) {
      reply(ex, 400, "text/xml", error("InvalidParameterValue", String.valueOf(e.getMessage())));
    }
  }

  private static String error(String code, String message) {
    // Both services get the CloudWatch form of error body. Real EC2 wraps its errors in Response
    // and Errors elements instead.
    return "<ErrorResponse><Error><Type>Sender</Type><Code>" + code + "</Code><Message>" + esc(message)
        + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>";
  }

  private static String esc(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** Values of the filter named {@code name} (Filter.N.Name / Filter.N.Value.M), or null when absent. */
  private static List<String> filter(Map<String, String> p, String name) {
    for (int n = 1; p.containsKey("Filter." + n + ".Name"); n++) {
      if (name.equals(p.get("Filter." + n + ".Name"))) {
        List<String> values = new ArrayList<>();
        for (int m = 1; p.containsKey("Filter." + n + ".Value." + m); m++) {
          values.add(p.get("Filter." + n + ".Value." + m));
        }
        return values;
      }
    }
    return null;
  }

  private boolean isOurs(Map<String, String> p, String filterName) {
    List<String> ids = filter(p, filterName);
    List<String> listed = new ArrayList<>();
    for (int n = 1; p.containsKey("InstanceId." + n); n++) {
      listed.add(p.get("InstanceId." + n));
    }
    String id = metaData.get("meta-data/instance-id");
    return (ids == null || ids.contains(id)) && (listed.isEmpty() || listed.contains(id));
  }

  private String describeInstances(Map<String, String> p) {
    StringBuilder sb = new StringBuilder("<DescribeInstancesResponse xmlns=\"http://ec2.amazonaws.com/doc/2016-11-15/\"><requestId>")
        .append(UUID.randomUUID()).append("</requestId><reservationSet>");
    // Only the instance-id filter and InstanceId.N narrow the answer; other filters and paging are
    // ignored. An unknown instance id gives an empty reservation set, where EC2 replies with an
    // InvalidInstanceID.NotFound error.
    if (isOurs(p, "instance-id")) {
      String id = metaData.get("meta-data/instance-id");
      // The instance has no state element, though real EC2 includes one.
      sb.append("<item><reservationId>r-").append(id.substring(2)).append("</reservationId><ownerId>")
          .append(opt("account", "123456789012")).append("</ownerId><instancesSet><item><instanceId>").append(id)
          .append("</instanceId><imageId>").append(metaData.get("meta-data/ami-id")).append("</imageId><instanceType>")
          .append(metaData.get("meta-data/instance-type")).append("</instanceType><launchTime>")
          .append(opt("launchTime", "2024-01-01T00:00:00.000Z")).append("</launchTime><placement><availabilityZone>")
          .append(metaData.get("meta-data/placement/availability-zone")).append("</availabilityZone></placement>")
          .append("<privateIpAddress>127.0.0.1</privateIpAddress><networkInterfaceSet><item><networkInterfaceId>")
          .append(opt("eni", "eni-0standin0000000")).append("</networkInterfaceId><privateIpAddress>127.0.0.1")
          .append("</privateIpAddress></item></networkInterfaceSet><blockDeviceMapping>");
      for (String[] v : volumes) {
        sb.append("<item><deviceName>").append(v[3]).append("</deviceName><ebs><volumeId>").append(v[0])
            .append("</volumeId><status>attached</status></ebs></item>");
      }
      sb.append("</blockDeviceMapping></item></instancesSet></item>");
    }
    return sb.append("</reservationSet></DescribeInstancesResponse>").toString();
  }

  private String describeVolumes(Map<String, String> p) {
    StringBuilder sb = new StringBuilder("<DescribeVolumesResponse xmlns=\"http://ec2.amazonaws.com/doc/2016-11-15/\"><requestId>")
        .append(UUID.randomUUID()).append("</requestId><volumeSet>");
    // VolumeId.N parameters are not read, so only the volume-id filter narrows the volumes.
    List<String> ids = filter(p, "volume-id");
    if (isOurs(p, "attachment.instance-id")) {
      for (String[] v : volumes) {
        if (ids != null && !ids.contains(v[0])) {
          continue;
        }
        // The size is always 8 (GiB in EC2 terms), because the volume arguments carry no size.
        sb.append("<item><volumeId>").append(v[0]).append("</volumeId><size>8</size><availabilityZone>")
            .append(metaData.get("meta-data/placement/availability-zone")).append("</availabilityZone><status>in-use</status>")
            .append("<volumeType>").append(v[1]).append("</volumeType>");
        if (!v[2].isEmpty()) {
          sb.append("<iops>").append(v[2]).append("</iops>");
        }
        sb.append("<attachmentSet><item><volumeId>").append(v[0]).append("</volumeId><instanceId>")
            .append(metaData.get("meta-data/instance-id")).append("</instanceId><device>").append(v[3])
            .append("</device><status>attached</status></item></attachmentSet></item>");
      }
    }
    return sb.append("</volumeSet></DescribeVolumesResponse>").toString();
  }

  private static Map<String, String> dimensions(Map<String, String> p, String prefix) {
    Map<String, String> d = new TreeMap<>();
    for (int n = 1; p.containsKey(prefix + "Dimensions.member." + n + ".Name"); n++) {
      d.put(p.get(prefix + "Dimensions.member." + n + ".Name"), p.getOrDefault(prefix + "Dimensions.member." + n + ".Value", ""));
    }
    return d;
  }

  private String putMetricData(Map<String, String> p) {
    String namespace = p.get("Namespace");
    for (int n = 1; p.containsKey("MetricData.member." + n + ".MetricName"); n++) {
      String m = "MetricData.member." + n + ".";
      Datum d = new Datum();
      d.namespace = namespace;
      d.name = p.get(m + "MetricName");
      d.unit = p.getOrDefault(m + "Unit", "None");
      d.dimensions = dimensions(p, m);
      d.time = p.containsKey(m + "Timestamp") ? Instant.parse(p.get(m + "Timestamp")) : Instant.now();
      // Values, Counts and StorageResolution members are not read, and nothing is validated as
      // CloudWatch would.
      if (p.containsKey(m + "Value")) {
        d.count = 1;
        d.sum = d.min = d.max = Double.parseDouble(p.get(m + "Value"));
      } else {
        d.count = Double.parseDouble(p.get(m + "StatisticValues.SampleCount"));
        d.sum = Double.parseDouble(p.get(m + "StatisticValues.Sum"));
        d.min = Double.parseDouble(p.get(m + "StatisticValues.Minimum"));
        d.max = Double.parseDouble(p.get(m + "StatisticValues.Maximum"));
      }
      stored.add(d);
    }
    return "<PutMetricDataResponse xmlns=\"http://monitoring.amazonaws.com/doc/2010-08-01/\"><ResponseMetadata><RequestId>"
        + UUID.randomUUID() + "</RequestId></ResponseMetadata></PutMetricDataResponse>";
  }

  /** Buckets of {@code Period} seconds from StartTime; data with the same namespace, name and dimensions (and unit if given). */
  private String getMetricStatistics(Map<String, String> p) {
    Instant start = Instant.parse(p.get("StartTime"));
    Instant end = Instant.parse(p.get("EndTime"));
    // Period is used as given, without CloudWatch's rule that it be a multiple of 60 for
    // standard-resolution data. Zero fails with a 400 through the arithmetic exception.
    long period = Long.parseLong(p.get("Period"));
    Map<String, String> dims = dimensions(p, "");
    String unit = p.get("Unit");
    TreeMap<Long, Datum> buckets = new TreeMap<>();
    for (Datum d : stored) {
      if (d.namespace.equals(p.get("Namespace")) && d.name.equals(p.get("MetricName")) && d.dimensions.equals(dims)
          && (unit == null || unit.equals(d.unit)) && !d.time.isBefore(start) && d.time.isBefore(end)) {
        long bucket = (d.time.getEpochSecond() - start.getEpochSecond()) / period;
        Datum b = buckets.get(bucket);
        if (b == null) {
          b = new Datum();
          b.unit = d.unit;
          b.min = Double.POSITIVE_INFINITY;
          b.max = Double.NEGATIVE_INFINITY;
          buckets.put(bucket, b);
        }
        b.count += d.count;
        b.sum += d.sum;
        b.min = Math.min(b.min, d.min);
        b.max = Math.max(b.max, d.max);
      }
    }
    StringBuilder sb = new StringBuilder("<GetMetricStatisticsResponse xmlns=\"http://monitoring.amazonaws.com/doc/2010-08-01/\">"
        + "<GetMetricStatisticsResult><Label>").append(esc(p.get("MetricName"))).append("</Label><Datapoints>");
    buckets.forEach((bucket, b) -> {
      sb.append("<member><Timestamp>").append(start.plusSeconds(bucket * period)).append("</Timestamp>");
      for (int n = 1; p.containsKey("Statistics.member." + n); n++) {
        String s = p.get("Statistics.member." + n);
        double v = s.equals("SampleCount") ? b.count : s.equals("Sum") ? b.sum : s.equals("Minimum") ? b.min
            : s.equals("Maximum") ? b.max : s.equals("Average") ? b.sum / b.count : Double.NaN;
        if (!Double.isNaN(v)) {
          sb.append('<').append(s).append('>').append(v).append("</").append(s).append('>');
        }
      }
      sb.append("<Unit>").append(b.unit).append("</Unit></member>");
    });
    return sb.append("</Datapoints></GetMetricStatisticsResult><ResponseMetadata><RequestId>").append(UUID.randomUUID())
        .append("</RequestId></ResponseMetadata></GetMetricStatisticsResponse>").toString();
  }
}
