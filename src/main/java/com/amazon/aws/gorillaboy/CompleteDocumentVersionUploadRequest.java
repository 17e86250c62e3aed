/*
 * Holds a document id, version id and authentication token as a mutable bean whose getters declare
 * length and pattern constraints. equals delegates to compareTo, which orders requests by document
 * id, then version id, then token, and hashCode adds the three field hashes to 1, so all three
 * fields feed both equality and hashing.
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

/**
 * Two requests naming the same document and version but carrying different tokens are unequal, and
 * the token also feeds the hash.
 */
@Shape
@XmlName("CompleteDocumentVersionUploadRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CompleteDocumentVersionUploadRequest
implements Comparable<CompleteDocumentVersionUploadRequest> {

    /**
     * Returns document id for the updated version
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId() {
        return documentId;
    }
    
    /**
     * Sets document id for the updated version
     */
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    
    /**
     * Returns the version of the document to update
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getVersionId() {
        return versionId;
    }
    
    /**
     * Sets the version of the document to update
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
    
    /**
     * Returns the authentication token.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        // Declared as 1 to 2055 characters, a wider limit than the 128 allowed for both ids.
        return authenticationToken;
    }
    
    /**
     * Sets the authentication token.
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
    
    @Override
    public int hashCode()
    {
        // Starting value 1 plus each non-null field's String hash; with all fields null the result
        // is 1, and with only documentId "a" it is 1 + 97 = 98.
        int result = 1;
        result = result
        + ((getDocumentId() == null) ? 0 : getDocumentId()
           .hashCode())
        + ((getVersionId() == null) ? 0 : getVersionId()
           .hashCode())
        + ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken()
           .hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (obj instanceof CompleteDocumentVersionUploadRequest)
        {
            // Equality is a zero from compareTo, so all three strings must match exactly, case
            // included.
            return compareTo((CompleteDocumentVersionUploadRequest) obj) == 0;
        }
        return false;
    }
    
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compareTo(CompleteDocumentVersionUploadRequest other)
    {
        // A null argument yields -1, so this request sorts ahead of null rather than throwing.
        if (other == null) return -1;
        if (other == this)
        {
            return 0;
        }
        CompleteDocumentVersionUploadRequest that = other;
        Object thisDocumentId = this.getDocumentId();
        Object thatDocumentId = that.getDocumentId();
        // Identical references, including two nulls, skip the field; otherwise a null id sorts
        // first and two non-null ids compare lexicographically.
        if (thisDocumentId != thatDocumentId)
        {
            if (thisDocumentId == null) return -1;
            else if (thatDocumentId == null) return 1;
            else if (thisDocumentId instanceof Comparable)
            {
                Comparable _this = (Comparable) thisDocumentId;
                int c = _this.compareTo(thatDocumentId);
                if (c != 0) return c;
            }
            else if (!thisDocumentId.equals(thatDocumentId))
            {
                int thisHash = thisDocumentId.hashCode();
                int thatHash = thatDocumentId.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Version id only breaks ties between requests with equal document ids, so two versions of
        // document "a" order by their version strings.
        Object thisVersionId = this.getVersionId();
        Object thatVersionId = that.getVersionId();
        if (thisVersionId != thatVersionId)
        {
            if (thisVersionId == null) return -1;
            else if (thatVersionId == null) return 1;
            else if (thisVersionId instanceof Comparable)
            {
                Comparable _this = (Comparable) thisVersionId;
                int c = _this.compareTo(thatVersionId);
                if (c != 0) return c;
            }
            else if (!thisVersionId.equals(thatVersionId))
            {
                int thisHash = thisVersionId.hashCode();
                int thatHash = thatVersionId.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // The token is the last tiebreaker and is compared as an ordinary string like the ids.
        Object thisAuthenticationToken = this.getAuthenticationToken();
        Object thatAuthenticationToken = that.getAuthenticationToken();
        if (thisAuthenticationToken != thatAuthenticationToken)
        {
            if (thisAuthenticationToken == null) return -1;
            else if (thatAuthenticationToken == null) return 1;
            else if (thisAuthenticationToken instanceof Comparable)
            {
                Comparable _this = (Comparable) thisAuthenticationToken;
                int c = _this.compareTo(thatAuthenticationToken);
                if (c != 0) return c;
            }
            else if (!thisAuthenticationToken.equals(thatAuthenticationToken))
            {
                int thisHash = thisAuthenticationToken.hashCode();
                int thatHash = thatAuthenticationToken.hashCode();
                if (thisHash < thatHash) return -1;
                else if (thisHash > thatHash) return 1;
            }
        }
        // Returned only when document id, version id and token all compare equal.
        return 0;
    }
    
    /**
     * Each field starts null and changes only through its setter; a null field sorts first in
     * compareTo and adds 0 to the hash.
     */
    private String documentId;
    private String versionId;
    private String authenticationToken;

}
