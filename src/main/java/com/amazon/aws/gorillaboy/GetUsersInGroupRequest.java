/*
 * Carries the parameters of a paged request for the users in a group: group id, vendor,
 * authentication token, optional marker, page size and extension names. Getters declare the
 * validation constraints and setters store values as given. hashCode sums the field hashes, and
 * equals delegates to compareTo, which walks the fields in the order extensionList, marker,
 * vendor, authenticationToken, id, pageSize and returns at the first difference.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.MinValue;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("GetUsersInGroupRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetUsersInGroupRequest implements Comparable<GetUsersInGroupRequest>
{
    private List<String> extensionList;

    private String marker;

    private String vendor;

    private String authenticationToken;

    private String id;

    private Integer pageSize;

    /**
     * Optional; the only declared constraint is on list members, each of which must be PRINCIPALS.
     * The setter keeps the caller's list by reference, so later changes to it show through the
     * getter, hashCode and compareTo.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = {
            @EnumValues({ "PRINCIPALS" }) }))
    public List<String> getExtensionList()
    {
        return extensionList;
    }
    public void setExtensionList(List<String> extensionList)
    {
        this.extensionList = extensionList;
    }

    /**
     * Optional; when set, 1 to 2048 characters, each in the range U+0020 to U+00FF, space through
     * the end of Latin-1.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1L)
    @MaxLength(2048L)
    public String getMarker()
    {
        return marker;
    }
    public void setMarker(String marker)
    {
        this.marker = marker;
    }

    /**
     * Required and limited to the two names GroupVendorType also lists; the limit is only declared
     * here, the setter accepts any string.
     */
    @EnumValues(value = {"WORKDOCS", "DIRECTORY_SERVICE"})
    @Required
    public String getVendor()
    {
        return vendor;
    }
    public void setVendor(String vendor)
    {
        this.vendor = vendor;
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
     * Group identifier with the same pattern and 1-to-256 length declared for user ids.
     */
    @Pattern("[&\\w+-.@]+")
    @Required
    @MinLength(1L)
    @MaxLength(256L)
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * Optional; when present the declared minimum is 1. Being an Integer, it can be null, which
     * hashCode counts as 0.
     */
    @MinValue("1")
    public Integer getPageSize()
    {
        return pageSize;
    }
    public void setPageSize(Integer pageSize)
    {
        this.pageSize = pageSize;
    }

    /**
     * Sum of the field hashes plus 1; int addition wraps on overflow without error.
     */
    public int hashCode()
    {
        int hashCode = 1;
        hashCode += getExtensionList() == null ? 0 : getExtensionList().hashCode();
        hashCode += getMarker() == null ? 0 : getMarker().hashCode();
        hashCode += getVendor() == null ? 0 : getVendor().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();
        hashCode += getId() == null ? 0 : getId().hashCode();
        hashCode += getPageSize() == null ? 0 : getPageSize().hashCode();
        return hashCode;
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        // Anything that is not a GetUsersInGroupRequest, including null, is unequal; otherwise all
        // six fields must compare as 0.
        if (obj instanceof GetUsersInGroupRequest)
            return compareTo((GetUsersInGroupRequest)obj) == 0;
        else
            return false;
    }

    public int compareTo(GetUsersInGroupRequest other)
    {
        // A null argument gives -1 rather than an exception, placing this object first.
        if (other == null) return -1;
        if (other == this) return 0;
        GetUsersInGroupRequest that = other;
        {
            // Lists are not Comparable in general (ArrayList is not), so unequal lists usually
            // reach the hash-code branch below, which orders them by List.hashCode.
            Object thisValue = this.getExtensionList();
            Object thatValue = that.getExtensionList();
            if (thisValue != thatValue) {
                if (thisValue == null) return -1;
                if (thatValue == null) return 1;
                if (thisValue instanceof Comparable<?>) {
                    Comparable<Object> thisComp = (Comparable<Object>) thisValue;
                    int c = thisComp.compareTo(thatValue);
                    if (c != 0) return c;
                } else if(!thisValue.equals(thatValue)) {
                    // Maps c to -1 or 1 with the sign of Integer.compare; equal hashes fall
                    // through to the next field.
                    int c = Integer.compare(thisValue.hashCode(), thatValue.hashCode());
                    if (c < 0) return -1;
                    if (c > 0) return 1;
                }
            }
        }

        {
            Object thisValue = this.getMarker();
            Object thatValue = that.getMarker();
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

        {
            // Vendor values compare as Strings, so DIRECTORY_SERVICE sorts before WORKDOCS.
            Object thisValue = this.getVendor();
            Object thatValue = that.getVendor();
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

        {
            // The group id is compared after the token, so two requests for the same group with
            // different tokens are unequal.
            Object thisValue = this.getId();
            Object thatValue = that.getId();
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

        {
            // Integer is Comparable, so page sizes order numerically: 10 against 20 gives a
            // negative result, and a null size sorts before any value.
            Object thisValue = this.getPageSize();
            Object thatValue = that.getPageSize();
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

        // Reached only when all six fields tie, which is the condition equals tests for.
        return 0;
    }
}
