package com.amazon.aws.dataprovider.collector.metrics;

import com.amazon.aws.util.ImdsUtil;
import com.amazon.aws.util.LogWriter;
import com.amazon.aws.util.ObjectUtil;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.velocity.VelocityContext;

/**
 * @brief This is the parent of classes used to define information about
 * metrics that are presented by the InfoProvider. This class is abstract
 * and is used to ensure that all metrics have the same core information
 * defined regardless of which data source is being used to get the metric
 * values.
 */
public abstract class BaseMetricEntry implements java.lang.Comparable {

  /**
   * @brief Reference to the Logger to be used by the class.
   */
  protected static final LogWriter LW = LogWriter.getInstance();

  /**
   * @brief Convenience definition for the IMDS URL prefix.
   */
  protected static final String IMDS_PREFIX = "http://169.254.169.254/latest/";

  /**
   * @brief The name of the metric as defined in the configuration file.
   */
  private String _metricName;

  /**
   * @brief A friendly description of the metric for the Velocity template.
   */
  private String _metricDescription;

  /**
   * @brief The context of the metric (used to examine the metric).
   */
  private String _metricContext;

  /**
   * @brief The category to which this metric applies.
   */
  private String _metricCategory;

  /**
   * @brief The type of the metric.
   */
  private String _metricType;

  /**
   * @brief The unit to apply to the metric.
   */
  private String _metricUnit;

  /**
   * @brief Each metric has a category (like metadata or a string based
   * on the namespace in CloudWatch) that identifies the type of metric
   * for processing.
   */
  private final String _category;

  /**
   * @brief The JsonNode that holds the metric definition from configuration.
   */
  private final JsonNode _node;

  /**
   * @brief The default constructor for a new BaseMetricEntry object.
   *
   * @param category (String) - the category for the metric.
   * @param node (JsonNode) - the node from a metric configuration.
   */
  public BaseMetricEntry(final String category, final JsonNode node) {
    super();

    // The node must be non-null, because it is read right away by the key checks below.
    _category = category;
    _node = node;

    // Each field is set only when its key is present, so a missing key leaves the getter returning
    // null. Jackson's textValue() also yields null when the key holds a non-text value, such as a
    // number.
    if (node.has("name")) {
      _metricName = node.get("name").textValue();
    }

    if (node.has("desc")) {
      _metricDescription = node.get("desc").textValue();
    }

    if (node.has("context")) {
      _metricContext = node.get("context").textValue();
    }

    if (node.has("category")) {
      _metricCategory = node.get("category").textValue();
    }

    if (node.has("type")) {
      _metricType = node.get("type").textValue();
    }

    if (node.has("unit")) {
      _metricUnit = node.get("unit").textValue();
    }
  }

  /**
   * @brief Get the instance ID for this instance
   * @return instance ID
   */
  protected String getInstanceId() throws MetadataException {
    // Each of these three lookups passes through a MetadataException from ImdsUtil unchanged, so
    // subclasses decide how to recover.
    return ImdsUtil.getInstanceId();
  }

  /**
   * @brief Get the instance type for this instance
   * @return instance type
   */
  protected String getInstanceType() throws MetadataException {
    return ImdsUtil.getInstanceType();
  }

  /**
   * @brief Get the region for this instance
   * @return region string
   */
  protected String getRegion() throws MetadataException {
    return ImdsUtil.getRegion();
  }

  /**---------------------------------------------------------------------------
   * Implementation
   * --------------------------------------------------------------------------*/

  /**
   * @brief Get the category for this metric. The category is set by the
   * configuration structure and used to configure the loading classes.
   *
   * @return the category value (String).
   */
  public String getCategory() {
    return _category;
  }

  /**
   * @brief Get the origin Json node used to create this metric bean.
   *
   * @return the configuration node (JsonNode).
   */
  public JsonNode getNode() {
    return _node;
  }

  /**
   * @brief Get the name of the metric.
   *
   * @return the name of the metric (String).
   */
  public String getMetricName() {
    return _metricName;
  }

  /**
   * @brief Get the description of the metric.
   *
   * @return the description of the metric (String).
   */
  public String getMetricDescription() {
    return _metricDescription;
  }

  /**
   * @brief Get the context of the metric.
   *
   * @return the context of the metric (String).
   */
  public String getMetricContext() {
    return _metricContext;
  }

