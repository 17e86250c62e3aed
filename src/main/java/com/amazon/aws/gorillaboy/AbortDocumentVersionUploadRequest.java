/*
 * Models the request data for aborting a document version upload as a mutable bean with three
 * strings: version ID, authentication token and document ID. Validation rules are declared as
 * annotations on the getters, and the setters store values unchecked. equals delegates to
 * compareTo, which orders by version ID, then token, then document ID. hashCode sums the field
 * hashes, so requests that compare as 0 hash alike.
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
@XmlName("AbortDocumentVersionUploadRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class AbortDocumentVersionUploadRequest implements Comparable<AbortDocumentVersionUploadRequest> {
    private String versionId;

    private String authenticationToken;

    private String documentId;

    /**
     * Declared limits: required, and 1 to 128 characters that each match the pattern's character
     * class. The setter does not check them, so a request can hold a null or empty ID until
     * something applies these rules.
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

    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with null counting as 0. With all fields null
        // the result is 1; with only documentId set to "a" it is 1 + 97 = 98.
        int hashCode = 1;
        hashCode += (getVersionId() == null) ? 0 : getVersionId().hashCode();
        hashCode += (getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode();
        hashCode += (getDocumentId() == null) ? 0 : getDocumentId().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        // An object is equal to itself by identity. Another request is equal exactly when
        // compareTo returns 0. A non-request, including null, is never equal.
        if (other == this)
            return true;
        if (other instanceof AbortDocumentVersionUploadRequest)
            return compareTo((AbortDocumentVersionUploadRequest) other) == 0;
        return false;
    }

    // Compares field by field; values that are not Comparable fall back to hash code order.
    @Override
    public int compareTo(AbortDocumentVersionUploadRequest other) {
        // A null argument returns -1, which places this request before null.
        if (other == null)
            return -1;
        if (other == this)
            return 0;
        final AbortDocumentVersionUploadRequest t = other;
        int ret;
        // The != test compares references, so a field that is identical or null on both sides goes
        // straight to the next field. If only one side is null, that side sorts first. Example:
        // versionId "v1" against "v2" returns -1 from the String comparison, and the later fields
        // are never examined.
        if (getVersionId() != t.getVersionId()) {
            if (getVersionId() == null)
                return -1;
            if (t.getVersionId() == null)
                return 1;
            if (getVersionId() instanceof Comparable) {
                final Comparable c1 = (Comparable) getVersionId();
                if ((ret = c1.compareTo(t.getVersionId())) != 0)
                    return ret;
            } else
                if (!getVersionId().equals(t.getVersionId())) {
                    final int hc1 = getVersionId().hashCode();
                    final int hc2 = t.getVersionId().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        // Reached only when the version IDs tie. The token counts toward ordering and so toward
        // equals: two requests for the same document and version with different tokens are not
        // equal.
        if (getAuthenticationToken() != t.getAuthenticationToken()) {
            if (getAuthenticationToken() == null)
                return -1;
            if (t.getAuthenticationToken() == null)
                return 1;
            if (getAuthenticationToken() instanceof Comparable) {
                final Comparable c1 = (Comparable) getAuthenticationToken();
                if ((ret = c1.compareTo(t.getAuthenticationToken())) != 0)
                    return ret;
            } else
                if (!getAuthenticationToken().equals(t.getAuthenticationToken())) {
                    final int hc1 = getAuthenticationToken().hashCode();
                    final int hc2 = t.getAuthenticationToken().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        // The document ID decides the order only when the version ID and the token both compare as
        // 0.
        if (getDocumentId() != t.getDocumentId()) {
            if (getDocumentId() == null)
                return -1;
            if (t.getDocumentId() == null)
                return 1;
            if (getDocumentId() instanceof Comparable) {
                final Comparable c1 = (Comparable) getDocumentId();
                if ((ret = c1.compareTo(t.getDocumentId())) != 0)
                    return ret;
            } else
                if (!getDocumentId().equals(t.getDocumentId())) {
                    final int hc1 = getDocumentId().hashCode();
                    final int hc2 = t.getDocumentId().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        return 0;
    }
}
