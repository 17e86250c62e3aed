/*
 * Holds the name and parent id of an update sync event on top of the event type, guid and event id
 * kept by SyncResponseBase. Hashing, equality and ordering combine the two own fields with the
 * inherited ones. compareTo orders by name, then parentId, then defers to
 * SyncResponseBase.compareTo, and equals is true exactly when compareTo returns zero for another
 * SyncUpdateResponse.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("SyncUpdateResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SyncUpdateResponse extends SyncResponseBase {
 
    private String name;
    private String parentId;
    
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @MinLength(1) 
    @MaxLength(128)
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    @Pattern("[&\\w+-.@]+")
    @MinLength(1) 
    @MaxLength(256)
    public String getParentId() {
        return this.parentId;
    }
    
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    

    @Override
    public int hashCode() {
        // Adds the name and parentId hashes to 1, with null as 0, then returns 31 times that plus
        // the base hash. With every field null the result is 31 * 1 + 1 = 32, the same as a
        // SyncDownloadResponse with all fields null.
        int hashCode = 1;
        hashCode = hashCode + (getName() == null ? 0 : getName().hashCode());
        hashCode = hashCode + (getParentId() == null ? 0 : getParentId().hashCode());
        return 31 * hashCode + super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // This path passes only SyncUpdateResponse instances, so the type check in compareTo never
        // returns 1 here.
        if (o instanceof SyncUpdateResponse) {
            return compareTo((SyncUpdateResponse) o) == 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(SyncResponseBase o) {
        // A null argument sorts as greater (-1 returned), and any base instance that is not a
        // SyncUpdateResponse returns 1 before any field is read.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        if (!(o instanceof SyncUpdateResponse)) {
            return 1;
        }
        SyncUpdateResponse other = (SyncUpdateResponse) o;
        
        Object lastVal ;
        Object thisVal ;
        int result;
        // name is compared before parentId here, the reverse of SyncDownloadResponse, so two
        // updates with different names are ordered by name even if their parents differ.
        lastVal = this.getName();
        thisVal = other.getName();
        
        // A null on this side sorts first and a null on the other side sorts last. Otherwise
        // String.compareTo's raw difference is returned; name "b" against "a" gives 1.
        if (lastVal != thisVal) {
            if (lastVal == null) {
                return -1;
            }
            if (thisVal == null) {
                return 1;
            }
            
            if (lastVal instanceof Comparable) {
                result = ((Comparable) lastVal).compareTo(thisVal);
                if (result != 0) {
                    return result;
                }
            } else if (!lastVal.equals(thisVal)) {
                result = lastVal.hashCode();
                int hash2 = thisVal.hashCode();
                if (result < hash2) {
                    return -1;
                }
                else if (result > hash2) {
                    return 1;
                }
            }
        }
        
        
        lastVal = this.getParentId();
        thisVal = other.getParentId();
        
        if (lastVal != thisVal) {
            if (lastVal == null) {
                return -1;
            }
            if (thisVal == null) {
                return 1;
            }
            
            if (lastVal instanceof Comparable) {
                result = ((Comparable) lastVal).compareTo(thisVal);
                if (result != 0) {
                    return result;
                }
            } else if (!lastVal.equals(thisVal)) {
                result = lastVal.hashCode();
                int hash2 = thisVal.hashCode();
                if (result < hash2) {
                    return -1;
                }
                else if (result > hash2) {
                    return 1;
                }
            }
        }
        
        

        // With name and parentId tied, the base class orders by eventType, guid and eventId.
        return super.compareTo(o);
    }

}