  /**
   * @brief Get the category of the metric.
   *
   * @return the category of the metric (String).
   */
  public String getMetricCategory() {
    return _metricCategory;
  }

  /**
   * @brief Get the type of the metric.
   *
   * @return the type of the metric (String).
   */
  public String getMetricType() {
    return _metricType;
  }

  /**
   * @brief Get the unit associated with the metric.
   *
   * @return the unit associated with the metric (String).
   */
  public String getMetricUnit() {
    return _metricUnit;
  }

  /**
   * @brief This is the primary method used in each of the derived classes to
   * write the information collected during the update phase into the
   * velocity context object. The context object is used to create
   * output from the data collected.
   *
   * @param metricsContext (VelocityContext) - the context to hold the
   * information for the metric.
   * @param metricValue (String) - the value of the metric.
   */
  protected void writeFlatValue(final VelocityContext metricsContext,
                                final String metricValue) {
    // Every key is prefixed with this entry's category. With category "cpu", for example, the keys
    // are "cpu-name" through "cpu-value". Two entries with the same category put into one context
    // overwrite each other, and the last writer wins.
    metricsContext.put(getCategory() + "-name", getMetricName());
    metricsContext.put(getCategory() + "-desc", getMetricDescription());
    metricsContext.put(getCategory() + "-context", getMetricContext());
    metricsContext.put(getCategory() + "-category", getMetricCategory());
    metricsContext.put(getCategory() + "-type", getMetricType());
    metricsContext.put(getCategory() + "-unit", getMetricUnit());
    metricsContext.put(getCategory() + "-value", metricValue);

    // Only the category and the value are logged, not the other descriptive fields.
    LW.fine("METRIC_VALUE", new Object[] {getCategory(), metricValue});
  }

  /**
   * @brief The primary method used to get the current value for the metric.
   * This method is defined as abstract because the update may need to be
   * done in a specific manner based on the kind of metric that is being
   * updated (metadata vs. CloudWatch), or other categories.
   *
   * @param metricsContext (VelocityContext) - the context used to create the
   * metrics output for the template.
   */
  public abstract void updateMetric(VelocityContext metricsContext);

  /**
   * @brief Method to support the sorting implementation so that metrics
   * are ordered by their name.
   *
   * @param o (Object) - the object to compare.
   *
   * @return a negative integer, zero, or a positive integer as this
   *          object is less than, equal to, or greater than the specified
   *          object.
   */
  @Override
  public int compareTo(final Object o)  {
    // Ordering uses getMetricName(), so an entry without a "name" key throws NullPointerException
    // here. Any argument that is not an entry must be a String, or the cast throws
    // ClassCastException.
    if (o instanceof BaseMetricEntry) {
      final BaseMetricEntry other = (BaseMetricEntry) o;
      return getMetricName().compareTo(other.getMetricName());
    } else {
      return getMetricName().compareTo((String) o);
    }
  }

  /**
   * @brief Method to enable comparison of metric objects.
   *
   * @param object (Object) the object to compare to.
   * @return true if they are equal
   */
  @Override
  public boolean equals(final Object object) {
    if (!(object instanceof BaseMetricEntry)) {
      return false;
    } else {
      final BaseMetricEntry other = (BaseMetricEntry) object;
      // Unit and the source node take no part in equality. Two entries that differ only in unit
      // compare equal.
      return ObjectUtil.equals(other._metricName, this._metricName)
             && ObjectUtil.equals(other._category, this._category)
             && ObjectUtil.equals(other._metricDescription, this._metricDescription)
             && ObjectUtil.equals(other._metricContext, this._metricContext)
             && ObjectUtil.equals(other._metricCategory, this._metricCategory)
             && ObjectUtil.equals(other._metricType, this._metricType);
    }
  }

  /**
   * @brief Method override of hashCode so we can have equals,
   * without errors about overriding hashcode.
   *
   * @return a constant - the method should not be called.
   *
   * @exception In debug mode, we assert a failure.
   */
  @Override
  public int hashCode() {
    // With assertions enabled this throws AssertionError. Otherwise every entry returns the same
    // constant, which still agrees with equals but puts all entries in one hash bucket.
    assert false : "hashCode not designed";
    return 42;
  }
}
