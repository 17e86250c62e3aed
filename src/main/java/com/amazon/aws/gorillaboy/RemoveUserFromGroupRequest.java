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

@Shape
@XmlName(value = "RemoveUserFromGroupRequest")
@XmlNamespace(value = "https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class RemoveUserFromGroupRequest implements Comparable<RemoveUserFromGroupRequest> {

    /**
     * The authentication token provided on the request.
     */
    private String authenticationToken;

    /**
     * The unique ID of the group.
     */
    private String id;

    /**
     * The unique ID for the user.
     */
    private String userId;
    
    /**
     * The getter lists WORKDOCS or DIRECTORY_SERVICE.
     */
    private String vendor;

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
     * Gets the value of the id property of this object. This value represents the unique ID of the group.
     * 
     * @return The unique ID of the group.
     **/
    public @Pattern(value = "[&\\w+-.@]+") @Required @MinLength(value = 1) @MaxLength(value = 256) String getId() {
        // Read as a regular expression, the class also admits '&', and "+-." is a range from '+'
        // to '.', so ',' and '-' match. Up to 256 characters.
        return id;
    }

    /**
     * Sets the value of the id property of this object.
     * 
     * @param id The value to assign to the id property
     **/
    public void setId(String id) {
        // Stored as given. The pattern, length and enum limits on the getters are not checked in
        // this class.
        this.id = id;
    }

    /**
     * Gets the value of the userId property of this object. This value represents the unique ID for the user.
     * 
     * @return The unique ID for the user.
     **/
    public @Pattern(value = "[&\\w+-.@]+") @Required @MinLength(value = 1) @MaxLength(value = 256) String getUserId() {
        return userId;
    }

    /**
     * Sets the value of the userId property of this object.
     * 
     * @param userId The value to assign to the userId property
     **/
    public void setUserId(String userId) {
        this.userId = userId;
    }

	public @EnumValues(value = {
	    "WORKDOCS",
	    "DIRECTORY_SERVICE"
	}) @Required String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

    public @Override int hashCode() {
        // Starts at 1 and adds each non-null field's hash, with overflow wrapping. All fields null
        // gives 1. Equal objects hash alike because equals compares these same fields.
        int hashCode = 1;
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getId() == null ? 0 : getId().hashCode();
        hashCode += getUserId() == null ? 0 : getUserId().hashCode();
        hashCode += getVendor() == null ? 0 : getVendor().hashCode();
        return hashCode;
    }

    public @Override boolean equals(Object obj) {
        // Delegates to compareTo, so requests are equal when each field pair is equal or both are
        // null. instanceof rejects null first.
        if (obj == this) return true;
        if (obj instanceof RemoveUserFromGroupRequest) return compareTo((RemoveUserFromGroupRequest)obj) == 0;
        return false;
    }

    public @Override int compareTo(RemoveUserFromGroupRequest that) {
        int result = 0;
        // A null argument ranks this object first.
        if (that == null) return -1;
        if (that == this) return 0;

        RemoveUserFromGroupRequest other = that;
        
        // Fields are compared in the order authenticationToken, id, userId, vendor, and the first
        // difference decides.
        Object thisAuthenticationToken = getAuthenticationToken();
        Object otherAuthenticationToken = other.getAuthenticationToken();
        // The same reference, including both null, is a tie and moves on to the next field.
        if (thisAuthenticationToken != otherAuthenticationToken) {
            // A null field sorts before any non-null value.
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

        Object thisId = getId();
        Object otherId = other.getId();
        if (thisId != otherId) {
            if (thisId == null) return -1;
            if (otherId == null) return 1;
            if (thisId instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisId;
                result = compare.compareTo(otherId);
                if (result != 0) return result;
            } else if (!thisId.equals(otherId)) {
                int thisHash = thisId.hashCode();
                int otherHash = otherId.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisUserId = getUserId();
        Object otherUserId = other.getUserId();
        if (thisUserId != otherUserId) {
            if (thisUserId == null) return -1;
            if (otherUserId == null) return 1;
            if (thisUserId instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisUserId;
                result = compare.compareTo(otherUserId);
                if (result != 0) return result;
            } else if (!thisUserId.equals(otherUserId)) {
                int thisHash = thisUserId.hashCode();
                int otherHash = otherUserId.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        Object thisVendor = getVendor();
        Object otherVendor = other.getVendor();
        if (thisVendor != otherVendor) {
            if (thisVendor == null) return -1;
            if (otherVendor == null) return 1;
            if (thisVendor instanceof Comparable<?>) {
                @SuppressWarnings("unchecked")
                Comparable<? super Object> compare = (Comparable<? super Object>)thisVendor;
                // Lexicographic by UTF-16 code unit, so "DIRECTORY_SERVICE" sorts before
                // "WORKDOCS".
                result = compare.compareTo(otherVendor);
                if (result != 0) return result;
            } else if (!thisVendor.equals(otherVendor)) {
                int thisHash = thisVendor.hashCode();
                int otherHash = otherVendor.hashCode();
                if (thisHash < otherHash) return -1;
                if (thisHash > otherHash) return 1;
            }
        }

        // Reached only when all four fields tied.
        return 0;
    }
}
