package com.amazon.aws.dataprovider.collector.metrics;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.velocity.VelocityContext;

// ---------------------------------------------------------------------------
/**
 * Represents a static metric - a name-value pair that doesn't change values
 * across the life of the instance. The value is read from the metric node.
 */
// ---------------------------------------------------------------------------
public class StaticMetricEntry extends BaseMetricEntry
{
	/**
	 * The empty default means a node without "value" writes an empty string rather than null.
	 */
	private String _metricValue = "";
	
	public StaticMetricEntry(String category, JsonNode node)
	{
		super(category, node);
		if (node.has("value"))
		{
			// asText() also renders numeric and boolean "value" nodes as strings.
			_metricValue = node.get("value").asText();
		}
	}
	
    //---------------------------------------------------------------------------
    /**
     * Writes the static metric value
     * @param context - reference to the current velocity content
     */
    //---------------------------------------------------------------------------
	@Override
	public void updateMetric(VelocityContext context) 
	{
		writeFlatValue(context, _metricValue);
	}
}
