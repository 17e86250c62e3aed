/*
 * Models a request as a mutable bean of four fields. The getters hold the constraint annotations,
 * and the setters store values without checking them. compareTo reads the fields through the
 * getters in the order extension, authenticationToken, marker, documentId, and returns at the
 * first difference. equals means compareTo returned 0, and hashCode adds the non-null field hashes
 * to a start of 1.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("GetDocumentActivityRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentActivityRequest implements Comparable<GetDocumentActivityRequest> {
    /**
     * The list is kept by reference, because the setter does not copy it, so later changes by the
     * caller show up in hashCode and compareTo.
     */
    private List<String> extension;

    private String authenticationToken;

    private String marker;

    private String documentId;

    /**
     * Each element is limited to the single enum value PRINCIPALS. No required or length rule is
     * declared for the list itself.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues("PRINCIPALS")))
    public List<String> getExtension() {
        return extension;
    }

    public void setExtension(List<String> extension) {
        this.extension = extension;
    }

    /**
     * The token is Required and Sensitive, with 1 to 2055 characters, but the setter below
     * enforces none of this.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    /**
     * The marker is optional and allows 1 to 2048 characters in the range U+0020 to U+00FF.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1)
    @MaxLength(2048)
    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    /**
     * documentId is a Required identifier of at most 128 characters matching the given pattern.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Null fields add 0 and the sum wraps on overflow. For example, if only documentId "a" (hash
     * 97) is set, the result is 1 + 97 = 98.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode += ((getExtension() == null) ? 0 : getExtension().hashCode());
        hashCode += ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode());
        hashCode += ((getMarker() == null) ? 0 : getMarker().hashCode());
        hashCode += ((getDocumentId() == null) ? 0 : getDocumentId().hashCode());
        return hashCode;
    }

    /**
     * instanceof rejects null and other types. Otherwise, two requests are equal exactly when
     * compareTo returns 0.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GetDocumentActivityRequest) {
            return compareTo((GetDocumentActivityRequest) other) == 0;
        } else {
            return false;
        }
    }

    /**
     * The list field is compared first. So two requests with different extension lists are ordered
     * by those lists before the token is ever read.
     */
    @Override
    public int compareTo(GetDocumentActivityRequest other) {
        // A null argument returns -1 instead of throwing.
        if (other == null) {
            return -1;
        }
        
        if (other == this) {
            return 0;
        }

        GetDocumentActivityRequest that = other;
        {
            // A list that is not Comparable, such as java.util.ArrayList, goes to the equals
            // branch. Unequal lists are then ordered by hash code, and if the hash codes match,
            // comparison continues to the token.
            Object thisValue = getExtension();
            Object thatValue = that.getExtension();
            if (thisValue != thatValue) {
                // Null sorts first, so a request with no extension list sorts before one that has
                // a list, even an empty list.
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                // The token, marker and documentId fields take this branch and compare
                // lexicographically through String.compareTo.
                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    // Only unequal values that are not Comparable reach this point.
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        {
            Object thisValue = getAuthenticationToken();
            Object thatValue = that.getAuthenticationToken();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        {
            Object thisValue = getMarker();
            Object thatValue = that.getMarker();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        {
            // documentId is compared last, so it decides the order only when all earlier fields
            // match.
            Object thisValue = getDocumentId();
            Object thatValue = that.getDocumentId();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        // Every field matched, so equals returns true for this pair.
        return 0;
    }
}
