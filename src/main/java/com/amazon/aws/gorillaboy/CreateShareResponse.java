/*
 * Holds the result of a share call: the organization-level permission, whether the document is
 * shared with the organization, and a map of per-user Boolean results. Values pass through the
 * setters and getters unchanged and without copying. compareTo orders by permission, then map,
 * then flag; equals requires compareTo to return 0 and the maps to be equal; hashCode sums the
 * three field hashes.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MapValueConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.Map;
import java.util.Objects;

@Shape
@XmlName("CreateShareResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class CreateShareResponse implements Comparable<CreateShareResponse> {

    /**
     * <p>The organization level permission</p>
     */
    private String organizationLevelPermission;

    /**
     * <p>Share request results keyed by user name</p>
     */
    private Map<String, Boolean> shareResponse;

    /**
     * <p>True if the document is shared with the organization</p>
     */
    private boolean sharedWithOrganization;

    /**
     * @return organizationLevelPermission: The organization level permission
     */
    @EnumValues({"VIEW","CONTRIBUTE","COOWNER"})
    public String getOrganizationLevelPermission()
    {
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
     * @return shareResponse: Share request results keyed by user name
     */
    @MapKeyConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
    @MapValueConstraint(@NestedConstraints())
    public Map<String, Boolean> getShareResponse()
    {
        // Returns the stored map itself. Keys are declared to match [&\w+-.@]+ with 1 to 256
        // characters, where "+-." is the range from '+' to '.'. The empty @NestedConstraints
        // declares no rule on the values.
        return shareResponse;
    }

    /**
     * @param shareResponse Share request results keyed by user name
     */
    public void setShareResponse(Map<String, Boolean> shareResponse)
    {
        // Stores the caller's map by reference, so later changes to it also change this response's
        // hashCode and comparisons.
        this.shareResponse = shareResponse;
    }

    /**
     * @return sharedWithOrganization: True if the document is shared with the organization
     */
    public boolean isSharedWithOrganization()
    {
        return sharedWithOrganization;
    }

    /**
     * @param sharedWithOrganization True if the document is shared with the organization
     */
    public void setSharedWithOrganization(boolean sharedWithOrganization)
    {
        this.sharedWithOrganization = sharedWithOrganization;
    }

    @Override
    public int hashCode()
    {
        // Starts at 1, adds the permission and map hashes when they are non-null, and adds 1 when
        // the flag is set. A new response hashes to 1.
        int hashCode = 1;
        hashCode += getOrganizationLevelPermission() == null ? 0 : getOrganizationLevelPermission().hashCode();
        hashCode += getShareResponse() == null ? 0 : getShareResponse().hashCode();
        hashCode += isSharedWithOrganization() ? 1 : 0;
        return hashCode;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }
        else if (other instanceof CreateShareResponse)
        {
            // Equal when compareTo returns 0 and the share results are equal.
            CreateShareResponse that = (CreateShareResponse) other;
            // Objects.equals counts two null maps as equal and a null map as unequal to a non-null
            // one.
            return compareTo(that) == 0 && Objects.equals(getShareResponse(), that.getShareResponse());
        }
        else
        {
            return false;
        }
    }

    @Override
    public int compareTo(CreateShareResponse other)
    {
        int diff = 0;
        if (other == null)
        {
            // A null argument sorts after this response (-1) instead of throwing.
            return -1;
        }
        else if (other == this)
        {
            return 0;
        }
        Object lhs = null;
        Object rhs = null;
        CreateShareResponse that = other;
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
        // Standard java.util maps do not implement Comparable, so two distinct maps reach the
        // equals branch. By the Map contract, maps with the same entries are equal whatever their
        // implementation or iteration order. For example, a HashMap and a TreeMap that both hold
        // {"a"=true} are equal, and the flag then decides.
        lhs = this.getShareResponse();
        rhs = that.getShareResponse();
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
        // false sorts before true; matching flags mean every field matched and the result is 0.
        if (!this.isSharedWithOrganization() && that.isSharedWithOrganization())
        {
            return -1;
        }
        else if (this.isSharedWithOrganization() && !that.isSharedWithOrganization())
        {
            return 1;
        }
        return 0;
    }
}
