package com.amazon.aws.dataprovider.collector.metrics;

import java.util.Vector;

// ---------------------------------------------------------------------------
/**
 * Interface for EniMetricEntries to update and return eni statistics from a memory structure
 * 
 */
// ---------------------------------------------------------------------------
public interface EniMetricUpdater {

    // ----------------------------------------------------------------------
    /**
     * Attempts to read the ENI returned by EC2 DescribeInstances , then returns the latest information about this ENI
     * 
     * @param eni
     *            , the Vector&lt;EniMetric&gt; to append to
     * @return the given Vector&lt;EniMetric&gt;, with the ENI metric appended when it could be determined.
     */
    // ----------------------------------------------------------------------
    Vector<EniMetric> updateEniMetrics(Vector<EniMetric> eni);
}
