/*
 * Holds the inputs of a request that fetches one document's metadata: the document ID, a paging
 * marker, an include list, a version cap, an exclusion list and an authentication token. Each
 * input is a plain field with a getter and a setter, and the validation rules sit as annotations
 * on the getters, so a caller fills the object through setters in any order. Equality, hashing and
 * ordering all read the fields through the getters. equals defers to compareTo, which walks the
 * fields in a fixed order and returns at the first field that differs.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Documentation;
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

/**
 * The class-level annotations bind this shape to its XML element name and namespace and mark it as
 * a wrapper. The deprecated names in the documentation string have no matching fields in this
 * class.
 */
@Documentation("Deprecated fields: SharedRootFolderMetadata, PermissionsGranted, SharedWithOrganization, "
        + "DocumentLevelPermissions, OrganizationLevelPermissionsGranted")
@Shape
@XmlName("GetDocumentRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentRequest
    implements Comparable<GetDocumentRequest> {

    /**
     * <p>The marker for the next set of results.</p>
     */
    private String marker;

    /**
     * <p>A comma-separated list of values.</p>
     */
    private String include;

    /**
     * <p>The maximum number of versions to return in the response.</p>
     */
    private String maxVersions;

    /**
     * <p>The document ID for the document for which metadata is being returned.</p>
     */
    private String documentId;

    /**
     * <p>Parts of the document metadata to leave out of the response: "OLD_PERMISSIONS" or "PRINCIPALS".</p>
     */
    private List<String> exclude;

    /**
     * <p>The authentication token.</p>
     */
    private String authenticationToken;

    /**
     * The marker is optional, but when it is set it must be 1 to 1024 characters long; no pattern
     * limits its content.
     */
    @MinLength(1)
    @MaxLength(1024)
    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    /**
     * The include value may hold only word characters and commas, at a length of 1 to 256. For
     * example "a,b" passes, while "a b" fails on the space.
     */
    @Pattern("[\\w,]+")
    @MinLength(1)
    @MaxLength(256)
    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    /**
     * The version cap is carried as text rather than a number: one to three digits, so the largest
     * value it can express is "999".
     */
    @Pattern("^\\d{1,3}")
    @MinLength(1)
    @MaxLength(3)
    public String getMaxVersions() {
        return maxVersions;
    }

    public void setMaxVersions(String maxVersions) {
        this.maxVersions = maxVersions;
    }

    /**
     * The document ID is required and must be 1 to 128 characters long, each character drawn from
     * the pattern's class of word characters and symbols.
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
     * Each element of the exclusion list must be one of the two listed values; the list itself has
     * no required or length rule.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues( {
        "OLD_PERMISSIONS", "PRINCIPALS" }) ))
    public List<String> getExclude() {
        return exclude;
    }

    public void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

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

    @Override
    public int hashCode() {
        // The hash is a sum that starts at 1, and a null field adds 0. The int sum wraps on
        // overflow, and because addition ignores order, swapping values between two fields leaves
        // the hash unchanged. Example: with only documentId set to "a", the hash is 1 + 97 = 98.
        int hashCode = 1;

        hashCode += getMarker() == null ? 0 : getMarker().hashCode();
        hashCode += getInclude() == null ? 0 : getInclude().hashCode();
        hashCode += getMaxVersions() == null ? 0 : getMaxVersions().hashCode();
        hashCode += getDocumentId() == null ? 0 : getDocumentId().hashCode();
        hashCode += getExclude() == null ? 0 : getExclude().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();

        return hashCode;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is always equal. Another instance of this class is equal exactly when
        // compareTo returns 0. Anything else, including null, is unequal.
        if (obj == this) {
            return true;
        } else if (obj instanceof GetDocumentRequest) {
            return compareTo((GetDocumentRequest) obj) == 0;
        } else {
            return false;
        }
    }

    /**
     * Fields are compared in the order marker, include, maxVersions, documentId, exclude, token,
     * so earlier fields dominate the ordering. A null argument returns -1, which ranks this
     * instance before it.
     */
    @Override
    public int compareTo(final GetDocumentRequest other) {
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        }

        final GetDocumentRequest that = other;
        Object thisField;
        Object thatField;

        thisField = getMarker();
        thatField = that.getMarker();
        // The reference check skips the comparison when both sides are the same string or both are
        // null. Otherwise a null on this side ranks before any non-null value, and a null on the
        // other side ranks after.
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                // This branch is reached only for values that are not Comparable, so none of the
                // String fields ever takes it.
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        thisField = getInclude();
        thatField = that.getInclude();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        // The version cap is compared as text, not as a number: "10" sorts before "9" because '1'
        // < '9'.
        thisField = getMaxVersions();
        thatField = that.getMaxVersions();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        thisField = getDocumentId();
        thatField = that.getDocumentId();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        thisField = getExclude();
        thatField = that.getExclude();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                // Common List implementations do not implement Comparable, so an exclusion list
                // normally goes to the equals-and-hash branch below.
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                // Two unequal lists are ordered by their hash codes; for example, a list hashing
                // to 5 ranks before one hashing to 9.
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        // The token is compared last, so two requests that differ only in their token are still
        // ordered by it.
        thisField = getAuthenticationToken();
        thatField = that.getAuthenticationToken();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        // Reaching this point means every field tied, so equals reports the two requests as equal.
        return 0;
    }
}
