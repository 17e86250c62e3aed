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
 * Equality, hashing and ordering all use every field, including the token. Unlike
 * PublishAnnotationsRequest, this class compares the token before the document and version IDs.
 */
@Shape
@XmlName(value = "PublishCommentsRequest")
@XmlNamespace(value = "https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class PublishCommentsRequest implements Comparable<PublishCommentsRequest> {

    private String notificationScope;
    
    /**
     * The authentication token provided on the request.
     */
    private String authenticationToken;

    /**
     * The ID of the document.
     */
    private String documentId;

    /**
     * The version ID of the document.
     */
    private String versionId;

    /**
     * Gets the value of the notificationScope property of this object.
     * 
     * @return The notificationScope property
     **/
    public @EnumValues(value = {
    "OWNER",
    "CONTRIBUTORS"
    }) String getNotificationScope() {
        return notificationScope;
    }

    /**
     * Sets the value of the notificationScope property of this object.
     * 
     * @param notificationScope The value to assign to the notificationScope property
     **/
    public void setNotificationScope(String notificationScope) {
        // Stored as given. The enum, length and pattern limits declared on the getters are not
        // checked in this class.
        this.notificationScope = notificationScope;
    }


    /**
     * Gets the value of the authenticationToken property of this object. This value represents the authentication token
     * provided on the request.
     * 
     * @return The authentication token provided on the request.
     **/
    @Required
    @MinLength(value = 1)
    @MaxLength(value = 2055)
    public @Sensitive String getAuthenticationToken() {
        // The annotations limit this to 1 to 2055 characters.
        return authenticationToken;
    }

    /**
     * Sets the value of the authenticationToken property of this object.
     * 
     * @param authenticationToken The value to assign to the authenticationToken property
     **/
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    /**
     * Gets the value of the documentId property of this object. This value represents the ID of the document.
     * 
     * @return The ID of the document.
     **/
    public @Pattern(value = "[\\w+-.@]+") @Required @MinLength(value = 1) @MaxLength(value = 128) String getDocumentId() {
        // Read as a regular expression, "+-." inside the brackets is a range from '+' to '.', so
        // ',' and '-' match too. "doc-1.v2" fits.
        return documentId;
    }

    /**
     * Sets the value of the documentId property of this object.
     * 
     * @param documentId The value to assign to the documentId property
     **/
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Gets the value of the versionId property of this object. This value represents the version ID of the document.
     * 
     * @return The version ID of the document.
     **/
    public @Pattern(value = "[\\w+-.@]+") @Required @MinLength(value = 1) @MaxLength(value = 128) String getVersionId() {
        return versionId;
    }

    /**
     * Sets the value of the versionId property of this object.
     * 
     * @param versionId The value to assign to the versionId property
     **/
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public @Override int hashCode() {
        // A sum starting at 1, so field order does not affect it, and int overflow wraps. With
        // only versionId set to "a", the result is 1 + 97 = 98.
        int hashCode = 1;
        hashCode += getNotificationScope() == null ? 0 : getNotificationScope().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getDocumentId() == null ? 0 : getDocumentId().hashCode();
        hashCode += getVersionId() == null ? 0 : getVersionId().hashCode();
        return hashCode;
    }

    public @Override boolean equals(Object obj) {
        // Equal exactly when compareTo finds every field pair equal or both null. instanceof is
        // false for null.
        if (obj == this) return true;
        if (obj instanceof PublishCommentsRequest) return compareTo((PublishCommentsRequest)obj) == 0;
        return false;
    }

    public @Override int compareTo(PublishCommentsRequest that) {
        int result = 0;
        // A null argument ranks this object first.
        if (that == null) return -1;
        if (that == this) return 0;

        PublishCommentsRequest other = that;
        
        // Fields are compared in the order notificationScope, authenticationToken, documentId,
        // versionId, and the first difference decides the result.
        Object thisNotificationScope = getNotificationScope();
        Object otherNotificationScope = other.getNotificationScope();
        // The same reference, including both null, is a tie and moves on to the next field.
        if (thisNotificationScope != otherNotificationScope) {
            // A null field sorts before any non-null value.
            if (thisNotificationScope == null) return -1;
            if (otherNotificationScope == null) return 1;
            if (thisNotificationScope instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisNotificationScope;
                // Strings compare lexicographically by UTF-16 code unit, so "CONTRIBUTORS" sorts
                // before "OWNER".
                result = compare.compareTo(otherNotificationScope);
                if (result != 0) return result;
            } else if (!thisNotificationScope.equals(otherNotificationScope)) {
                int thisHash = thisNotificationScope.hashCode();
                int otherHash = otherNotificationScope.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }
        
        Object thisAuthenticationToken = getAuthenticationToken();
        Object otherAuthenticationToken = other.getAuthenticationToken();
        if (thisAuthenticationToken != otherAuthenticationToken) {
            if (thisAuthenticationToken == null) return -1;
            if (otherAuthenticationToken == null) return 1;
            if (thisAuthenticationToken instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisAuthenticationToken;
                result = compare.compareTo(otherAuthenticationToken);
                if (result != 0) return result;
            } else if (!thisAuthenticationToken.equals(otherAuthenticationToken)) {
                int thisHash = thisAuthenticationToken.hashCode();
                int otherHash = otherAuthenticationToken.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisDocumentId = getDocumentId();
        Object otherDocumentId = other.getDocumentId();
        if (thisDocumentId != otherDocumentId) {
            if (thisDocumentId == null) return -1;
            if (otherDocumentId == null) return 1;
            if (thisDocumentId instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisDocumentId;
                result = compare.compareTo(otherDocumentId);
                if (result != 0) return result;
            } else if (!thisDocumentId.equals(otherDocumentId)) {
                int thisHash = thisDocumentId.hashCode();
                int otherHash = otherDocumentId.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisVersionId = getVersionId();
        Object otherVersionId = other.getVersionId();
        if (thisVersionId != otherVersionId) {
            if (thisVersionId == null) return -1;
            if (otherVersionId == null) return 1;
            if (thisVersionId instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisVersionId;
                result = compare.compareTo(otherVersionId);
                if (result != 0) return result;
            } else if (!thisVersionId.equals(otherVersionId)) {
                int thisHash = thisVersionId.hashCode();
                int otherHash = otherVersionId.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        // Reached only when all four fields tied.
        return 0;
    }
}
