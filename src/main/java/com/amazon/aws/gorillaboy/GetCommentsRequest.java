/*
 * Models a request as a mutable bean of seven fields. Each getter carries annotations that declare
 * required, length and pattern rules, but each setter stores its argument without checking it, so
 * those rules are enforced only where the annotations are read. hashCode, equals and compareTo all
 * go through the getters rather than the fields, and equals means compareTo returned 0. compareTo
 * visits the fields in declaration order and stops at the first one that differs, so that order
 * decides how instances sort.
 */
package com.amazon.aws.gorillaboy;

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

/**
 * The class-level annotations name the shape and its XML element and namespace. Comparable is
 * implemented so that equals can reuse compareTo.
 */
@Shape
@XmlName("GetCommentsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetCommentsRequest implements Comparable<GetCommentsRequest> {
    private String authenticationToken;

    private String documentId;

    /**
     * Counts are held as strings, so compareTo orders them as text, not as numbers.
     */
    private String commentsPerUser;

    /**
     * The list is kept by reference because the setter does not copy it. A caller that changes the
     * list later also changes this request and its hashCode.
     */
    private List<String> filterByUserIds;

    private String marker;

    private String maxComments;

    private String versionId;

    /**
     * The token is the only getter in this class marked Sensitive, and it allows 1 to 2055
     * characters.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return authenticationToken;
    }

    /**
     * Stores the token as given, so null or an empty string is accepted here even though the
     * getter declares it Required with a minimum length of 1.
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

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
     * Allows one to five digits, in line with MaxLength 5. For example, "500" satisfies both
     * rules, while "123456" breaks both.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getCommentsPerUser() {
        return commentsPerUser;
    }

    public void setCommentsPerUser(String commentsPerUser) {
        this.commentsPerUser = commentsPerUser;
    }

    /**
     * The outer length annotations sit on the list getter itself, while ListMemberConstraint
     * applies its pattern and lengths to each element. The element pattern adds '&' to the
     * characters that the document and version id patterns allow.
     */
    @MinLength(1)
    @MaxLength(256)
    @ListMemberConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
    public List<String> getFilterByUserIds() {
        return filterByUserIds;
    }

    public void setFilterByUserIds(List<String> filterByUserIds) {
        this.filterByUserIds = filterByUserIds;
    }

    /**
     * The marker allows 1 to 2048 characters from space (U+0020) through U+00FF. Control
     * characters and anything above U+00FF fail the pattern.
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
     * Uses the same one-to-five-digit rule as commentsPerUser.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getMaxComments() {
        return maxComments;
    }

    public void setMaxComments(String maxComments) {
        this.maxComments = maxComments;
    }

    /**
     * Like documentId, versionId is Required, with the same pattern and the same 128-character
     * cap.
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    /**
     * Adds each non-null field's hash to a start of 1, and null fields add 0. Because the terms
     * are summed, field order does not matter, and overflow wraps as int arithmetic. For example,
     * if only documentId "a" is set (hash 97), the result is 1 + 97 = 98.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode += ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode());
        hashCode += ((getDocumentId() == null) ? 0 : getDocumentId().hashCode());
        hashCode += ((getCommentsPerUser() == null) ? 0 : getCommentsPerUser().hashCode());
        hashCode += ((getFilterByUserIds() == null) ? 0 : getFilterByUserIds().hashCode());
        hashCode += ((getMarker() == null) ? 0 : getMarker().hashCode());
        hashCode += ((getMaxComments() == null) ? 0 : getMaxComments().hashCode());
        hashCode += ((getVersionId() == null) ? 0 : getVersionId().hashCode());
        return hashCode;
    }

    /**
     * Identity is checked first. Any other GetCommentsRequest is equal exactly when compareTo
     * returns 0, while null and other types give false because instanceof fails for them.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GetCommentsRequest) {
            return compareTo((GetCommentsRequest) other) == 0;
        } else {
            return false;
        }
    }

    /**
     * Compares in this order: authenticationToken, documentId, commentsPerUser, filterByUserIds,
     * marker, maxComments, versionId. The first field whose values differ gives the result, and
     * later fields are not read.
     */
    @Override
    public int compareTo(GetCommentsRequest other) {
        // A null argument returns -1 instead of throwing, so null sorts after this instance.
        if (other == null) {
            return -1;
        }
        
        // The same instance compares equal without reading any field.
        if (other == this) {
            return 0;
        }

        GetCommentsRequest that = other;
        {
            Object thisValue = getAuthenticationToken();
            Object thatValue = that.getAuthenticationToken();
            // Identical references, including two nulls, skip the block and fall through to the
            // next field.
            if (thisValue != thatValue) {
                // In every field, a null value sorts before a non-null one.
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                // Strings are Comparable, so string fields are compared with String.compareTo. The
                // unchecked cast lets compareTo take the other value as an Object.
                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    // Only unequal values that are not Comparable reach this point, and they are
                    // ordered by hash code. If the two hash codes match, the field counts as equal
                    // and comparison moves on to the next field.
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
        {
            // Counts compare as text. For "10" against "9", '1' (49) is compared with '9' (57),
            // giving -8, so "10" sorts before "9".
            Object thisValue = getCommentsPerUser();
            Object thatValue = that.getCommentsPerUser();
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
            // A java.util.ArrayList is not Comparable, so lists usually take the equals branch.
            // Equal contents pass through to the next field; otherwise the two list hash codes
            // decide the order.
            Object thisValue = getFilterByUserIds();
            Object thatValue = that.getFilterByUserIds();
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
            Object thisValue = getMaxComments();
            Object thatValue = that.getMaxComments();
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
            Object thisValue = getVersionId();
            Object thatValue = that.getVersionId();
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
        // All seven fields matched, so equals returns true for this pair.
        return 0;
    }
}
