/*
 * Holds the inputs of a request for the metadata of one document version: the version ID, document
 * ID, an optional exclusion list and an authentication token. Each input is a plain field with a
 * getter and setter, and the validation rules are declared as annotations on the getters. hashCode
 * sums the field hashes. equals defers to compareTo, which checks versionId, token, documentId and
 * exclude in that order and returns at the first difference.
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
 * The annotations bind this shape to its XML name and namespace and mark it as a wrapper. The
 * deprecated names in the documentation string have no fields here.
 */
@Documentation("Deprecated fields: PermissionsGranted, SharedWithOrganization, DocumentLevelPermissions, "
        + "OrganizationLevelPermissionsGranted")
@Shape
@XmlName("GetDocumentVersionRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentVersionRequest
    implements Comparable<GetDocumentVersionRequest> {

    /**
     * <p>The ID of the document version for which metadata is being returned.</p>
     */
    private String versionId;

    /**
     * <p>The authentication token.</p>
     */
    private String authenticationToken;

    /**
     * <p>The document ID for the version about which information is returned.</p>
     */
    private String documentId;

    /**
     * <p>Information to leave out of the response: "OLD_PERMISSIONS" or "PRINCIPALS".</p>
     */
    private List<String> exclude;

    /**
     * The version ID is required and must be 1 to 128 characters long, drawn from the pattern's
     * class of word characters and symbols.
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
     * The document ID is required, with the same length and character rules as the version ID.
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
     * Each list element must be one of the two listed values; an absent or empty list has no
     * constraint here.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues( {
        "OLD_PERMISSIONS", "PRINCIPALS" }) ))
    public List<String> getExclude() {
        return exclude;
    }

    public void setExclude(List<String> exclude) {
        this.exclude = exclude;
    }

    @Override
    public int hashCode() {
        // Each non-null field adds its hash to a start of 1. Since the sum ignores order, a
        // request with versionId "x" and documentId "y" hashes the same as one with the two values
        // swapped.
        int hashCode = 1;

        hashCode += getVersionId() == null ? 0 : getVersionId().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getDocumentId() == null ? 0 : getDocumentId().hashCode();
        hashCode += getExclude() == null ? 0 : getExclude().hashCode();

        return hashCode;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is always equal; another instance of this class is equal exactly when
        // compareTo returns 0; null and other types are unequal.
        if (obj == this) {
            return true;
        } else if (obj instanceof GetDocumentVersionRequest) {
            return compareTo((GetDocumentVersionRequest) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(final GetDocumentVersionRequest other) {
        // A null argument yields -1, ranking this instance before it.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        }

        final GetDocumentVersionRequest that = other;
        Object thisField;
        Object thatField;

        thisField = getVersionId();
        thatField = that.getVersionId();
        // Identical references, including two nulls, count as a tie and move on to the next field.
        // Otherwise a null on this side ranks first.
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                // String fields are ordered lexicographically; for example "v1" comes before "v2".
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

        // The token is compared second, so it outranks the document ID in the ordering.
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
        // Common List implementations are not Comparable, so the exclusion lists usually reach the
        // equals-and-hash branch below.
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
                // Unequal lists are ordered by hash code; for example, a hash of 3 ranks before a
                // hash of 7.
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

        // All four fields tied, so equals returns true for these two requests.
        return 0;
    }
}
