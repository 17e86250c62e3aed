package com.amazon.aws.dataprovider.collector.metrics;

/**
 * Holds the values for one EBS volume, each kept as a String ready for output. The id is the
 * volume ID, which updateEbsMetrics sends as the CloudWatch dimension value. That method fills
 * idle time, queue length, read and write bytes, ops and times, with the time values in
 * milliseconds. It never sets guaranteedIops, mapping, interval or volType, so those must be
 * filled by whoever builds the object. A value that CloudWatch could not supply is stored as "0"
 * or "n/a" rather than null.
 */
public class EbsMetric {
  private String _id;
  private String _idleTime;
  private String _queueLength;
  private String _readBytes;
  private String _writeBytes;
  private String _readOps;
  private String _writeOps;
  private String _guaranteedIops;
  private String _readTime;
  private String _writeTime;
  private String _mapping;
  private String _interval;
  private String _volType;

  /**
   * @return the _volType
   */
  public String getVolType() {
    return _volType;
  }

  /**
   * @param _volType the _volType to set
   */
  public void setVolType(String _volType) {
    this._volType = _volType;
  }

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

  /**
   * @return the _idleTime
   */
  public String getIdleTime() {
    return _idleTime;
  }

  /**
   * @param _idleTime the _idleTime to set
   */
  public void setIdleTime(String _idleTime) {
    this._idleTime = _idleTime;
  }

  /**
   * @return the _queueLength
   */
  public String getQueueLength() {
    return _queueLength;
  }

  /**
   * @param _queueLength the _queueLength to set
   */
  public void setQueueLength(String _queueLength) {
    this._queueLength = _queueLength;
  }

  /**
   * @return the _readBytes
   */
  public String getReadBytes() {
    return _readBytes;
  }

  /**
   * @param _readBytes the _readBytes to set
   */
  public void setReadBytes(String _readBytes) {
    this._readBytes = _readBytes;
  }

  /**
   * @return the _writeBytes
   */
  public String getWriteBytes() {
    return _writeBytes;
  }

  /**
   * @param _writeBytes the _writeBytes to set
   */
  public void setWriteBytes(String _writeBytes) {
    this._writeBytes = _writeBytes;
  }

  /**
   * @return the _readOps
   */
  public String getReadOps() {
    return _readOps;
  }

  /**
   * @param _readOps the _readOps to set
   */
  public void setReadOps(String _readOps) {
    this._readOps = _readOps;
  }

  /**
   * @return the _writeOps
   */
  public String getWriteOps() {
    return _writeOps;
  }

  /**
   * @param _writeOps the _writeOps to set
   */
  public void setWriteOps(String _writeOps) {
    this._writeOps = _writeOps;
  }

  /**
   * @return the _guaranteedIops
   */
  public String getGuaranteedIops() {
    return _guaranteedIops;
  }

  /**
   * @param _guaranteedIops the _guaranteedIops to set
   */
  public void setGuaranteedIops(String _guaranteedIops) {
    this._guaranteedIops = _guaranteedIops;
  }

  /**
   * @return the _readTime
   */
  public String getReadTime() {
    return _readTime;
  }

  /**
   * @param _readTime the _readTime to set
   */
  public void setReadTime(String _readTime) {
    this._readTime = _readTime;
  }

  /**
   * @return the _writeTime
   */
  public String getWriteTime() {
    return _writeTime;
  }

  /**
   * @param _writeTime the _writeTime to set
   */
  public void setWriteTime(String _writeTime) {
    this._writeTime = _writeTime;
  }

  /**
   * @return the _mapping
   */
  public String getMapping() {
    return _mapping;
  }

  /**
   * @param _mapping the _mapping to set
   */
  public void setMapping(String _mapping) {
    this._mapping = _mapping;
  }

  /**
   * @param _interval the interval to set
   */
  public void setInterval(String _interval) {
    this._interval = _interval;
  }

  /**
   * @return the _interval
   */
  public String getInterval() {
    return _interval;
  }

  @Override
  public String toString() {
    // Every field is included, and any field that was never set prints as "null".
    return "EbsMetric { id=" + _id + ", idleTime=" + _idleTime + ", queueLength=" + _queueLength + ", readBytes=" + _readBytes + ", writeBytes=" + _writeBytes + ", readOps=" + _readOps + ", writeOps=" + _writeOps + ", guaranteedIops=" + _guaranteedIops + ", readTime=" + _readTime + ", writeTime=" + _writeTime + ", mapping=" + _mapping + ", volType=" + _volType + ", interval=" + _interval + " }";
  }
}
