package com.amazon.aws.dataprovider.collector;

import com.amazon.aws.dataprovider.collector.metrics.BaseMetricEntry;
import com.amazon.aws.dataprovider.collector.metrics.CloudWatchMetricEntry;
import com.amazon.aws.dataprovider.collector.metrics.EbsMetric;
import com.amazon.aws.dataprovider.collector.metrics.Ec2MetricEntry;
import com.amazon.aws.dataprovider.collector.metrics.EniMetric;
import com.amazon.aws.dataprovider.collector.metrics.ImdsMetricEntry;
import com.amazon.aws.dataprovider.collector.metrics.JavaMetricEntry;
import com.amazon.aws.dataprovider.collector.metrics.MetadataException;
import com.amazon.aws.dataprovider.collector.metrics.StaticMetricEntry;
import com.amazon.aws.util.LogWriter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Renders the metrics document from a classpath Velocity template. The metric configuration (the
 * resource metrics.json beside this class) lists the metrics by kind: "static", "metadata", "ec2",
 * "cloudwatch" and "java", each with one entry per metric, and "ebs", the CloudWatch namespace,
 * statistic and dimension of the per-volume EBS metrics. Each refresh updates every entry, keeping the
 * values an entry writes (a metric that gives no value is left out), and the EBS and ENI lists; the
 * template sees them as $metrics (maps of name, desc, context, category, type, unit, value),
 * $ebsMetrics and $eniMetrics.
 */
public class VelocityRenderer {

  private static final LogWriter LW = LogWriter.getInstance();

  private static final String CONFIG = "metrics.json";
  private static final String[] FIELDS = {"name", "desc", "context", "category", "type", "unit", "value"};

  private final String _templatePath;
  private final VelocityEngine _engine = new VelocityEngine();
  private final List<BaseMetricEntry> _entries = new ArrayList<>();
  private Ec2MetricEntry _ebsEc2;
  private CloudWatchMetricEntry _ebsCloudWatch;

  public VelocityRenderer(String templatePath) {
    _templatePath = templatePath;
    _engine.setProperty(RuntimeConstants.RESOURCE_LOADER, "classpath");
    _engine.setProperty("classpath.resource.loader.class", ClasspathResourceLoader.class.getName());
    _engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM_CLASS, NullLogChute.class.getName());
    _engine.init();

    try (InputStream in = VelocityRenderer.class.getResourceAsStream(CONFIG)) {
      JsonNode config = new ObjectMapper().readTree(in);
      config.fields().forEachRemaining(group -> {
        if (!group.getKey().equals("ebs")) {
          group.getValue().forEach(node -> addEntry(group.getKey(), node));
        }
      });
      if (config.has("ebs")) {
        _ebsEc2 = new Ec2MetricEntry("ebs", config.get("ebs"));
        _ebsCloudWatch = new CloudWatchMetricEntry("ebs", config.get("ebs"));
      }
    } catch (Exception e) {
      LW.severe("VH_CONFIG_ERR", CONFIG, e);
    }
  }

  private void addEntry(String kind, JsonNode node) {
    try {
      switch (kind) {
        case "static": _entries.add(new StaticMetricEntry(kind, node)); break;
        case "metadata": _entries.add(new ImdsMetricEntry(kind, node)); break;
        case "ec2": _entries.add(new Ec2MetricEntry(kind, node)); break;
        case "cloudwatch": _entries.add(new CloudWatchMetricEntry(kind, node)); break;
        case "java": _entries.add(new JavaMetricEntry(kind, node)); break;
        default: LW.warning("VH_CONFIG_KIND", kind);
      }
    } catch (MetadataException e) {
      LW.warning("METRIC_NOT_DEFINED", e);
    }
  }

  /** Refreshes every metric and renders the template with them. */
  public synchronized String fetchLatestText() {
    List<Map<String, Object>> metrics = new ArrayList<>();
    for (BaseMetricEntry entry : _entries) {
      VelocityContext values = new VelocityContext();
      entry.updateMetric(values);
      String prefix = entry.getCategory() + "-";
      if (values.get(prefix + "value") != null) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String field : FIELDS) {
          m.put(field, values.get(prefix + field));
        }
        metrics.add(m);
      }
    }
    Vector<EbsMetric> ebs = new Vector<>();
    Vector<EniMetric> eni = new Vector<>();
    if (_ebsEc2 != null) {
      ebs = _ebsCloudWatch.updateEbsMetrics(_ebsEc2.updateEbsMetrics(ebs));
      eni = _ebsEc2.updateEniMetrics(eni);
    }

    VelocityContext context = new VelocityContext();
    context.put("metrics", metrics);
    context.put("ebsMetrics", ebs);
    context.put("eniMetrics", eni);
    StringWriter out = new StringWriter();
    try {
      Template template = _engine.getTemplate(_templatePath, "UTF-8");
      template.merge(context, out);
    } catch (Exception e) {
      LW.severe("VH_RENDER_ERR", _templatePath, e);
    }
    return out.toString();
  }
}
