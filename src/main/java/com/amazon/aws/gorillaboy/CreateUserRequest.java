/*
 * Holds the inputs for creating a user as a mutable bean: the caller's token, login name,
 * password, given name, surname, time zone ID and an optional storage rule. The getter annotations
 * declare which fields are required and their lengths and character patterns, but the setters
 * store any value unchecked. compareTo walks the seven fields in declaration order and returns at
 * the first difference. equals is defined as compareTo returning 0, and hashCode sums the field
 * hashes, so all three must stay in step when a field changes.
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
 * Comparable supplies the ordering that equals depends on. The XML annotations name the element
 * and namespace the type is mapped to.
 */
@Shape
@XmlName("CreateUserRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CreateUserRequest implements Comparable<CreateUserRequest> {

    /**
     * <p>The authentication token of the user account credentials.</p>
     */
    private String authenticationToken;

    /**
     * <p>The login name of the user.</p>
     */
    private String username;

    /**
     * <p>The amount of storage for the user.</p>
     */
    private StorageRuleType storageRule;

    /**
     * <p>The password of the user.</p>
     */
    private String password;

    /**
     * <p>The time zone ID of the user.</p>
     */
    private String timeZoneId;

    /**
     * <p>The given name of the user.</p>
     */
    private String givenName;

    /**
     * <p>The surname of the user.</p>
     */
    private String surname;

    /**
     * @return authenticationToken: The authentication token of the user account credentials.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken()
    {
        // Required, 1 to 2055 characters and marked sensitive. The token is the first field
        // compareTo checks, so sorting requests groups them by token before username.
        return authenticationToken;
    }

    /**
     * @param authenticationToken The authentication token of the user account credentials.
     */
    public void setAuthenticationToken(String authenticationToken)
    {
        this.authenticationToken = authenticationToken;
    }

    /**
     * @return username: The login name of the user.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(256)
    public String getUsername()
    {
        // In the pattern, "+-." is the range from '+' to '.', so usernames may hold word
        // characters, '&', '@', '+', ',', '-' and '.', with 1 to 256 characters. For example,
        // "a&b.c" matches but "a b" does not.
        return username;
    }

    /**
     * @param username The login name of the user.
     */
    public void setUsername(String username)
    {
        this.username = username;
    }

    /**
     * @return storageRule: The amount of storage for the user.
     */
    public StorageRuleType getStorageRule()
    {
        // Carries no constraint annotations, so null is allowed. How two non-null values compare
        // depends on whether StorageRuleType implements Comparable.
        return storageRule;
    }

    /**
     * @param storageRule The amount of storage for the user.
     */
    public void setStorageRule(StorageRuleType storageRule)
    {
        this.storageRule = storageRule;
    }

    /**
     * @return password: The password of the user.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(4)
    @MaxLength(32)
    @Sensitive
    public String getPassword()
    {
        // Must be 4 to 32 characters from U+0020 through U+00FF. For example, "abc" is too short,
        // "abcd" passes, and a tab (U+0009) fails the pattern. The password is marked sensitive
        // but still feeds hashCode and compareTo.
        return password;
    }

    /**
     * @param password The password of the user.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /**
     * @return timeZoneId: The time zone ID of the user.
     */
    @MinLength(1)
    @MaxLength(256)
    public String getTimeZoneId()
    {
        // Only length is declared (1 to 256); no pattern limits the characters, and null is
        // allowed.
        return timeZoneId;
    }

    /**
     * @param timeZoneId The time zone ID of the user.
     */
    public void setTimeZoneId(String timeZoneId)
    {
        this.timeZoneId = timeZoneId;
    }

    /**
     * @return givenName: The given name of the user.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getGivenName()
    {
        // Uses the same character range as the password, with 1 to 128 characters. For example,
        // "José" passes because é is U+00E9, while a name with a character above U+00FF fails.
        return givenName;
    }

    /**
     * @param givenName The given name of the user.
     */
    public void setGivenName(String givenName)
    {
        this.givenName = givenName;
    }

    /**
     * @return surname: The surname of the user.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getSurname()
    {
        return surname;
    }

    /**
     * @param surname The surname of the user.
     */
    public void setSurname(String surname)
    {
        this.surname = surname;
    }

    @Override
    public int hashCode()
    {
        // Starts at 1 and adds the hash of each non-null field; int overflow wraps silently. With
        // every field null the result is 1.
        int hashCode = 1;
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getUsername() == null ? 0 : getUsername().hashCode();
        hashCode += getStorageRule() == null ? 0 : getStorageRule().hashCode();
        hashCode += getPassword() == null ? 0 : getPassword().hashCode();
        hashCode += getTimeZoneId() == null ? 0 : getTimeZoneId().hashCode();
        hashCode += getGivenName() == null ? 0 : getGivenName().hashCode();
        hashCode += getSurname() == null ? 0 : getSurname().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        else if (other instanceof CreateUserRequest)
        {
            // Any other CreateUserRequest is equal exactly when compareTo finds no differing
            // field; null and other types give false.
            return compareTo((CreateUserRequest) other) == 0;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int compareTo(CreateUserRequest other)
    {
        int diff = 0;
        if (other == null)
        {
            // A null argument sorts after this request (-1) rather than throwing.
            return -1;
        }
        else if (other == this)
        {
            return 0;
        }
        Object lhs = null;
        Object rhs = null;
        CreateUserRequest that = other;
        // Each field block returns at the first difference. Two distinct but equal values fall
        // through, and null sorts before non-null.
        lhs = this.getAuthenticationToken();
        rhs = that.getAuthenticationToken();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        lhs = this.getUsername();
        rhs = that.getUsername();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        // If StorageRuleType is Comparable, its own ordering decides. Otherwise distinct, unequal
        // values are ordered by hashCode, lower first.
        lhs = this.getStorageRule();
        rhs = that.getStorageRule();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        // Strings compare by UTF-16 code units, so "Abcd" sorts before "abcd" because 'A' (65) is
        // less than 'a' (97).
        lhs = this.getPassword();
        rhs = that.getPassword();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        lhs = this.getTimeZoneId();
        rhs = that.getTimeZoneId();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        lhs = this.getGivenName();
        rhs = that.getGivenName();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        lhs = this.getSurname();
        rhs = that.getSurname();
        if (lhs != rhs)
        {
            if (lhs == null)
            {
                return -1;
            }
            else if (rhs == null)
            {
                return 1;
            }
            else if (lhs instanceof Comparable)
            {
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                int lhsHash = lhs.hashCode();
                int rhsHash = rhs.hashCode();
                if (lhsHash < rhsHash)
                {
                    return -1;
                }
                else if (lhsHash > rhsHash)
                {
                    return 1;
                }
            }
        }
        // Reached only when all seven fields match, which is the one case in which equals returns
        // true.
        return 0;
    }
}
