/*
 * Holds the inputs of a request for credentials to upload or download one version of a document:
 * the document ID, version ID, operation, optional upload method and authentication token. Each
 * input sits in a plain field behind a getter and setter, with validation rules declared as
 * annotations on the getters. hashCode sums the field hashes. equals relies on compareTo, which
 * checks documentId, operation, uploadMethod, versionId and token in that order and stops at the
 * first difference. Setters may be called in any order, and nothing is shared between instances.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * The annotations bind this shape to its XML element name and namespace and mark it as a wrapper.
 */
@Shape
@XmlName("GetDocumentVersionCredentialsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentVersionCredentialsRequest
    implements Comparable<GetDocumentVersionCredentialsRequest> {

    /**
     * <p>The ID of the document.</p>
     */
    private String documentId;

    /**
     * <p>The operation for which to return authorized credentials.</p>
     */
    private String operation;

    /**
     * <p>How the operation specified is to be performed: PUT, POST or MULTIPART.</p>
     */
    private String uploadMethod;

    /**
     * <p>The version ID of the document.</p>
     */
    private String versionId;

    /**
     * <p>The authentication token.</p>
     */
    private String authenticationToken;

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
     * The operation is required and limited to the two listed values.
     */
    @EnumValues( {
        "UPLOAD", "DOWNLOAD" })
    @Required
    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * The upload method is optional and limited to the three listed values. No code in this class
     * ties it to the operation value, so a download request may carry one as well.
     */
    @EnumValues( {
        "PUT", "POST", "MULTIPART" })
    public String getUploadMethod() {
        return uploadMethod;
    }

    public void setUploadMethod(String uploadMethod) {
        this.uploadMethod = uploadMethod;
    }

    /**
     * The version ID follows the same rules as the document ID: required, 1 to 128 characters,
     * from the same character class.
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

    @Override
    public int hashCode() {
        // The hash is the sum of each field's hash on top of a start of 1, with null fields adding
        // 0. Example: only operation set to "PUT" gives 1 + 79621 = 79622.
        int hashCode = 1;

        hashCode += getDocumentId() == null ? 0 : getDocumentId().hashCode();
        hashCode += getOperation() == null ? 0 : getOperation().hashCode();
        hashCode += getUploadMethod() == null ? 0 : getUploadMethod().hashCode();
        hashCode += getVersionId() == null ? 0 : getVersionId().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();

        return hashCode;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is always equal; another instance of this class is equal exactly when
        // compareTo returns 0; null and other types are unequal.
        if (obj == this) {
            return true;
        } else if (obj instanceof GetDocumentVersionCredentialsRequest) {
            return compareTo((GetDocumentVersionCredentialsRequest) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(final GetDocumentVersionCredentialsRequest other) {
        // A null argument returns -1, so this instance ranks before it. Passing the same instance
        // returns 0 without reading any field.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        }

        final GetDocumentVersionCredentialsRequest that = other;
        Object thisField;
        Object thatField;

        thisField = getDocumentId();
        thatField = that.getDocumentId();
        // A null field on this side ranks before a non-null one on the other side, and the reverse
        // returns 1.
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                // Strings are ordered lexicographically; for example "doc-1" comes before "doc-2".
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                // Only non-Comparable values reach this branch, so the String fields here never
                // take it.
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

        // The operation is the second key, so it decides the order only when the document IDs
        // match. "DOWNLOAD" sorts before "UPLOAD" because 'D' < 'U'.
        thisField = getOperation();
        thatField = that.getOperation();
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

        // Among the upload methods, "MULTIPART" sorts before "POST", and "POST" before "PUT",
        // since 'O' < 'U'.
        thisField = getUploadMethod();
        thatField = that.getUploadMethod();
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

        // The version ID ranks below the upload method, so two requests for different versions of
        // the same document are ordered by upload method first.
        thisField = getVersionId();
        thatField = that.getVersionId();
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

        // The token is the last key, so it breaks a tie only after all four other fields match.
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

        // Every field tied, which is the only way equals returns true for two distinct instances.
        return 0;
    }
}
