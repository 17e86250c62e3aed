/*
 * Describes one recipient principal through four values: a claimOf marker, a role list, an id and
 * a kind. Setters store what they are given, and the getters' annotations declare the allowed
 * names, the id pattern and the length; the kind names match PrincipalType's constants. hashCode
 * sums the four fields, equals is compareTo returning 0, and compareTo checks claimOf, roles, id
 * and type in that order, so all three depend on the same state.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Documentation("The recipient type (user, group, anonymous) and id if available")
@Shape
@XmlName("Principal")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class Principal implements Comparable<Principal> {
    /** Whose claim this principal is; only CALLER is allowed. */
    private String claimOf;

    /** The recipient role information. */
    private List<PermissionInfo> roles;

    /** The id of the recipient. */
    private String id;

    /** The type of the recipient. */
    private String type;

    /**
     * CALLER is the only declared value; the field is not marked required, so null is also
     * possible and sorts first in compareTo.
     */
    @EnumValues({"CALLER"})
    public String getClaimOf() {
        return claimOf;
    }

    public void setClaimOf(String claimOf) {
        this.claimOf = claimOf;
    }

    /**
     * No constraints are declared on roles, and the list reference is kept as given; compareTo and
     * hashCode reach the elements only through the list's equals and hashCode.
     */
    public List<PermissionInfo> getRoles() {
        return roles;
    }

    public void setRoles(List<PermissionInfo> roles) {
        this.roles = roles;
    }

    /**
     * Uses the same character class as the user ids in PaginatedOrganizationActivityRequest, with
     * a length of 1 to 256 characters.
     */
    @Pattern("[&\\w+-.@]+")
    @MinLength(1)
    @MaxLength(256)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * These five names equal the constants in PrincipalType, though the field holds a plain
     * String.
     */
    @EnumValues({"USER", "GROUP", "INVITE", "ANONYMOUS", "ORGANIZATION"})
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts at 1, adds each field's hash and counts null as 0; a principal with only type "USER"
     * set hashes to 1 + 2614219 = 2614220.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode + ((getClaimOf()==null) ? 0 : getClaimOf().hashCode()); 
        hashCode = hashCode + ((getRoles()==null) ? 0 : getRoles().hashCode()); 
        hashCode = hashCode + ((getId()==null) ? 0 : getId().hashCode()); 
        hashCode = hashCode + ((getType()==null) ? 0 : getType().hashCode()); 
        return hashCode;
    }

    /**
     * Checks identity, then type, then whether compareTo returns 0, so equality matches ordering.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof Principal) {
            return (compareTo((Principal) o) == 0);
        } else {
            return false;
        }
    }

    /**
     * Compares claimOf, roles, id and type in turn and returns the first non-zero result. A field
     * holding the same reference on both sides is skipped, and null sorts before a value.
     */
    @Override
    public int compareTo(Principal o) {
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        final Principal t = o;
        int ret;

        final Object o1 = this.getClaimOf();
        final Object o2 = t.getClaimOf();

        if (o1 != o2) {

          if (o1 == null) {
              return -1;
          } else if (o2 == null) {
              return 1;
          } else if (o1 instanceof Comparable) {
              Comparable c1 = (Comparable)o1;
              ret = c1.compareTo(o2);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o1.equals(o2)) {
              int hc1 = o1.hashCode();
              int hc2 = o2.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        // roles is a List, so it goes through equals and, when the lists differ, through a
        // hashCode comparison.
        final Object o11 = this.getRoles();
        final Object o21 = t.getRoles();

        if (o11 != o21) {

          if (o11 == null) {
              return -1;
          } else if (o21 == null) {
              return 1;
          } else if (o11 instanceof Comparable) {
              Comparable c1 = (Comparable)o11;
              ret = c1.compareTo(o21);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o11.equals(o21)) {
              int hc1 = o11.hashCode();
              int hc2 = o21.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o12 = this.getId();
        final Object o22 = t.getId();

        if (o12 != o22) {

          if (o12 == null) {
              return -1;
          } else if (o22 == null) {
              return 1;
          } else if (o12 instanceof Comparable) {
              Comparable c1 = (Comparable)o12;
              ret = c1.compareTo(o22);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o12.equals(o22)) {
              int hc1 = o12.hashCode();
              int hc2 = o22.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        // type sorts as text, giving the order ANONYMOUS, GROUP, INVITE, ORGANIZATION, USER.
        final Object o13 = this.getType();
        final Object o23 = t.getType();

        if (o13 != o23) {

          if (o13 == null) {
              return -1;
          } else if (o23 == null) {
              return 1;
          } else if (o13 instanceof Comparable) {
              Comparable c1 = (Comparable)o13;
              ret = c1.compareTo(o23);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o13.equals(o23)) {
              int hc1 = o13.hashCode();
              int hc2 = o23.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }


        // All four fields matched.
        return 0;
    }

}
