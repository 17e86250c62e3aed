/*
 * Holds the reply to a document version upload request: the document's metadata, a version URL and
 * multipart upload metadata, each set and read through plain accessors. Only the URL getter
 * declares constraints, which are a 1 to 1024 length range and the sensitive marking. Ordering
 * walks the three fields in a fixed order, returning at the first field that differs. A null field
 * sorts before a set one, Comparable values use their own compareTo, and anything else is ordered
 * by hash code. equals and hashCode both rest on that same field set.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * Response to starting a document version upload. As in the request, equality comes from compareTo
 * over all three fields, and hashCode sums the same fields so equal responses hash alike.
 */
@Shape
@XmlName("InitiateDocumentVersionUploadResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class InitiateDocumentVersionUploadResponse implements Comparable<InitiateDocumentVersionUploadResponse> {
    private DocumentMetadata documentMetadata;
    private String documentVersionUrl;
    private MultipartUploadMetadata multipartUploadMetadata;

    public DocumentMetadata getDocumentMetadata() {
        return documentMetadata;
    }

    public void setDocumentMetadata(final DocumentMetadata attrValue) {
        documentMetadata = attrValue;
    }

    /**
     * Optional, but when present it must be 1 to 1024 characters long.
     */
    @MinLength(value=1)
    @MaxLength(value=1024)
    @Sensitive
    public String getDocumentVersionUrl() {
        return documentVersionUrl;
    }

    public void setDocumentVersionUrl(final String attrValue) {
        documentVersionUrl = attrValue;
    }

    public MultipartUploadMetadata getMultipartUploadMetadata() {
        return multipartUploadMetadata;
    }

    public void setMultipartUploadMetadata(final MultipartUploadMetadata attrValue) {
        multipartUploadMetadata = attrValue;
    }

    /**
     * Starts at 1 and adds each non-null field's hash. With every field null the result is 1, and
     * int overflow wraps.
     */
    public int hashCode() {
        // Example: with only documentVersionUrl "a" set, the result is 1 + 97 = 98, the same as a
        // request with only that string in one field.
        int hashCode = 1;
        hashCode += (getDocumentMetadata() == null ? 0 : getDocumentMetadata().hashCode());
        hashCode += (getDocumentVersionUrl() == null ? 0 : getDocumentVersionUrl().hashCode());
        hashCode += (getMultipartUploadMetadata() == null ? 0 : getMultipartUploadMetadata().hashCode());
        return hashCode;
    }

    /**
     * Comparing with itself short-circuits to true without touching any field. A null argument
     * fails the instanceof test, so it returns false rather than reaching compareTo.
     */
    public boolean equals(final Object other) {
        if (other == this)
            return true;
        if (other instanceof com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadResponse)
            return compareTo((com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadResponse)other) == 0;
        else
            return false;
    }

    /**
     * The suppression covers the unchecked cast to Comparable<Object> used in each field block
     * below.
     */
    @SuppressWarnings("unchecked")
    public int compareTo(final com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadResponse other) {
        // A null argument sorts this response first instead of throwing.
        if (other == null)
            return -1;
        if (other == this)
            return 0;
        int ret;
        final com.amazon.aws.gorillaboy.InitiateDocumentVersionUploadResponse target = other;
        Object thisValue;
        Object otherValue;
        {
            // Metadata is compared first, so it outranks the URL and the multipart data in
            // ordering.
            thisValue = getDocumentMetadata();
            otherValue = target.getDocumentMetadata();
            // Reference identity lets two null values, or one shared instance, count as equal
            // without calling any method on them.
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    // Used only when the metadata type implements Comparable. Otherwise the
                    // hash-code branch below orders it.
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    // When two unequal values share a hash code, this block returns nothing and
                    // the next field decides. If every later field also ties, compareTo returns 0
                    // and equals reports true for those responses.
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            thisValue = getDocumentVersionUrl();
            otherValue = target.getDocumentVersionUrl();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    // URLs are Strings, so this is String.compareTo. For example, "a" against "b"
                    // gives 97 - 98 = -1.
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        {
            // Multipart metadata decides the order only when both the metadata and the URL tie.
            thisValue = getMultipartUploadMetadata();
            otherValue = target.getMultipartUploadMetadata();
            if (thisValue != otherValue) {
                if (thisValue == null)
                    return -1;
                else if (otherValue == null)
                    return 1;
                else if (thisValue instanceof Comparable) {
                    if ((ret = (((Comparable<Object>)thisValue).compareTo(otherValue))) != 0)
                        return ret;
                }
                else if (!thisValue.equals(otherValue)) {
                    if ((ret = Integer.compare(thisValue.hashCode(), otherValue.hashCode())) != 0)
                        return ret;
                }
            }
        }
        // Reached only when all three pairs are identical, both null, compare as zero or share a
        // hash code, so equals treats the two responses as equal.
        return 0;
    }
}
