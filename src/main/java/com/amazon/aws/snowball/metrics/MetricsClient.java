package com.amazon.aws.snowball.metrics;

/**
 * Records metric values. The unit names are those of CloudWatch's StandardUnit.
 */
public interface MetricsClient {

  enum Unit {
    Seconds, Microseconds, Milliseconds, Bytes, Kilobytes, Megabytes, Gigabytes, Terabytes,
    Bits, Kilobits, Megabits, Gigabits, Terabits, Percent, Count,
    BytesSecond, KilobytesSecond, MegabytesSecond, GigabytesSecond, TerabytesSecond,
    BitsSecond, KilobitsSecond, MegabitsSecond, GigabitsSecond, TerabitsSecond, CountSecond, None
  }

  void putValue(String name, double cnt, Unit unit);
}
