/*
 * Carries the input of a request to transfer one user's resources: an owner id, a user id, an
 * optional destination folder name and an authentication token. Getter annotations declare which
 * fields are required, along with their allowed lengths and patterns, while the setters store
 * values unchecked. Hashing, equality and ordering all use the four fields in the same order
 * (ownerId, userId, destinationFolderName, authenticationToken), with no superclass involved.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("TransferUserResourcesRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class TransferUserResourcesRequest implements Comparable<TransferUserResourcesRequest> {
 
    private String ownerId;
    private String userId;
    private String destinationFolderName;
    private String authenticationToken;

    /**
     * ownerId and userId share the same constraint: 1 to 256 characters from the pattern's
     * character class.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1) 
    @MaxLength(256)
    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1) 
    @MaxLength(256)
    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * The folder name uses the same Unicode-range pattern and 1 to 128 length as the name fields
     * of the sync responses, and may be left null.
     */
    @Pattern("[\\u0020-\\u202D\\u202F-\\uFFFF]+")
    @MinLength(1) 
    @MaxLength(128)
    public String getDestinationFolderName() {
        return this.destinationFolderName;
    }

    public void setDestinationFolderName(String destinationFolderName) {
        this.destinationFolderName = destinationFolderName;
    }
    @Required
    @MinLength(1) 
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return this.authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    @Override
    public int hashCode() {
        // Sums the four field hashes onto 1, with null as 0 and no 31 multiplier, so all fields
        // null gives 1. Because the token is part of this sum and of compareTo, two requests that
        // differ only in token are unequal.
        int hashCode = 1;
        hashCode = hashCode + (getOwnerId() == null ? 0 : getOwnerId().hashCode());
        hashCode = hashCode + (getUserId() == null ? 0 : getUserId().hashCode());
        hashCode = hashCode + (getDestinationFolderName() == null ? 0 : getDestinationFolderName().hashCode());
        hashCode = hashCode + (getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode());
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality means compareTo returns zero, so it covers all four fields, including the
        // token.
        if (o instanceof TransferUserResourcesRequest) {
            return compareTo((TransferUserResourcesRequest) o) == 0;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(TransferUserResourcesRequest o) {
        // A null argument returns -1 rather than throwing; compareTo takes only this type, so no
        // instanceof check is needed.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        TransferUserResourcesRequest other = o;
        
        Object lastVal ;
        Object thisVal ;
        int result;
        lastVal = this.getOwnerId();
        thisVal = other.getOwnerId();
        
        // When the two ownerIds are not the same reference, a null here sorts first and a null
        // there sorts last. Otherwise String.compareTo's raw value is returned; ownerId "ab"
        // against "abc" gives -1 from the length difference.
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
        
        
        // userId decides only when the ownerIds match, under the same null-first rule.
        lastVal = this.getUserId();
        thisVal = other.getUserId();
        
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
        
        
        // When owner and user match, a request with no destination folder name sorts before one
        // that has a name.
        lastVal = this.getDestinationFolderName();
        thisVal = other.getDestinationFolderName();
        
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
        
        
        // The token is the last tie-breaker, so its value affects sort order as well as equality.
        lastVal = this.getAuthenticationToken();
        thisVal = other.getAuthenticationToken();
        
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
        
        

        // Reached only when all four fields matched or were both null.
        return 0;
    }

}
