/*
 * Request bean that carries a list of posture assessment responses together with an encrypted
 * session string, both marked required. The setters store values without checking them. hashCode
 * sums the hash codes of the two fields, and equals holds exactly when compareTo returns zero.
 * compareTo decides by the response list first and uses the session string only when the lists
 * tie.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("ValidatePostureAssessmentRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class ValidatePostureAssessmentRequest implements Comparable<ValidatePostureAssessmentRequest> {
    /**
     * Held by reference, so later changes to the caller's list change this request's hash code and
     * comparison; by the List contract, equals and hashCode depend on element order.
     */
    private List<PostureAssessmentResponse> postureResponses;
    /**
     * Only the length (1 to 8192 characters) is constrained; the content is compared as a plain
     * string.
     */
    private String encryptedSession;

    @Required
    public List<PostureAssessmentResponse> getPostureResponses() {
        return this.postureResponses;
    }

    public void setPostureResponses(List<PostureAssessmentResponse> postureResponses) {
        this.postureResponses = postureResponses;
    }

    @Required
    @MinLength(1)
    @MaxLength(8192)
    public String getEncryptedSession() {
        return this.encryptedSession;
    }

    public void setEncryptedSession(String encryptedSession) {
        this.encryptedSession = encryptedSession;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        // Starts at 1 and adds each field's hash code, with a null field adding 0; an empty list
        // contributes 1 by the List hash contract, so an empty list with a null session hashes to
        // 2.
        hashCode += (this.getPostureResponses() == null) ? 0 : this.getPostureResponses().hashCode();
        hashCode += (this.getEncryptedSession() == null) ? 0 : this.getEncryptedSession().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Null and other classes fail instanceof and are unequal; subclass instances are compared
        // field by field.
        if (obj instanceof ValidatePostureAssessmentRequest) {
            return compareTo((ValidatePostureAssessmentRequest)obj) == 0;
        }
        return false;
    }

    // Field-by-field comparison; null fields sort first.
    @Override
    public int compareTo(ValidatePostureAssessmentRequest other) {
        // A null argument returns -1, so a non-null request sorts before null.
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        ValidatePostureAssessmentRequest that = other;
        
        {
            // Standard List classes do not implement Comparable, so lists normally go through
            // equals. Lists holding the same elements in the same order tie and pass the decision
            // to the session. The same elements in a different order are unequal and are ordered
            // by hash code.
            Object thisValue = this.getPostureResponses();
            Object thatValue = that.getPostureResponses();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        
        {
            // Reached only when the response lists tied; String.compareTo then orders the sessions
            // character by character.
            Object thisValue = this.getEncryptedSession();
            Object thatValue = that.getEncryptedSession();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                }
                if (thatValue == null) {
                    return 1;
                }
                if (thisValue instanceof Comparable) {
                    int cmp = ((Comparable) thisValue).compareTo(thatValue);
                    if (cmp != 0) {
                        return cmp;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    }
                    if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        // Both fields tied, which equals treats as equality.
        return 0;
    }
}
