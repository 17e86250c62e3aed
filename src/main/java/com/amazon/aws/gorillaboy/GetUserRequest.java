/*
 * Holds the two inputs of a get-user call, a user id and an authentication token, in a bean whose
 * getters carry the validation and XML annotations. equals and compareTo share one rule: fields
 * are compared userId first, then token, and equals is true exactly when compareTo returns 0.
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
@XmlName("GetUserRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetUserRequest implements Comparable<GetUserRequest>
{
    private String userId;

    private String authenticationToken;

    /**
     * Declared as required, 1 to 256 characters; inside the brackets +-. forms a range from + to
     * ., so comma and hyphen match too.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1L)
    @MaxLength(256L)
    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    @Required
    @MinLength(1L)
    @MaxLength(2055L)
    @Sensitive
    public String getAuthenticationToken()
    {
        return authenticationToken;
    }
    public void setAuthenticationToken(String authenticationToken)
    {
        this.authenticationToken = authenticationToken;
    }

    /**
     * Starts at 1 and adds each field's hash, with 0 for null; userId "a" (hash 97) with a null
     * token gives 98.
     */
    public int hashCode()
    {
        int hashCode = 1;
        hashCode += getUserId() == null ? 0 : getUserId().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        return hashCode;
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof GetUserRequest)
            return compareTo((GetUserRequest)obj) == 0;
        else
            return false;
    }

    public int compareTo(GetUserRequest other)
    {
        // A null argument yields -1, so this object sorts before null, while a null field sorts
        // before a non-null one.
        if (other == null) return -1;
        if (other == this) return 0;
        GetUserRequest that = other;
        {
            Object thisValue = this.getUserId();
            Object thatValue = that.getUserId();
            // The identity test lets two nulls count as a tie; Strings then use String.compareTo
            // unclamped, so "a" against "c" gives -2.
            if (thisValue != thatValue) {
                if (thisValue == null) return -1;
                if (thatValue == null) return 1;
                if (thisValue instanceof Comparable<?>) {
                    Comparable<Object> thisComp = (Comparable<Object>) thisValue;
                    int c = thisComp.compareTo(thatValue);
                    if (c != 0) return c;
                } else if(!thisValue.equals(thatValue)) {
                    // Only non-Comparable values reach this; Strings never do.
                    int c = Integer.compare(thisValue.hashCode(), thatValue.hashCode());
                    if (c < 0) return -1;
                    if (c > 0) return 1;
                }
            }
        }

        {
            Object thisValue = this.getAuthenticationToken();
            Object thatValue = that.getAuthenticationToken();
            if (thisValue != thatValue) {
                if (thisValue == null) return -1;
                if (thatValue == null) return 1;
                if (thisValue instanceof Comparable<?>) {
                    Comparable<Object> thisComp = (Comparable<Object>) thisValue;
                    int c = thisComp.compareTo(thatValue);
                    if (c != 0) return c;
                } else if(!thisValue.equals(thatValue)) {
                    int c = Integer.compare(thisValue.hashCode(), thatValue.hashCode());
                    if (c < 0) return -1;
                    if (c > 0) return 1;
                }
            }
        }

        // Both fields tied, so equals reports true.
        return 0;
    }
}
