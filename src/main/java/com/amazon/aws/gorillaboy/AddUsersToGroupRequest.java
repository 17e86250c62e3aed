/*
 * Holds the four values of a request that adds user ids to a group: an authentication token, a
 * list of user ids, an id and a vendor. Annotations on the getters declare which fields are
 * required, their length limits, their patterns and the allowed vendor strings. Setters store the
 * given references and getters return them, so a caller that keeps the list shares it with this
 * object. Hashing, equality and ordering all use the same four fields in the same order, and
 * equals is defined as compareTo returning zero.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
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

@Shape
@XmlName("AddUsersToGroupRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class AddUsersToGroupRequest implements Comparable<AddUsersToGroupRequest> {
    
  private String authenticationToken;
    
  private List<String> userIds;
    
  private String id;
    
  private String vendor;
    
  @Required
  @MinLength(1)
  @MaxLength(2055)
  @Sensitive
  public String getAuthenticationToken() {
    return authenticationToken;
  }
    
  public void setAuthenticationToken(String authenticationToken) {
    this.authenticationToken = authenticationToken;
  }
    
  /**
   * The outer length bounds count list entries, 1 to 256, while the nested constraints apply to
   * each entry on its own: each id must match the pattern and be 1 to 256 characters long.
   */
  @Required
  @MinLength(1)
  @MaxLength(256)
  @ListMemberConstraint(@NestedConstraints(
    pattern = @Pattern("[&\\w+-.@]+"), 
  minLength = @MinLength(1), 
  maxLength = @MaxLength(256)))
  public List<String> getUserIds() {
    return userIds;
  }
    
  public void setUserIds(List<String> userIds) {
    this.userIds = userIds;
  }
    
  @Pattern("[&\\w+-.@]+")
  @Required
  @MinLength(1)
  @MaxLength(256)
  public String getId() {
    return id;
  }
    
  public void setId(String id) {
    this.id = id;
  }
    
  /**
   * The vendor is stored as a plain String, and the two allowed values are declared only through
   * the annotation, so the setter itself accepts any string.
   */
  @EnumValues({ "WORKDOCS", "DIRECTORY_SERVICE" })
  @Required
  public String getVendor() {
    return vendor;
  }
    
  public void setVendor(String vendor) {
    this.vendor = vendor;
  }
    
  @Override
  public int hashCode() {
    // Adds each field's hash to a start value of 1, with a null field adding 0, and the sum wraps
    // on overflow. Example: token "a" (hash 97) with the other fields null gives 1 + 97 = 98.
    int hashCode = 1;
    hashCode += (getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode();
    hashCode += (getUserIds() == null) ? 0 : getUserIds().hashCode();
    hashCode += (getId() == null) ? 0 : getId().hashCode();
    hashCode += (getVendor() == null) ? 0 : getVendor().hashCode();
    return hashCode;
  }
    
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // The instanceof test is also false for null, so compareTo never receives null from here.
    if (o instanceof AddUsersToGroupRequest == false) return false;
    return compareTo((AddUsersToGroupRequest) o) == 0;
  }
    
  public int compareTo(AddUsersToGroupRequest o) {
    // A null argument returns -1, which ranks this object before null.
    if (o == null) return -1;
    if (o == this) return 0;
    AddUsersToGroupRequest t = o;
    {
      // Fields are compared in a fixed order (token, user ids, id, vendor), and the first
      // difference decides the result. Within a field, the same reference or two nulls count as a
      // tie, a null on this side ranks first, and a null on the other side ranks last.
      final Object o1 = getAuthenticationToken();
      final Object o2 = t.getAuthenticationToken();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        // Strings use their natural lexicographic order, so token "a" against "b" gives a negative
        // result. Because of the raw cast, the other value is passed without a type check.
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getUserIds();
      final Object o2 = t.getUserIds();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        // Unless the list implementation is Comparable, two lists are checked with equals and, if
        // they differ, ordered by hash code. Two lists with equal hash codes but different
        // contents count as a tie here, and the comparison moves on to id.
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getId();
      final Object o2 = t.getId();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    {
      final Object o1 = getVendor();
      final Object o2 = t.getVendor();
      if (o1 != o2) {
        if (o1 == null) return -1;
        if (o2 == null) return 1;
        if (o1 instanceof Comparable) {
          final Comparable c1 = (Comparable) o1;
          final int ret = c1.compareTo(o2);
          if (ret != 0) return ret;
        } else {
          if (o1.equals(o2) == false) {
            final int hc1 = o1.hashCode();
            final int hc2 = o2.hashCode();
            if (hc1 < hc2) return -1;
            if (hc1 > hc2) return 1;
          }
        }
      }
    }
    // Reaching this line means all four fields tied, which is exactly the case in which equals
    // returns true.
    return 0;
  }
}
