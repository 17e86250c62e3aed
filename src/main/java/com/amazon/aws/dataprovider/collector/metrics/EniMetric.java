package com.amazon.aws.dataprovider.collector.metrics;

/**
 * Holds the values for one elastic network interface; the id is the interface ID from EC2
 * DescribeInstances ("0" when none was found).
 */
public class EniMetric {
  private String _id;

  /**
   * @return the _id
   */
  public String getId() {
    return _id;
  }

  /**
   * @param _id the _id to set
   */
  public void setId(String _id) {
    this._id = _id;
  }

  @Override
  public String toString() {
    return "EniMetric { id=" + _id + " }";
  }
}
