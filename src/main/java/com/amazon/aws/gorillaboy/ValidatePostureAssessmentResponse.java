/*
 * Carries the result of a posture assessment validation as four bean properties: a user, an access
 * token, a refresh token and the access token's expiry string. The length, pattern and sensitivity
 * rules sit as annotations on the getters, while the setters store values as given without
 * checking them. Equality, hashing and ordering all come from the same four properties: equals
 * defers to compareTo, which walks the fields in declaration order, and hashCode sums their
 * hashes.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * <p>Result of a posture assessment validation: the user together with a new
 * pair of access/refresh tokens and the access token's expiration time.</p>
 */
@Shape
@XmlName("ValidatePostureAssessmentResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class ValidatePostureAssessmentResponse
        implements Comparable<ValidatePostureAssessmentResponse> {

    /**
     * Compared first in compareTo, so two responses for different users are ordered by user before
     * any token is looked at.
     */
    private User user;

    /**
     * The getter marks this value Sensitive and bounds it to 1 to 2048 characters; the refresh
     * token carries the same bounds.
     */
    private String accessToken;

    private String refreshToken;

    /**
     * The getter's Pattern is a date-time with milliseconds and either a Z or a ±hh:mm suffix.
     * With the fixed 24-character length, only the Z form fits (10 date characters, T, 12 time
     * characters, Z); an offset suffix would make 29.
     */
    private String expirationDateTime;

    /**
     * <p>User object satisfying the authentication </p>
     */
    public User getUser() {
        return user;
    }

    /**
     * <p>User object satisfying the authentication </p>
     *
     * @param user User object satisfying the authentication
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * <p>access token satisfying the authentication</p>
     */
    @MinLength(1)
    @MaxLength(2048)
    @Sensitive
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * <p>access token satisfying the authentication</p>
     *
     * @param accessToken access token satisfying the authentication
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * <p>refresh token satisfying the authentication</p>
     */
    @MinLength(1)
    @MaxLength(2048)
    @Sensitive
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * <p>refresh token satisfying the authentication</p>
     *
     * @param refreshToken refresh token satisfying the authentication
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * <p>expiration time of accesToken</p>
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getExpirationDateTime() {
        return expirationDateTime;
    }

    /**
     * <p>expiration time of accesToken</p>
     *
     * @param expirationDateTime expiration time of accesToken
     */
    public void setExpirationDateTime(String expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and adds each property's hash, with null counting as 0. Because addition
        // ignores order, swapping the access and refresh token values gives the same hash, and int
        // overflow simply wraps.
        int hashCode = 1;
        hashCode += getUser() == null ? 0 : getUser().hashCode();
        hashCode += getAccessToken() == null ? 0
                : getAccessToken().hashCode();
        hashCode += getRefreshToken() == null ? 0
                : getRefreshToken().hashCode();
        hashCode += getExpirationDateTime() == null ? 0
                : getExpirationDateTime().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        // Any other instance of this class is equal exactly when compareTo reports 0, so equals
        // and ordering cannot disagree.
        if (o == this)
            return true;
        if (o instanceof ValidatePostureAssessmentResponse)
            return compareTo((ValidatePostureAssessmentResponse) o) == 0;
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(ValidatePostureAssessmentResponse o) {
        // A null argument orders this object first instead of throwing.
        if (o == null)
            return -1;
        if (o == this)
            return 0;
        ValidatePostureAssessmentResponse other = o;
        Object user = getUser();
        Object otherUser = other.getUser();
        // The same reference, including both being null, means this property ties and the next one
        // decides; otherwise a null side sorts before a non-null side.
        if (user != otherUser) {
            if (user == null)
                return -1;
            if (otherUser == null)
                return 1;
            int ret;
            // A Comparable user delegates to its own ordering through a raw, unchecked call, hence
            // the suppressed warning. Otherwise unequal users are ordered by hashCode, and unequal
            // users with colliding hashes fall through as tied.
            if (user instanceof Comparable) {
                Comparable comparable = (Comparable) user;
                ret = comparable.compareTo(otherUser);
                if (ret != 0)
                    return ret;
            } else if (!user.equals(otherUser)) {
                int hash1 = user.hashCode();
                int hash2 = otherUser.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        Object accessToken = getAccessToken();
        Object otherAccessToken = other.getAccessToken();
        if (accessToken != otherAccessToken) {
            if (accessToken == null)
                return -1;
            if (otherAccessToken == null)
                return 1;
            int ret;
            // Strings are Comparable, so tokens order lexicographically by UTF-16 code unit, e.g.
            // "abc" before "abd"; the first differing character decides.
            if (accessToken instanceof Comparable) {
                Comparable comparable = (Comparable) accessToken;
                ret = comparable.compareTo(otherAccessToken);
                if (ret != 0)
                    return ret;
            } else if (!accessToken.equals(otherAccessToken)) {
                int hash1 = accessToken.hashCode();
                int hash2 = otherAccessToken.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        Object refreshToken = getRefreshToken();
        Object otherRefreshToken = other.getRefreshToken();
        if (refreshToken != otherRefreshToken) {
            if (refreshToken == null)
                return -1;
            if (otherRefreshToken == null)
                return 1;
            int ret;
            if (refreshToken instanceof Comparable) {
                Comparable comparable = (Comparable) refreshToken;
                ret = comparable.compareTo(otherRefreshToken);
                if (ret != 0)
                    return ret;
            } else if (!refreshToken.equals(otherRefreshToken)) {
                int hash1 = refreshToken.hashCode();
                int hash2 = otherRefreshToken.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        Object expirationDateTime = getExpirationDateTime();
        Object otherExpirationDateTime = other.getExpirationDateTime();
        if (expirationDateTime != otherExpirationDateTime) {
            if (expirationDateTime == null)
                return -1;
            if (otherExpirationDateTime == null)
                return 1;
            int ret;
            // For two values in the fixed-width Z form, string order matches time order because
            // every field sits at the same position with leading zeros.
            if (expirationDateTime instanceof Comparable) {
                Comparable comparable = (Comparable) expirationDateTime;
                ret = comparable.compareTo(otherExpirationDateTime);
                if (ret != 0)
                    return ret;
            } else if (!expirationDateTime.equals(otherExpirationDateTime)) {
                int hash1 = expirationDateTime.hashCode();
                int hash2 = otherExpirationDateTime.hashCode();
                if (hash1 < hash2)
                    return -1;
                if (hash1 > hash2)
                    return 1;
            }
        }
        // Reached only when all four properties tie.
        return 0;
    }
}
