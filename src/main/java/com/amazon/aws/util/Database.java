package com.amazon.aws.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Static settings and counters for the metric entries: the instance-type table (the resource
 * instance-types.csv beside this class, one line per type), the CloudWatch period of each EBS volume
 * type, the number of EC2 and CloudWatch calls made, and the last good value of each cached metric.
 */
public final class Database {

  private Database() {}

  /** CloudWatch publishes these EBS volume types every minute; the others every five minutes. */
  private static final Map<String, Integer> VOL_INTERVALS = new HashMap<>();
  static {
    VOL_INTERVALS.put("io1", 60);
    VOL_INTERVALS.put("io2", 60);
  }
  private static final int DEFAULT_VOL_INTERVAL = 300;

  private static final Map<String, InstanceProps> INSTANCE_PROPS = new HashMap<>();
  private static final Map<String, String> HYPERVISORS = new HashMap<>();
  private static final AtomicLong EC2_CALLS = new AtomicLong();
  private static final AtomicLong CLOUDWATCH_CALLS = new AtomicLong();
  private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

  static {
    // apiName,nrCpu,coresPerCpu,threadsPerCore,ecuTotal,ecuPerCore,vcoreMapping,lnxNicMapping,winNicMapping,ioType,postEcu,hypervisor
    try (InputStream in = Database.class.getResourceAsStream("instance-types.csv");
         BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      String line;
      while ((line = br.readLine()) != null) {
        if (line.isEmpty() || line.startsWith("#")) {
          continue;
        }
        String[] f = line.split(",", -1);
        InstanceProps p = new InstanceProps(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
            Float.parseFloat(f[4]), Float.parseFloat(f[5]), f[6], f[7], f[8], f[9], Boolean.parseBoolean(f[10]));
        INSTANCE_PROPS.put(p.apiName, p);
        HYPERVISORS.put(p.apiName, f[11]);
      }
    } catch (IOException | RuntimeException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** @return the hypervisor of the instance type, or null when the type is not in the table. */
  public static String getHypervisor(String instanceType) {
    return instanceType == null ? null : HYPERVISORS.get(instanceType.toLowerCase());
  }

  /** @return the CloudWatch period in seconds of the EBS volume type. */
  public static int getVolInterval(String volumeType) {
    return VOL_INTERVALS.getOrDefault(volumeType, DEFAULT_VOL_INTERVAL);
  }

  /** @return the properties of the instance type, or null when the type is not in the table. */
  public static InstanceProps getInstanceProps(String instanceType) {
    return instanceType == null ? null : INSTANCE_PROPS.get(instanceType.toLowerCase());
  }

  public static void incrEc2Calls() {
    EC2_CALLS.incrementAndGet();
  }

  public static long getEc2Calls() {
    return EC2_CALLS.get();
  }

  public static void incrCloudWatchCall() {
    CLOUDWATCH_CALLS.incrementAndGet();
  }

  public static long getCloudWatchCalls() {
    return CLOUDWATCH_CALLS.get();
  }

  /**
   * Keeps the last good value of a metric: a value other than null and "n/a" is stored and returned;
   * otherwise the stored value is returned, or the given one when none is stored.
   */
  public static String cache(String kind, String id, String metric, String value) {
    String key = kind + "/" + id + "/" + metric;
    if (value != null && !"n/a".equals(value)) {
      CACHE.put(key, value);
      return value;
    }
    return CACHE.getOrDefault(key, value);
  }
}
