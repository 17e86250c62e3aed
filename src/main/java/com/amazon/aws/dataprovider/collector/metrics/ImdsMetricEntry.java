package com.amazon.aws.dataprovider.collector.metrics;

import com.amazon.aws.util.ImdsUtil;
import com.fasterxml.jackson.databind.JsonNode;

import org.apache.velocity.VelocityContext;

// ---------------------------------------------------------------------------
/**
 * Represents a metric whose value is read from the instance metadata service.
 */
// ---------------------------------------------------------------------------
public class ImdsMetricEntry extends BaseMetricEntry
{

    private String _metricValue = null;

    /**
     * The value is read once, at construction. If the node has no "metadata" or the read fails,
     * _metricValue stays null and null is written on every update.
     */
    public ImdsMetricEntry(String category, JsonNode node)
    {
        super(category, node);
        try
        {
            if (node.has("metadata"))
            {
	            _metricValue = ImdsUtil.getMetaData(node.get("metadata").textValue());
            }
        }
        catch (MetadataException e)
        {
            LW.warning("METRIC_ERR", e);
        }
    }

    //---------------------------------------------------------------------------
    /**
     * Writes the metadata metric value
     * @param context - reference to the current velocity content
     */
    //---------------------------------------------------------------------------
    @Override
    public void updateMetric(VelocityContext context)
    {
        writeFlatValue(context, _metricValue);
    }
}
