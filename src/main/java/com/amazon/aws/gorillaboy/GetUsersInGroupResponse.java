/*
 * Carries one page of a group-membership listing: a continuation marker, the member user ids, a
 * total count and a map from user id to UserMetadata. Getters declare the validation constraints;
 * setters keep the given references. hashCode, equals and compareTo follow the same scheme as the
 * request classes, here comparing marker, userIds, totalCount and users in that order and stopping
 * at the first difference.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.ListMemberConstraint;
import com.amazon.coral.annotation.MapKeyConstraint;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.MinValue;
import com.amazon.coral.annotation.NestedConstraints;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;
import java.util.Map;

@Shape
@XmlName("GetUsersInGroupResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetUsersInGroupResponse implements Comparable<GetUsersInGroupResponse>
{
    private String marker;

    private List<String> userIds;

    private Integer totalCount;

    private Map<String, UserMetadata> users;

    /**
     * Optional; 1 to 2048 characters in U+0020 to U+00FF, matching the constraint on the request's
     * marker.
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
     * The 1-to-256 length bounds sit on the list itself, while the nested constraint applies the
     * user-id pattern and 1-to-256 length to each member.
     */
    @MinLength(1L)
    @MaxLength(256L)
    @ListMemberConstraint(@NestedConstraints(pattern = {
            @Pattern("[&\\w+-.@]+") }, minLength = {
            @MinLength(1L) }, maxLength = {
            @MaxLength(256L) }))
    public List<String> getUserIds()
    {
        return userIds;
    }
    public void setUserIds(List<String> userIds)
    {
        this.userIds = userIds;
    }

    /**
     * Optional; when set, the declared minimum is 1. A null count hashes as 0.
     */
    @MinValue("1")
    public Integer getTotalCount()
    {
        return totalCount;
    }
    public void setTotalCount(Integer totalCount)
    {
        this.totalCount = totalCount;
    }

    /**
     * Only the keys are constrained, with the user-id pattern and length; the UserMetadata values
     * carry no constraint here.
     */
    @MapKeyConstraint(@NestedConstraints(pattern = {
            @Pattern("[&\\w+-.@]+") }, minLength = {
            @MinLength(1L) }, maxLength = {
            @MaxLength(256L) }))
    public Map<String, UserMetadata> getUsers()
    {
        return users;
    }
    /**
     * The map is stored by reference, so later changes by the caller alter hashCode and
     * comparisons.
     */
    public void setUsers(Map<String, UserMetadata> users)
    {
        this.users = users;
    }

    /**
     * Sum of field hashes plus 1, with null fields adding 0; a response with only totalCount 5 set
     * hashes to 6.
     */
    public int hashCode()
    {
        int hashCode = 1;
        hashCode += getMarker() == null ? 0 : getMarker().hashCode();
        hashCode += getUserIds() == null ? 0 : getUserIds().hashCode();
        hashCode += getTotalCount() == null ? 0 : getTotalCount().hashCode();
        hashCode += getUsers() == null ? 0 : getUsers().hashCode();
        return hashCode;
    }

    @SuppressWarnings("unchecked")
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof GetUsersInGroupResponse)
            return compareTo((GetUsersInGroupResponse)obj) == 0;
        else
            return false;
    }

    public int compareTo(GetUsersInGroupResponse other)
    {
        // A null argument gives -1, so this response sorts ahead of null.
        if (other == null) return -1;
        if (other == this) return 0;
        GetUsersInGroupResponse that = other;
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
            // Lists are not Comparable in general, so unequal id lists usually fall to the
            // hash-code branch below.
            Object thisValue = this.getUserIds();
            Object thatValue = that.getUserIds();
            if (thisValue != thatValue) {
                if (thisValue == null) return -1;
                if (thatValue == null) return 1;
                if (thisValue instanceof Comparable<?>) {
                    Comparable<Object> thisComp = (Comparable<Object>) thisValue;
                    int c = thisComp.compareTo(thatValue);
                    if (c != 0) return c;
                } else if(!thisValue.equals(thatValue)) {
                    // Orders by List.hashCode and clamps to -1 or 1; equal hashes move on to
                    // totalCount.
                    int c = Integer.compare(thisValue.hashCode(), thatValue.hashCode());
                    if (c < 0) return -1;
                    if (c > 0) return 1;
                }
            }
        }

        {
            // Integer values order numerically: totalCount 3 against 7 gives a negative result.
            Object thisValue = this.getTotalCount();
            Object thatValue = that.getTotalCount();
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
            // Maps are not Comparable, so the users map is compared by equals and, if that fails,
            // by Map.hashCode.
            Object thisValue = this.getUsers();
            Object thatValue = that.getUsers();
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

        // All four fields tied.
        return 0;
    }
}
