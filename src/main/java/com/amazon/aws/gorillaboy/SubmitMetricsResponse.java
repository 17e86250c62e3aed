/*
 * Holds the three counts returned for a metrics submission, each a nullable Integer set through
 * accessors that perform no checks. Hashing sums the counts and ordering compares them one after
 * another. equals is defined as compareTo returning zero, so responses with the same counts are
 * interchangeable in sets and sorted collections.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("SubmitMetricsResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SubmitMetricsResponse implements Comparable<SubmitMetricsResponse> {
    /**
     * The counts are boxed, so an unset count stays null instead of 0. Null and 0 contribute the
     * same hash but compare differently, because null sorts before any number.
     */
    private Integer logEntryCount;
    private Integer rejectedCount;
    private Integer metricProcessCount;

    public Integer getLogEntryCount() {
        return this.logEntryCount;
    }

    public void setLogEntryCount(Integer val) {
        this.logEntryCount = val;
    }

    public Integer getRejectedCount() {
        return this.rejectedCount;
    }

    public void setRejectedCount(Integer val) {
        this.rejectedCount = val;
    }

    public Integer getMetricProcessCount() {
        return this.metricProcessCount;
    }

    public void setMetricProcessCount(Integer val) {
        this.metricProcessCount = val;
    }

    /**
     * Starts at 1 and adds each count, since an Integer's hash is its value. Counts 2, 3 and null
     * give 1 + 2 + 3 + 0 = 6, and so do counts 3, 2 and null, so such responses share a hash while
     * staying unequal.
     */
    public int hashCode() {
        int hashCode = 1;
        hashCode += this.getLogEntryCount() == null ? 0 : this.getLogEntryCount().hashCode();
        hashCode += this.getRejectedCount() == null ? 0 : this.getRejectedCount().hashCode();
        hashCode += this.getMetricProcessCount() == null ? 0 : this.getMetricProcessCount().hashCode();
        return hashCode;
    }

    public boolean equals(Object val) {
        if (val == this) {
            return true;
        }
        if (val instanceof SubmitMetricsResponse) {
            return this.compareTo((SubmitMetricsResponse) val) == 0 ? true : false;
        }
        return false;
    }

    /**
     * Compares logEntryCount, then rejectedCount, then metricProcessCount, returning at the first
     * difference. For example, (4, 1, 9) against (4, 2, 0) ties on the first count, and 1 < 2
     * gives -1 without reading the third.
     */
    public int compareTo(SubmitMetricsResponse val) {
        // A null argument gives -1 rather than an exception.
        if (val == null) {
            return -1;
        }
        if (val == this) {
            return 0;
        }
        Object thisVal = null;
        Object thatVal = null;
        thisVal = this.getLogEntryCount();
        thatVal = val.getLogEntryCount();
        // The same reference or both null is a tie. A null on only one side is ordered before the
        // other side.
        if (thisVal != thatVal) {
            if (thisVal == null) {
                return -1;
            }
            if (thatVal == null) {
                return 1;
            }
            // Integer.compareTo gives -1, 0 or 1 by numeric value, so 3 against 5 returns -1.
            if (thisVal instanceof Comparable) {
                @SuppressWarnings("unchecked")
                int result = ((Comparable)thisVal).compareTo(thatVal);
                if (result != 0) {
                    return result;
                }
            }
            else if (!thisVal.equals(thatVal)) {
                int ihc = thisVal.hashCode();
                int jhc = thatVal.hashCode();
                if (ihc < jhc) {
                    return -1;
                }
                else if (ihc > jhc) {
                    return 1;
                }
            }
        }
        thisVal = null;
        thatVal = null;
        thisVal = this.getRejectedCount();
        thatVal = val.getRejectedCount();
        if (thisVal != thatVal) {
            if (thisVal == null) {
                return -1;
            }
            if (thatVal == null) {
                return 1;
            }
            if (thisVal instanceof Comparable) {
                @SuppressWarnings("unchecked")
                int result = ((Comparable)thisVal).compareTo(thatVal);
                if (result != 0) {
                    return result;
                }
            }
            else if (!thisVal.equals(thatVal)) {
                int ihc = thisVal.hashCode();
                int jhc = thatVal.hashCode();
                if (ihc < jhc) {
                    return -1;
                }
                else if (ihc > jhc) {
                    return 1;
                }
            }
        }
        thisVal = null;
        thatVal = null;
        thisVal = this.getMetricProcessCount();
        thatVal = val.getMetricProcessCount();
        if (thisVal != thatVal) {
            if (thisVal == null) {
                return -1;
            }
            if (thatVal == null) {
                return 1;
            }
            if (thisVal instanceof Comparable) {
                @SuppressWarnings("unchecked")
                int result = ((Comparable)thisVal).compareTo(thatVal);
                if (result != 0) {
                    return result;
                }
            }
            else if (!thisVal.equals(thatVal)) {
                int ihc = thisVal.hashCode();
                int jhc = thatVal.hashCode();
                if (ihc < jhc) {
                    return -1;
                }
                else if (ihc > jhc) {
                    return 1;
                }
            }
        }
        // All three counts tie, so the responses are equal.
        return 0;
    }
}
