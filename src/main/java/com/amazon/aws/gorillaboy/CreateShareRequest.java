/*
 * Holds the inputs of a document-share call as a mutable bean: the document ID, the caller's
 * authentication token, an optional message, two per-user permission lists, and an
 * organization-level permission and flag. Values go in through the setters and come back unchanged
 * through the getters. Nothing here validates or copies them; the getter annotations only declare
 * the allowed lengths, patterns and values. equals delegates to compareTo, which walks the seven
 * fields in declaration order and stops at the first difference. hashCode sums the field hashes,
 * so all three methods must change together when a field is added or removed.
 */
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

import java.util.List;

@Shape
@XmlName("CreateShareRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CreateShareRequest implements Comparable<CreateShareRequest> {

    /**
     * <p>The list of user IDs and permissions</p>
     */
    private List<com.amazon.aws.gorillaboy.ShareItem> userIdListWithPermissions;

    /**
     * <p>The organization level permission</p>
     */
    private String organizationLevelPermission;

    /**
     * <p>True if the document will be shared with the organization</p>
     */
    private boolean shareWithOrganization;

    /**
     * <p>The list of users and permissions</p>
     */
    private List<com.amazon.aws.gorillaboy.ShareItem> userListWithPermissions;

    /**
     * <p>The authentication token of a user</p>
     */
    private String authenticationToken;

    /**
     * <p>A message to be shared</p>
     */
    private String message;

    /**
     * <p>The docuemnt ID of a document to be shared</p>
     */
    private String documentId;

    /**
     * @return userIdListWithPermissions: The list of user IDs and permissions
     */
    @MinLength(1)
    @MaxLength(256)
    public List<com.amazon.aws.gorillaboy.ShareItem> getUserIdListWithPermissions()
    {
        // Returns the stored list reference itself, so callers that mutate it change this request.
        // The annotations declare 1 to 256 entries, but there is no @Required, so null is also a
        // possible value.
        return userIdListWithPermissions;
    }

    /**
     * @param userIdListWithPermissions The list of user IDs and permissions
     */
    public void setUserIdListWithPermissions(List<com.amazon.aws.gorillaboy.ShareItem> userIdListWithPermissions)
    {
        // Stores the caller's list without copying it. Later changes to that list show up here and
        // also change hashCode, so avoid mutating it while the request sits in a hash-based
        // collection.
        this.userIdListWithPermissions = userIdListWithPermissions;
    }

    /**
     * @return organizationLevelPermission: The organization level permission
     */
    @EnumValues({"VIEW","CONTRIBUTE","COOWNER"})
    public String getOrganizationLevelPermission()
    {
        // @EnumValues names VIEW, CONTRIBUTE and COOWNER, but the field is a plain String and the
        // setter accepts any value, including null.
        return organizationLevelPermission;
    }

    /**
     * @param organizationLevelPermission The organization level permission
     */
    public void setOrganizationLevelPermission(String organizationLevelPermission)
    {
        this.organizationLevelPermission = organizationLevelPermission;
    }

    /**
     * @return shareWithOrganization: True if the document will be shared with the organization
     */
    public boolean isShareWithOrganization()
    {
        // A primitive that defaults to false, so unlike the other fields it is never null;
        // compareTo orders false before true.
        return shareWithOrganization;
    }

    /**
     * @param shareWithOrganization True if the document will be shared with the organization
     */
    public void setShareWithOrganization(boolean shareWithOrganization)
    {
        this.shareWithOrganization = shareWithOrganization;
    }

    /**
     * @return userListWithPermissions: The list of users and permissions
     */
    @MinLength(1)
    @MaxLength(256)
    public List<com.amazon.aws.gorillaboy.ShareItem> getUserListWithPermissions()
    {
        // Has the same 1 to 256 entry bounds as the user-ID list, but it is a separate field that
        // hashCode and compareTo treat independently.
        return userListWithPermissions;
    }

    /**
     * @param userListWithPermissions The list of users and permissions
     */
    public void setUserListWithPermissions(List<com.amazon.aws.gorillaboy.ShareItem> userListWithPermissions)
    {
        this.userListWithPermissions = userListWithPermissions;
    }

    /**
     * @return authenticationToken: The authentication token of a user
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken()
    {
        // Declared required, 1 to 2055 characters and sensitive. The token still takes part in
        // hashCode and compareTo, so two requests that differ only in token are never equal.
        return authenticationToken;
    }

    /**
     * @param authenticationToken The authentication token of a user
     */
    public void setAuthenticationToken(String authenticationToken)
    {
        this.authenticationToken = authenticationToken;
    }

    /**
     * @return message: A message to be shared
     */
    @MinLength(0)
    @MaxLength(2048)
    @Sensitive
    public String getMessage()
    {
        // @MinLength(0) allows an empty message, and without @Required a null message is allowed
        // too; both sort before a non-empty message in compareTo.
        return message;
    }

    /**
     * @param message A message to be shared
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * @return documentId: The docuemnt ID of a document to be shared
     */
    @Pattern("[\\w+-.@]+")
    @Required
    @MinLength(1)
    @MaxLength(128)
    public String getDocumentId()
    {
        // In the pattern's character class, "+-." is a range from '+' to '.', so it matches word
        // characters, '@', '+', ',', '-' and '.'. For example, "a.b@c" matches and "a b" does not,
        // because of the space.
        return documentId;
    }

    /**
     * @param documentId The docuemnt ID of a document to be shared
     */
    public void setDocumentId(String documentId)
    {
        this.documentId = documentId;
    }

    @Override
    public int hashCode()
    {
        // Starts at 1 and adds each non-null field's hash, plus 1 when the flag is set; int
        // addition wraps silently on overflow. A freshly built request hashes to 1, and setting
        // only shareWithOrganization gives 2. Because addition ignores order, swapping the same
        // list between the two list fields gives the same hash.
        int hashCode = 1;
        hashCode += getUserIdListWithPermissions() == null ? 0 : getUserIdListWithPermissions().hashCode();
        hashCode += getOrganizationLevelPermission() == null ? 0 : getOrganizationLevelPermission().hashCode();
        hashCode += isShareWithOrganization() ? 1 : 0;
        hashCode += getUserListWithPermissions() == null ? 0 : getUserListWithPermissions().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getMessage() == null ? 0 : getMessage().hashCode();
        hashCode += getDocumentId() == null ? 0 : getDocumentId().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object other)
    {
        // An identity check skips the field walk. Any other CreateShareRequest is equal exactly
        // when compareTo returns 0, while null and other types fail the instanceof test and give
        // false.
        if (other == this)
        {
            return true;
        }
        else if (other instanceof CreateShareRequest)
        {
            return compareTo((CreateShareRequest) other) == 0;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int compareTo(CreateShareRequest other)
    {
        int diff = 0;
        // A null argument makes this request sort first (-1) rather than throwing, and identity
        // returns 0 before any field is read.
        if (other == null)
        {
            return -1;
        }
        else if (other == this)
        {
            return 0;
        }
        // lhs and rhs are typed as Object so the same block shape serves every field, whether
        // String or List.
        Object lhs = null;
        Object rhs = null;
        CreateShareRequest that = other;
        lhs = this.getUserIdListWithPermissions();
        rhs = that.getUserIdListWithPermissions();
        // Reference-equal values, including two nulls, skip the block and fall through to the next
        // field. Otherwise a null value sorts before a non-null one.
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
                // For String fields this is String.compareTo, which orders by UTF-16 code units.
                // Standard java.util lists do not implement Comparable, so list fields go to the
                // equals and hashCode branch below instead.
                Comparable<Object> clhs = (Comparable<Object>) lhs;
                diff = clhs.compareTo(rhs);
                if (diff != 0)
                {
                    return diff;
                }
            }
            else if (!lhs.equals(rhs))
            {
                // Unequal values that are not Comparable are ordered by their hashCode, with the
                // lower hash sorting first.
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
        // Example: "CONTRIBUTE" against "COOWNER" first differs at the third character, 'N' (78)
        // against 'O' (79), so the result is negative and CONTRIBUTE sorts first; "VIEW" sorts
        // after both.
        lhs = this.getOrganizationLevelPermission();
        rhs = that.getOrganizationLevelPermission();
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
        // Compares the primitive flag directly: false sorts before true, and equal flags move on
        // to the next field.
        if (!this.isShareWithOrganization() && that.isShareWithOrganization())
        {
            return -1;
        }
        else if (this.isShareWithOrganization() && !that.isShareWithOrganization())
        {
            return 1;
        }
        lhs = this.getUserListWithPermissions();
        rhs = that.getUserListWithPermissions();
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
        lhs = this.getMessage();
        rhs = that.getMessage();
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
        lhs = this.getDocumentId();
        rhs = that.getDocumentId();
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
        // Reached only when no field decided the order, so equals reports true.
        return 0;
    }
}
