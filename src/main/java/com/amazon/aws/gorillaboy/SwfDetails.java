/*
 * Describes one workflow run by its identifiers, name, version, status and timing, all kept as
 * strings in a mutable bean. Format rules are annotations on the getters, and the setters store
 * values unchecked. Hashing, equality and ordering walk the same seven fields, and equals is
 * defined as compareTo returning zero. The field order inside compareTo is therefore also the sort
 * order of any collection of these objects.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("SwfDetails")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SwfDetails implements Comparable<SwfDetails> {
    /**
     * Every field starts null, and nothing in the class fills in defaults.
     */
    private String runId;
    private String workflowName;
    private String workflowEndTime;
    private String workflowStatus;
    private String workflowStartTime;
    private String workflowVersion;
    private String workflowId;

    /**
     * getWorkflowId carries the same pattern and the same 1 to 256 length bound, so both ids
     * follow one rule.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getRunId() {
        return this.runId;
    }

    public void setRunId(String val) {
        this.runId = val;
    }

    @MinLength(0)
    @MaxLength(128)
    public String getWorkflowName() {
        return this.workflowName;
    }

    public void setWorkflowName(String val) {
        this.workflowName = val;
    }

    /**
     * The fixed length of 24 fits only the Z form. The date, time and millisecond fields take 23
     * characters and Z one more, while an offset of the form +hh:mm takes six and reaches 29, so
     * it fails MaxLength even though the pattern accepts it.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getWorkflowEndTime() {
        return this.workflowEndTime;
    }

    public void setWorkflowEndTime(String val) {
        this.workflowEndTime = val;
    }

    /**
     * Status is a plain string limited to these five names. compareTo orders them alphabetically:
     * ACTIVE, COMPLETED, FAILED, PENDING, TIMED_OUT.
     */
    @EnumValues({"PENDING", "ACTIVE", "FAILED", "COMPLETED", "TIMED_OUT"})
    public String getWorkflowStatus() {
        return this.workflowStatus;
    }

    public void setWorkflowStatus(String val) {
        this.workflowStatus = val;
    }

    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getWorkflowStartTime() {
        return this.workflowStartTime;
    }

    public void setWorkflowStartTime(String val) {
        this.workflowStartTime = val;
    }

    /**
     * The value must start with a digit followed by digits and dots, so "1.2.3" passes and ".1"
     * fails. Because it is a string it sorts by character, so "10.0" comes before "9.1".
     */
    @Pattern("[0-9]+[.0-9]*")
    @MinLength(0)
    @MaxLength(128)
    public String getWorkflowVersion() {
        return this.workflowVersion;
    }

    public void setWorkflowVersion(String val) {
        this.workflowVersion = val;
    }

    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getWorkflowId() {
        return this.workflowId;
    }

    public void setWorkflowId(String val) {
        this.workflowId = val;
    }

    /**
     * Sums the seven field hashes plus 1, using 0 for each null, so an object with every field
     * null hashes to exactly 1. The start and end times are both strings, so exchanging their
     * values leaves the hash unchanged.
     */
    public int hashCode() {
        int hashCode = 1;
        hashCode += this.getRunId() == null ? 0 : this.getRunId().hashCode();
        hashCode += this.getWorkflowName() == null ? 0 : this.getWorkflowName().hashCode();
        hashCode += this.getWorkflowEndTime() == null ? 0 : this.getWorkflowEndTime().hashCode();
        hashCode += this.getWorkflowStatus() == null ? 0 : this.getWorkflowStatus().hashCode();
        hashCode += this.getWorkflowStartTime() == null ? 0 : this.getWorkflowStartTime().hashCode();
        hashCode += this.getWorkflowVersion() == null ? 0 : this.getWorkflowVersion().hashCode();
        hashCode += this.getWorkflowId() == null ? 0 : this.getWorkflowId().hashCode();
        return hashCode;
    }

    /**
     * Equal exactly when compareTo returns 0, which means all seven fields tie.
     */
    public boolean equals(Object val) {
        if (val == this) {
            return true;
        }
        if (val instanceof SwfDetails) {
            return this.compareTo((SwfDetails) val) == 0 ? true : false;
        }
        return false;
    }

    /**
     * Compares runId, workflowName, workflowEndTime, workflowStatus, workflowStartTime,
     * workflowVersion and workflowId in that order, returning at the first difference. Runs are
     * therefore grouped by run id before anything else.
     */
    public int compareTo(SwfDetails val) {
        // A null argument gives -1 rather than an exception.
        if (val == null) {
            return -1;
        }
        if (val == this) {
            return 0;
        }
        Object thisVal = null;
        Object thatVal = null;
        thisVal = this.getRunId();
        thatVal = val.getRunId();
        // The same reference or both null is a tie. A null on this side gives -1 and a null on the
        // other side gives 1, so unset fields sort first.
        if (thisVal != thatVal) {
            if (thisVal == null) {
                return -1;
            }
            if (thatVal == null) {
                return 1;
            }
            // Every field is a non-null String at this point, so this branch always runs. The
            // result is String.compareTo's value; for example, "run-a" against "run-b" gives 'a' -
            // 'b' = -1.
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
        thisVal = this.getWorkflowName();
        thatVal = val.getWorkflowName();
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
        // End times in the 24-character Z form have fixed field widths, so comparing them as
        // strings puts earlier instants first. Values stored without validation need not follow
        // this.
        thisVal = this.getWorkflowEndTime();
        thatVal = val.getWorkflowEndTime();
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
        thisVal = this.getWorkflowStatus();
        thatVal = val.getWorkflowStatus();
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
        thisVal = this.getWorkflowStartTime();
        thatVal = val.getWorkflowStartTime();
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
        thisVal = this.getWorkflowVersion();
        thatVal = val.getWorkflowVersion();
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
        thisVal = this.getWorkflowId();
        thatVal = val.getWorkflowId();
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
        // All seven fields tie, so the two runs are equal.
        return 0;
    }
}
