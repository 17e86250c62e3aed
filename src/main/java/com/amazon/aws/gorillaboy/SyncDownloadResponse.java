/*
 * Holds the fields of one download sync event (parent id, MD5 hash, download URL and name) on top
 * of the event type, guid and event id kept by SyncResponseBase, with annotations declaring each
 * field's shape and limits. The getters carry those constraints, while the setters store values as
 * given without checking them. Hashing, equality and ordering all combine these four fields with
 * the inherited ones. compareTo checks its own fields first and then hands over to
 * SyncResponseBase.compareTo, and equals is defined as compareTo returning zero.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("SyncDownloadResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SyncDownloadResponse extends SyncResponseBase {
 
    /**
     * All four fields start null and stay null until set; every comparison and hash below treats
     * null as a distinct value rather than failing on it.
     */
    private String parentId;
    private String md5Hash;
    private String downloadUrl;
    private String name;
    
    /**
     * The constraints sit on each getter, not on the field or setter; parentId must be 1 to 256
     * characters from the pattern's character class.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1) 
    @MaxLength(256)
    public String getParentId() {
        return this.parentId;
    }
    
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    /**
     * Unlike the other strings here, md5Hash declares a minimum length of 0, with at most 128
     * characters.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(0) 
    @MaxLength(128)
    public String getMd5Hash() {
        return this.md5Hash;
    }
    
    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }
    @MinLength(1) 
    @MaxLength(1024)
    @Sensitive
    public String getDownloadUrl() {
        return this.downloadUrl;
    }
    
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    /**
     * name declares a pattern over a range of Unicode characters and a length of 1 to 128, the
     * same constraint SyncUpdateResponse.getName carries.
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @MinLength(1) 
    @MaxLength(128)
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    

    @Override
    public int hashCode() {
        // Sums the four field hashes onto a start of 1, with null counting as 0, then multiplies
        // by 31 and adds the base hash. With every field null in both classes the result is 31 * 1
        // + 1 = 32; with only parentId "a" (hash 97) it is 31 * 98 + 1 = 3039. Overflow wraps
        // silently, as Java int arithmetic does, and because the field hashes are summed, swapping
        // values between two fields gives the same hash.
        int hashCode = 1;
        hashCode = hashCode + (getParentId() == null ? 0 : getParentId().hashCode());
        hashCode = hashCode + (getMd5Hash() == null ? 0 : getMd5Hash().hashCode());
        hashCode = hashCode + (getDownloadUrl() == null ? 0 : getDownloadUrl().hashCode());
        hashCode = hashCode + (getName() == null ? 0 : getName().hashCode());
        return 31 * hashCode + super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any SyncDownloadResponse, subclass included, is compared through compareTo, which covers
        // both this class's fields and the inherited ones; anything else, null included, is
        // unequal.
        if (o instanceof SyncDownloadResponse) {
            return compareTo((SyncDownloadResponse) o) == 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(SyncResponseBase o) {
        // A null argument sorts as greater than this object (-1 returned) rather than throwing.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        // Any SyncResponseBase that is not a SyncDownloadResponse ranks below this one, before any
        // field is read.
        if (!(o instanceof SyncDownloadResponse)) {
            return 1;
        }
        SyncDownloadResponse other = (SyncDownloadResponse) o;
        
        Object lastVal ;
        Object thisVal ;
        int result;
        lastVal = this.getParentId();
        thisVal = other.getParentId();
        
        // The reference check skips fields that are both null or the same String. Otherwise a null
        // on this side sorts first (-1) and a null on the other side sorts last (1).
        if (lastVal != thisVal) {
            if (lastVal == null) {
                return -1;
            }
            if (thisVal == null) {
                return 1;
            }
            
            // Strings are Comparable, so String.compareTo decides, and its nonzero result is
            // returned unchanged rather than clamped to -1 or 1; parentId "a" against "c" returns
            // -2. The hashCode branch below runs only for a non-Comparable value.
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
        
        
        // The same null and compare steps repeat for md5Hash, downloadUrl and name in that order,
        // and the first field that differs decides the result.
        lastVal = this.getMd5Hash();
        thisVal = other.getMd5Hash();
        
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
        
        
        lastVal = this.getDownloadUrl();
        thisVal = other.getDownloadUrl();
        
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
        
        
        lastVal = this.getName();
        thisVal = other.getName();
        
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
        
        

        // Only when all four fields compare equal do the inherited eventType, guid and eventId
        // decide, through the base compareTo.
        return super.compareTo(o);
    }

}
