/*
 * Carries the document ID and authentication token for a restore call, with length and pattern
 * limits declared on the getters. Equality and ordering both come from compareTo, which orders by
 * document ID and then by token, treating null as smallest. hashCode sums the two field hashes, so
 * equal requests hash alike.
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
 * <p>Request to restore a document.</p>
 */
@Shape
@XmlName("RestoreDocumentRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class RestoreDocumentRequest implements Comparable<RestoreDocumentRequest> {

    /** 
     * <p>The ID of the document to restore.</p>
     */
    private String documentId;
    
    /** 
     * <p>The authentication token for this user.</p>
     */
    private String authenticationToken;
    
    /**
     * @return <p>The ID of the document to restore.</p>
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId() {
        return documentId;
    }
    
    /**
     * @param documentId <p>The ID of the document to restore.</p>
     */
    public void setDocumentId(String documentId) {
        // Stores the value as given; the limits declared on the getter are not checked here.
        this.documentId = documentId;
    }
    
    /**
     * @return <p>The authentication token for this user.</p>
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return authenticationToken;
    }
    
    /**
     * @param authenticationToken <p>The authentication token for this user.</p>
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
    
    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, using 0 for null; with both fields null the
        // result is 1, and int overflow simply wraps.
        int hashCode = 1;
        hashCode = hashCode + ((getDocumentId() == null) ? 0 : getDocumentId().hashCode());
        hashCode = hashCode + ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode());
        return hashCode;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if(o instanceof RestoreDocumentRequest) {
            // Equality is defined as compareTo returning 0, so two requests are equal exactly when
            // both fields match or are both null.
            return compareTo((RestoreDocumentRequest) o) == 0;
        }
        return false;
    }
    
    @Override
    public int compareTo(RestoreDocumentRequest o) {
        // A null argument sorts after this request, so a request never compares equal to null.
        if(o == null) return -1;
        if(o == this) return 0;
        RestoreDocumentRequest other = o;
        
        {
            Object thisDocumentId = getDocumentId();
            Object otherDocumentId = other.getDocumentId();
            // The same reference, including both null, means this field ties and the next one
            // decides.
            if(thisDocumentId != otherDocumentId) { 
                // A null field sorts before any non-null one.
                if(thisDocumentId == null) return -1;
                if(otherDocumentId == null) return 1;
                // A non-null String always takes this branch; for example, IDs "a" and "b" give a
                // negative result whatever the tokens are. The hash fallback below orders only
                // values that are not Comparable.
                if(thisDocumentId instanceof Comparable) {
                    int result = ((Comparable) thisDocumentId).compareTo(otherDocumentId);
                    if(result != 0) return result;
                } else if(!thisDocumentId.equals(otherDocumentId)) {
                    int hash1 = thisDocumentId.hashCode();
                    int hash2 = otherDocumentId.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        {
            Object thisAuthenticationToken = getAuthenticationToken();
            Object otherAuthenticationToken = other.getAuthenticationToken();
            // The token is consulted only when the document IDs tie, and it follows the same
            // null-first rule.
            if(thisAuthenticationToken != otherAuthenticationToken) { 
                if(thisAuthenticationToken == null) return -1;
                if(otherAuthenticationToken == null) return 1;
                if(thisAuthenticationToken instanceof Comparable) {
                    int result = ((Comparable) thisAuthenticationToken).compareTo(otherAuthenticationToken);
                    if(result != 0) return result;
                } else if(!thisAuthenticationToken.equals(otherAuthenticationToken)) {
                    int hash1 = thisAuthenticationToken.hashCode();
                    int hash2 = otherAuthenticationToken.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        // Reached when every field ties.
        return 0;
    }
}
