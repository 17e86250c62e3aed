/*
 * Models a request as a mutable bean of five fields. Three of them are single strings limited to
 * sets of enum values, and one is a list whose elements are limited the same way. The setters
 * store values without checking them against those annotations. compareTo reads order, type,
 * sortBy, exclude and authenticationToken in that order and returns at the first difference;
 * equals means compareTo returned 0, and hashCode sums the non-null field hashes onto 1.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * The Documentation annotation lists as deprecated several field names that this class does not
 * declare.
 */
@Shape
@Documentation("Deprecated fields: SharedRootFolderMetadata, PermissionsGranted, SharedWithOrganization, DocumentLevelPermissions, OrganizationLevelPermissionsGranted")
@XmlName("GetDocumentCollectionRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentCollectionRequest implements Comparable<GetDocumentCollectionRequest> {
    /**
     * The enum-like fields are plain Strings. Any text can be set, and compareTo orders them as
     * text rather than by their position in the enum list.
     */
    private String order;

    private String type;

    private String sortBy;

    private List<String> exclude;

    private String authenticationToken;

    /**
     * order is optional and limited to ASCENDING or DESCENDING.
     */
    @EnumValues({
    	"ASCENDING",
    	"DESCENDING"
    })
    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * type is the only Required enum field here, with three allowed values.
     */
    @EnumValues({
    	"RECENT",
    	"OUT_FOR_REVIEW",
    	"AWAITING_FEEDBACK"
    })
    @Required
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * sortBy is optional and has nine allowed values.
     */
    @EnumValues({
    	"DATE",
    	"ACCESS_TIMESTAMP",
    	"RELEVANCE",
    	"TYPE",
    	"SIZE",
    	"NAME",
    	"NEWEST_FEEDBACK",
    	"FEEDBACK_REQUEST_DEADLINE",
    	"FEEDBACK_REQUEST_TIMESTAMP"
    })
    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * Each element must be OLD_PERMISSIONS or PRINCIPALS. The list itself is kept by reference.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues({"OLD_PERMISSIONS","PRINCIPALS"})))
    public List<String> getExclude() {
        return exclude;
    }

    public void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

    /**
     * The token is Required and Sensitive, with 1 to 2055 characters.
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
     * Null fields add 0, so a request whose fields are all null hashes to 1. The sum wraps on int
     * overflow.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode += ((getOrder() == null) ? 0 : getOrder().hashCode());
        hashCode += ((getType() == null) ? 0 : getType().hashCode());
        hashCode += ((getSortBy() == null) ? 0 : getSortBy().hashCode());
        hashCode += ((getExclude() == null) ? 0 : getExclude().hashCode());
        hashCode += ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode());
        return hashCode;
    }

    /**
     * Identity is checked first. Any other GetDocumentCollectionRequest is equal exactly when
     * compareTo returns 0.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GetDocumentCollectionRequest) {
            return compareTo((GetDocumentCollectionRequest) other) == 0;
        } else {
            return false;
        }
    }

    /**
     * order decides first. For example, "ASCENDING" sorts before "DESCENDING" because 'A' (65)
     * minus 'D' (68) is -3, whatever type or sortBy say.
     */
    @Override
    public int compareTo(GetDocumentCollectionRequest other) {
        if (other == null) {
            return -1;
        }
        
        if (other == this) {
            return 0;
        }

        GetDocumentCollectionRequest that = other;
        {
            Object thisValue = getOrder();
            Object thatValue = that.getOrder();
            if (thisValue != thatValue) {
                // A request with no order sorts before any request that has one, regardless of
                // later fields.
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
            // type is reached only when order matches. "OUT_FOR_REVIEW" against "RECENT" gives 'O'
            // (79) minus 'R' (82), which is -3.
            Object thisValue = getType();
            Object thatValue = that.getType();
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
            // sortBy values compare as text too, so "DATE" sorts before "SIZE".
            Object thisValue = getSortBy();
            Object thatValue = that.getSortBy();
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
            // The exclude list is normally not Comparable, so it is ordered by equals and then by
            // hash code. If the hash codes match, comparison continues to the token.
            Object thisValue = getExclude();
            Object thatValue = that.getExclude();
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
            // The token is compared last and decides the order only when all four earlier fields
            // match.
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
        // All five fields matched, so equals returns true for this pair.
        return 0;
    }
}
