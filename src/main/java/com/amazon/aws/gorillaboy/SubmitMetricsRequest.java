/*
 * Carries one metrics submission as a mutable bean: who is sending, the credential, the list of
 * metric data and a version. Length and required-field rules sit as annotations on the getters,
 * and the setters store whatever they are given without checking. Hashing, equality and ordering
 * all read the same five fields. equals is defined as compareTo returning zero, so sorting and
 * equality always agree.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("SubmitMetricsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SubmitMetricsRequest implements Comparable<SubmitMetricsRequest> {
    private String clientName;
    private String authenticationToken;
    /**
     * setMetrics assigns the caller's list directly, so later changes to that list change this
     * request's hashCode and its place in any ordering. Do not mutate the list while the request
     * sits in a hash set or sorted collection.
     */
    private List<MetricData> metrics;
    private String clientDiscriminator;
    private String version;

    @Required
    public String getClientName() {
        return this.clientName;
    }

    public void setClientName(String val) {
        this.clientName = val;
    }

    /**
     * When the annotations are enforced, the token must be 1 to 2055 characters. The setter itself
     * accepts null or any length, and compareTo orders a null token before any string.
     */
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return this.authenticationToken;
    }

    public void setAuthenticationToken(String val) {
        this.authenticationToken = val;
    }

    @Required
    public List<MetricData> getMetrics() {
        return this.metrics;
    }

    public void setMetrics(List<MetricData> val) {
        this.metrics = val;
    }

    public String getClientDiscriminator() {
        return this.clientDiscriminator;
    }

    public void setClientDiscriminator(String val) {
        this.clientDiscriminator = val;
    }

    @Required
    public String getVersion() {
        return this.version;
    }

    public void setVersion(String val) {
        this.version = val;
    }

    /**
     * Starts at 1 and adds each field's hash, using 0 for null. For example, clientName "a" (hash
     * 97) with every other field null gives 98. Plain addition wraps on int overflow, and swapping
     * the values of two string fields gives the same hash.
     */
    public int hashCode() {
        int hashCode = 1;
        hashCode += this.getClientName() == null ? 0 : this.getClientName().hashCode();
        hashCode += this.getAuthenticationToken() == null ? 0 : this.getAuthenticationToken().hashCode();
        hashCode += this.getMetrics() == null ? 0 : this.getMetrics().hashCode();
        hashCode += this.getClientDiscriminator() == null ? 0 : this.getClientDiscriminator().hashCode();
        hashCode += this.getVersion() == null ? 0 : this.getVersion().hashCode();
        return hashCode;
    }

    public boolean equals(Object val) {
        if (val == this) {
            return true;
        }
        // Two requests are equal exactly when every field ties under the comparison rules below.
        // Any other type, or null, fails the instanceof test and gives false.
        if (val instanceof SubmitMetricsRequest) {
            return this.compareTo((SubmitMetricsRequest) val) == 0 ? true : false;
        }
        return false;
    }

    public int compareTo(SubmitMetricsRequest val) {
        // A null argument gives -1 rather than an exception.
        if (val == null) {
            return -1;
        }
        if (val == this) {
            return 0;
        }
        // Fields are compared in a fixed order: clientName, authenticationToken, metrics,
        // clientDiscriminator, version. The first field that differs decides the result, so
        // reordering these blocks changes the sort order.
        Object thisVal = null;
        Object thatVal = null;
        thisVal = this.getClientName();
        thatVal = val.getClientName();
        // The same reference, including both null, is a tie and moves on to the next field.
        // Otherwise a null on this side sorts first and a null on the other side sorts last.
        if (thisVal != thatVal) {
            if (thisVal == null) {
                return -1;
            }
            if (thatVal == null) {
                return 1;
            }
            // Strings compare by UTF-16 code unit and the raw difference is returned, not clamped
            // to -1 or 1. For example, "Alpha" against "alpha" returns 65 - 97 = -32.
            if (thisVal instanceof Comparable) {
                @SuppressWarnings("unchecked")
                int result = ((Comparable)thisVal).compareTo(thatVal);
                if (result != 0) {
                    return result;
                }
            }
            else if (!thisVal.equals(thatVal)) {
                // Reached only for a non-Comparable value that is not equal, such as a List whose
                // class does not implement Comparable. The hash codes then decide, and unequal
                // values with equal hashes fall through as a tie to the next field.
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
        thisVal = this.getAuthenticationToken();
        thatVal = val.getAuthenticationToken();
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
        thisVal = this.getMetrics();
        thatVal = val.getMetrics();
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
        thisVal = this.getClientDiscriminator();
        thatVal = val.getClientDiscriminator();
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
        thisVal = this.getVersion();
        thatVal = val.getVersion();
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
        // Every field tied, so the two requests count as equal for both equals and sorting.
        return 0;
    }
}
