/*
 * Adds no fields to SyncResponseBase and only narrows equality and ordering to its own type.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("SyncDeleteResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SyncDeleteResponse extends SyncResponseBase {
    public int hashCode() {
        int hashCode = 1;
        // Computes 31 * 1 plus the base hash, so the result is the base hash offset by 31, with
        // int wraparound.
        hashCode = 31 * hashCode + super.hashCode();
        return hashCode;
    }

    public boolean equals(Object val) {
        if (val == this) {
            return true;
        }
        if (val instanceof SyncDeleteResponse) {
            return this.compareTo((SyncDeleteResponse) val) == 0 ? true : false;
        }
        return false;
    }

    public int compareTo(SyncResponseBase val) {
        if (val == null) {
            return -1;
        }
        if (val == this) {
            return 0;
        }
        // Any other SyncResponseBase subtype compares as smaller, so this object sorts after it.
        // For two objects of this type, the base comparison alone decides.
        if (!(val instanceof SyncDeleteResponse)) {
            return 1;
        }
        int result;
        result = super.compareTo(val);
        if (result != 0) {
            return result;
        }
        return 0;
    }
}
