/*
 * Holds the fields shared by sync event responses (an event type from a fixed set of six names, a
 * guid and an event id) and defines hashing, equality and ordering over them. Subclasses such as
 * SyncDownloadResponse and SyncUpdateResponse compare their own fields first and then call this
 * compareTo, so the order here is the final tie-breaker for each of them. equals accepts only an
 * object of exactly the same runtime class and then asks compareTo for zero.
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
@XmlName("SyncResponseBase")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SyncResponseBase implements Comparable<SyncResponseBase> {
 
    private String eventType;
    private String guid;
    private String eventId;
    
    /**
     * The allowed event types are declared as six string values on the getter; the field itself is
     * a plain String and setEventType stores any value.
     */
    @EnumValues({"ADD_DOCVERSION","UPDATE_DOCUMENT","DELETE_DOCUMENT","ADD_FOLDER","UPDATE_FOLDER","DELETE_FOLDER"})
    public String getEventType() {
        return this.eventType;
    }
    
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
    @Pattern("[&\\w+-.@]+")
    @MinLength(1) 
    @MaxLength(256)
    public String getGuid() {
        return this.guid;
    }
    
    public void setGuid(String guid) {
        this.guid = guid;
    }
    /**
     * eventId must begin with 1 to 20 digits, optionally followed by more characters from the
     * listed class, with 1 to 128 characters in all.
     */
    @Pattern("^\\d{1,20}[-&\\w+.@]*")
    @MinLength(1) 
    @MaxLength(128)
    public String getEventId() {
        return this.eventId;
    }
    
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    

    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with null counting as 0, without the
        // multiply-by-31 step the subclasses apply; all three null gives 1. The subclasses add
        // this value to their own hash.
        int hashCode = 1;
        hashCode = hashCode + (getEventType() == null ? 0 : getEventType().hashCode());
        hashCode = hashCode + (getGuid() == null ? 0 : getGuid().hashCode());
        hashCode = hashCode + (getEventId() == null ? 0 : getEventId().hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts only instances of the same class, and compareTo here looks only at the three base fields.
        if (o instanceof SyncResponseBase && o.getClass() == getClass()) {
            return compareTo((SyncResponseBase) o) == 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(SyncResponseBase o) {
        // A null argument returns -1 instead of throwing, and the same instance returns 0 without
        // reading any field.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        // No type check is made, so any SyncResponseBase, including a subclass instance, is
        // compared on the three base fields alone.
        SyncResponseBase other = o;
        
        Object lastVal ;
        Object thisVal ;
        int result;
        lastVal = this.getEventType();
        thisVal = other.getEventType();
        
        // For each field, a null on this side sorts first and a null on the other side sorts last;
        // equal non-null Strings fall through to the next field.
        if (lastVal != thisVal) {
            if (lastVal == null) {
                return -1;
            }
            if (thisVal == null) {
                return 1;
            }
            
            // String.compareTo's result is returned unchanged; eventType "ADD_FOLDER" against
            // "DELETE_FOLDER" returns 'A' - 'D' = -3.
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
        
        
        // guid is compared only when the event types match, and eventId only when the guids also
        // match.
        lastVal = this.getGuid();
        thisVal = other.getGuid();
        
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
        
        
        lastVal = this.getEventId();
        thisVal = other.getEventId();
        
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
        
        

        // Reached only when all three fields matched or were both null.
        return 0;
    }

}
