/*
 * Holds the input of an invite-users request: a storage rule, an optional message and subject, a
 * required authentication token, a resend flag and a required list of email addresses. Length and
 * pattern limits are declared as annotations on the getters, while the setters store whatever they
 * are given without checking it. Values are stored and returned by reference, so a caller that
 * later changes its email list also changes this request's hash and ordering. hashCode adds up the
 * field hashes, and equals hands off to compareTo, which settles on the first field that differs.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

/**
 * Equality is defined through compareTo, which compares all six fields in a fixed order.
 */
@Shape
@XmlName("InviteUserRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class InviteUserRequest
        implements Comparable<InviteUserRequest> {
    /**
     * No constraints are declared for the storage rule, so it may stay null. In compareTo a null
     * rule sorts ahead of any set rule.
     */
    private StorageRuleType storageRule;

    private String message;

    private String authenticationToken;

    /**
     * Because this is a primitive, it starts as false and can never be null. It is the only field
     * that both hashCode and compareTo handle without a null check.
     */
    private boolean resendInvites;

    private String subject;

    /**
     * The list is kept exactly as passed in, with no copy made. The caller and this request
     * therefore share one list.
     */
    private List<String> emails;

    public StorageRuleType getStorageRule() {
        return storageRule;
    }

    public void setStorageRule(StorageRuleType storageRule) {
        this.storageRule = storageRule;
    }

    /**
     * <p>Marked {@code Sensitive=true}.</p>
     */
    @MinLength(0)
    @MaxLength(2048)
    @Sensitive
    public String getMessage() {
        return this.message;
    }

    /**
     * No length check happens here. The 0 to 2048 limit exists only as annotations on the getter.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The token is required and declared as 1 to 2055 characters. Like message and subject, it is
     * marked Sensitive.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return this.authenticationToken;
    }

    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    public boolean isResendInvites() {
        return this.resendInvites;
    }

    public void setResendInvites(boolean resendInvites) {
        this.resendInvites = resendInvites;
    }

    /**
     * <p>Marked {@code Sensitive=true}.</p>
     */
    @MinLength(0)
    @MaxLength(2048)
    @Sensitive
    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Required
    @ListMemberConstraint(@NestedConstraints(pattern = @Pattern("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
    public List<String> getEmails() {
        return this.emails;
    }

    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    @Override
    public int hashCode() {
        // The hash is 1 plus the sum of each field's hash, where null counts 0 and resendInvites
        // counts 1 when true. With every field null and resendInvites false, the hash is 1.
        int hashCode = 1;
        // Addition in Java int arithmetic wraps on overflow, so the order of these terms does not
        // affect the result.
        hashCode += getStorageRule() == null ? 0 : getStorageRule().hashCode();
        hashCode += getMessage() == null ? 0 : getMessage().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        // For example, with every reference field null and resendInvites true, the hash is 1 + 1 =
        // 2.
        hashCode += isResendInvites() ? 1 : 0;
        hashCode += getSubject() == null ? 0 : getSubject().hashCode();
        hashCode += getEmails() == null ? 0 : getEmails().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false without reaching compareTo's
        // null branch.
        if (o instanceof InviteUserRequest) {
            // Two requests are equal exactly when compareTo finds no deciding difference in any of
            // the six fields.
            return 0 == compareTo((InviteUserRequest) o);
        } else {
            return false;
        }
    }

    /**
     * Fields are compared in this order: storageRule, message, authenticationToken, resendInvites,
     * subject, emails. The first difference decides the result.
     */
    @Override
    public int compareTo(InviteUserRequest o) {
        // A null argument sorts after this instance.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        InviteUserRequest other = o;

        {
            Object thisStorageRule = getStorageRule();
            Object otherStorageRule = other.getStorageRule();
            // This reference check lets two nulls or the same instance pass straight to the next
            // field.
            if (thisStorageRule != otherStorageRule) {
                // Null sorts before any non-null value.
                if (null == thisStorageRule) {
                    return -1;
                }
                if (null == otherStorageRule) {
                    return 1;
                }
                // If the rule's type implements Comparable, its own ordering decides. Otherwise
                // the hash-code branch below is used.
                if (thisStorageRule instanceof Comparable) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Comparable comparable = (Comparable) thisStorageRule;
                    int d = comparable.compareTo(otherStorageRule);
                    if (0 != d) {
                        return d;
                    }
                } else if (!thisStorageRule.equals(otherStorageRule)) {
                    // Unequal values that are not Comparable are ordered by hash code. For
                    // example, hashes 5 and 9 give -1. If the hashes match, this field decides
                    // nothing and the next field is checked.
                    int thisHash = thisStorageRule.hashCode();
                    int otherHash = otherStorageRule.hashCode();
                    if (thisHash < otherHash) {
                        return -1;
                    } else if (thisHash > otherHash) {
                        return 1;
                    }
                }
            }
        }
        {
            // Both values are Strings, so String.compareTo applies and may return more than 1 in
            // magnitude. For example, "abc" against "abd" gives 'c' minus 'd', which is -1, and
            // "ab" against "abcd" gives the length difference, -2.
            Object thisMessage = getMessage();
            Object otherMessage = other.getMessage();
            if (thisMessage != otherMessage) {
                if (null == thisMessage) {
                    return -1;
                }
                if (null == otherMessage) {
                    return 1;
                }
                if (thisMessage instanceof Comparable) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Comparable comparable = (Comparable) thisMessage;
                    int d = comparable.compareTo(otherMessage);
                    if (0 != d) {
                        return d;
                    }
                } else if (!thisMessage.equals(otherMessage)) {
                    int thisHash = thisMessage.hashCode();
                    int otherHash = otherMessage.hashCode();
                    if (thisHash < otherHash) {
                        return -1;
                    } else if (thisHash > otherHash) {
                        return 1;
                    }
                }
            }
        }
        {
            // The token follows the same null-first, then String ordering as message. Two tokens
            // are compared only when storage rule and message tie.
            Object thisAuthenticationToken = getAuthenticationToken();
            Object otherAuthenticationToken = other.getAuthenticationToken();
            if (thisAuthenticationToken != otherAuthenticationToken) {
                if (null == thisAuthenticationToken) {
                    return -1;
                }
                if (null == otherAuthenticationToken) {
                    return 1;
                }
                if (thisAuthenticationToken instanceof Comparable) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Comparable comparable = (Comparable) thisAuthenticationToken;
                    int d = comparable.compareTo(otherAuthenticationToken);
                    if (0 != d) {
                        return d;
                    }
                } else if (!thisAuthenticationToken.equals(otherAuthenticationToken)) {
                    int thisHash = thisAuthenticationToken.hashCode();
                    int otherHash = otherAuthenticationToken.hashCode();
                    if (thisHash < otherHash) {
                        return -1;
                    } else if (thisHash > otherHash) {
                        return 1;
                    }
                }
            }
        }
        // False sorts before true.
        if (!isResendInvites() && other.isResendInvites()) {
            return -1;
        } else if (isResendInvites() && !other.isResendInvites()) {
            return 1;
        }
        {
            // The subject uses the same String ordering as message.
            Object thisSubject = getSubject();
            Object otherSubject = other.getSubject();
            if (thisSubject != otherSubject) {
                if (null == thisSubject) {
                    return -1;
                }
                if (null == otherSubject) {
                    return 1;
                }
                if (thisSubject instanceof Comparable) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Comparable comparable = (Comparable) thisSubject;
                    int d = comparable.compareTo(otherSubject);
                    if (0 != d) {
                        return d;
                    }
                } else if (!thisSubject.equals(otherSubject)) {
                    int thisHash = thisSubject.hashCode();
                    int otherHash = otherSubject.hashCode();
                    if (thisHash < otherHash) {
                        return -1;
                    } else if (thisHash > otherHash) {
                        return 1;
                    }
                }
            }
        }
        {
            // Emails come last, so the lists are consulted only when the five earlier fields all
            // tie.
            Object thisEmails = getEmails();
            Object otherEmails = other.getEmails();
            if (thisEmails != otherEmails) {
                if (null == thisEmails) {
                    return -1;
                }
                if (null == otherEmails) {
                    return 1;
                }
                // Standard java.util lists are not Comparable, so emails normally fall to the
                // hash-ordered branch below.
                if (thisEmails instanceof Comparable) {
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Comparable comparable = (Comparable) thisEmails;
                    int d = comparable.compareTo(otherEmails);
                    if (0 != d) {
                        return d;
                    }
                } else if (!thisEmails.equals(otherEmails)) {
                    // List.hashCode combines element hashes in order. Lists holding equal
                    // addresses in the same order therefore hash the same, and reordering the same
                    // addresses usually changes the hash and so the result.
                    int thisHash = thisEmails.hashCode();
                    int otherHash = otherEmails.hashCode();
                    if (thisHash < otherHash) {
                        return -1;
                    } else if (thisHash > otherHash) {
                        return 1;
                    }
                }
            }
        }

        // Reached only when every field ties, by same reference, by a zero comparison or by
        // matching hashes. This makes equals return true.
        return 0;
    }
}
