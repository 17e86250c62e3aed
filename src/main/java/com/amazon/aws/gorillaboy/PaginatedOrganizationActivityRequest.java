/*
 * Holds the parameters of one paged activity-report request: user, event and platform filters, a
 * filterBy choice, a sort order, a start and end time, a page size, a continuation marker and the
 * caller's authentication token. All ten fields are Strings or lists of Strings, and the setters
 * store them without checks, while the annotations on each getter declare the allowed names,
 * lengths and patterns. hashCode, equals and compareTo each read the fields through the getters.
 * equals is defined as compareTo returning 0, so equality and ordering follow the same fields in
 * the same order.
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

/**
 * The type-level annotations give the element name and namespace this shape is exchanged under;
 * equals is built on the Comparable implementation below.
 */
@Shape
@XmlName("PaginatedOrganizationActivityRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class PaginatedOrganizationActivityRequest implements Comparable<PaginatedOrganizationActivityRequest> {
    /** The list of users to be filtered in for the report. */
    private List<String> userIds;

    /** The actor of the report that is either date, event, platform or user. */
    private String filterBy;

    /** The type of action for which to filter line items. */
    private List<String> events;

    /** The enumerated type for sort order, either ASCENDING or DESCENDING. */
    private String sortOrder;

    /** The start of the time for when the line items occurred. */
    private String startTime;

    /** The number of line items in this page. */
    private String pageSize;

    /** The pagination marker. */
    private String marker;

    /** The end of the time for when the line items occurred. */
    private String endTime;

    /** The token of the user issuing the request. */
    private String authenticationToken;

    /** The list of platforms from which the request originated for which to filter line items from the report. */
    private List<String> platforms;

    /**
     * The list as a whole is bounded 1 to 256, and each id must be 1 to 256 characters drawn from
     * the same character class that Principal.getId declares.
     */
    @MinLength(1)
    @MaxLength(256)
    @ListMemberConstraint(@NestedConstraints(pattern = @Pattern("[&\\w+-.@]+"), minLength = @MinLength(1), maxLength = @MaxLength(256)))
    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * Stores the caller's list reference as given, so later edits to that list change this
     * request's hashCode, equals and compareTo results; the events and platforms setters behave
     * the same way.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    /**
     * The value is plain text, and compareTo orders it by String order, so DATE sorts before
     * EVENT, PLATFORM and USER.
     */
    @EnumValues({"DATE", "EVENT", "PLATFORM", "USER"})
    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    /**
     * The list is bounded 1 to 256 while each event name is limited to 1 to 128 characters; the
     * member pattern alone would accept an empty string, which the member MinLength of 1 rules
     * out.
     */
    @MinLength(1)
    @MaxLength(256)
    @ListMemberConstraint(@NestedConstraints(pattern = @Pattern("[a-zA-Z0-9._%+-]*"), minLength = @MinLength(1), maxLength = @MaxLength(128)))
    public List<String> getEvents() {
        return events;
    }

    public void setEvents(List<String> events) {
        this.events = events;
    }

    /**
     * Only these two names are declared; nothing in this class uses the value to order anything,
     * and in compareTo ASCENDING sorts before DESCENDING as text.
     */
    @EnumValues({"ASCENDING", "DESCENDING"})
    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * A length of exactly 24 matches the Z-suffixed form: 10 date characters, T, 12 time
     * characters including milliseconds, and Z. The value stays a String, so compareTo orders
     * start times by text rather than parsing them.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * One to five digits, so the largest value is 99999; since it stays a String, compareTo puts
     * "10" before "9" because '1' precedes '9'.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Accepts 1 to 2048 characters, each between U+0020 and U+00FF with space included.
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1)
    @MaxLength(2048)
    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    /**
     * Carries the same 24-character constraints as startTime; nothing in this class checks that
     * endTime falls after startTime.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @MinLength(24)
    @MaxLength(24)
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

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
     * Unlike userIds and events, this list has no size bounds and its entries have no pattern;
     * each entry only needs 1 to 256 characters.
     */
    @ListMemberConstraint(@NestedConstraints(minLength = @MinLength(1), maxLength = @MaxLength(256)))
    public List<String> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }

    /**
     * Starts at 1 and adds each field's hash, counting null as 0, with int overflow wrapping. An
     * empty userIds list hashes to 1, so a request holding only that list hashes to 2, and one
     * holding only filterBy "DATE" hashes to 1 + 2090926 = 2090927. Because it is a plain sum,
     * moving a value from one field to another of the same type leaves the hash unchanged.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode = hashCode + ((getUserIds()==null) ? 0 : getUserIds().hashCode()); 
        hashCode = hashCode + ((getFilterBy()==null) ? 0 : getFilterBy().hashCode()); 
        hashCode = hashCode + ((getEvents()==null) ? 0 : getEvents().hashCode()); 
        hashCode = hashCode + ((getSortOrder()==null) ? 0 : getSortOrder().hashCode()); 
        hashCode = hashCode + ((getStartTime()==null) ? 0 : getStartTime().hashCode()); 
        hashCode = hashCode + ((getPageSize()==null) ? 0 : getPageSize().hashCode()); 
        hashCode = hashCode + ((getMarker()==null) ? 0 : getMarker().hashCode()); 
        hashCode = hashCode + ((getEndTime()==null) ? 0 : getEndTime().hashCode()); 
        hashCode = hashCode + ((getAuthenticationToken()==null) ? 0 : getAuthenticationToken().hashCode()); 
        hashCode = hashCode + ((getPlatforms()==null) ? 0 : getPlatforms().hashCode()); 
        return hashCode;
    }

    /**
     * The identity check short-circuits and instanceof rejects null and other types. Everything
     * else is decided by compareTo returning 0, which keeps equals in line with the ordering.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof PaginatedOrganizationActivityRequest) {
            return (compareTo((PaginatedOrganizationActivityRequest) o) == 0);
        } else {
            return false;
        }
    }

    /**
     * Orders requests field by field in declaration order, userIds first and platforms last, and
     * returns the first non-zero result. In each block a field holding the same reference on both
     * sides, including both null, is skipped, and a field that is null on one side only sorts that
     * side first.
     */
    @Override
    public int compareTo(PaginatedOrganizationActivityRequest o) {
        // A null argument returns -1, placing this request before it.
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }

        final PaginatedOrganizationActivityRequest t = o;
        int ret;

        // userIds is a List, which the standard list classes do not make Comparable, so the check
        // below normally falls through to equals, and two unequal lists are then ordered by their
        // hashCode.
        final Object o1 = this.getUserIds();
        final Object o2 = t.getUserIds();

        if (o1 != o2) {

          if (o1 == null) {
              return -1;
          } else if (o2 == null) {
              return 1;
          } else if (o1 instanceof Comparable) {
              Comparable c1 = (Comparable)o1;
              // This is a raw Comparable call; for String fields it gives lexicographic UTF-16
              // order, and a non-zero result ends the comparison.
              ret = c1.compareTo(o2);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o1.equals(o2)) {
              // Reached only for non-Comparable values that are unequal; the smaller hashCode
              // sorts first.
              int hc1 = o1.hashCode();
              int hc2 = o2.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        // filterBy and every later String field take the Comparable branch, so their ordering
        // follows String.compareTo.
        final Object o11 = this.getFilterBy();
        final Object o21 = t.getFilterBy();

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

        // events is a List, so like userIds it is compared by equals and then by hashCode.
        final Object o12 = this.getEvents();
        final Object o22 = t.getEvents();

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

        final Object o13 = this.getSortOrder();
        final Object o23 = t.getSortOrder();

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

        final Object o14 = this.getStartTime();
        final Object o24 = t.getStartTime();

        if (o14 != o24) {

          if (o14 == null) {
              return -1;
          } else if (o24 == null) {
              return 1;
          } else if (o14 instanceof Comparable) {
              Comparable c1 = (Comparable)o14;
              ret = c1.compareTo(o24);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o14.equals(o24)) {
              int hc1 = o14.hashCode();
              int hc2 = o24.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o15 = this.getPageSize();
        final Object o25 = t.getPageSize();

        if (o15 != o25) {

          if (o15 == null) {
              return -1;
          } else if (o25 == null) {
              return 1;
          } else if (o15 instanceof Comparable) {
              Comparable c1 = (Comparable)o15;
              ret = c1.compareTo(o25);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o15.equals(o25)) {
              int hc1 = o15.hashCode();
              int hc2 = o25.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o16 = this.getMarker();
        final Object o26 = t.getMarker();

        if (o16 != o26) {

          if (o16 == null) {
              return -1;
          } else if (o26 == null) {
              return 1;
          } else if (o16 instanceof Comparable) {
              Comparable c1 = (Comparable)o16;
              ret = c1.compareTo(o26);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o16.equals(o26)) {
              int hc1 = o16.hashCode();
              int hc2 = o26.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o17 = this.getEndTime();
        final Object o27 = t.getEndTime();

        if (o17 != o27) {

          if (o17 == null) {
              return -1;
          } else if (o27 == null) {
              return 1;
          } else if (o17 instanceof Comparable) {
              Comparable c1 = (Comparable)o17;
              ret = c1.compareTo(o27);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o17.equals(o27)) {
              int hc1 = o17.hashCode();
              int hc2 = o27.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        final Object o18 = this.getAuthenticationToken();
        final Object o28 = t.getAuthenticationToken();

        if (o18 != o28) {

          if (o18 == null) {
              return -1;
          } else if (o28 == null) {
              return 1;
          } else if (o18 instanceof Comparable) {
              Comparable c1 = (Comparable)o18;
              ret = c1.compareTo(o28);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o18.equals(o28)) {
              int hc1 = o18.hashCode();
              int hc2 = o28.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }

        // platforms, the last field, is another List and follows the same equals-then-hashCode
        // path.
        final Object o19 = this.getPlatforms();
        final Object o29 = t.getPlatforms();

        if (o19 != o29) {

          if (o19 == null) {
              return -1;
          } else if (o29 == null) {
              return 1;
          } else if (o19 instanceof Comparable) {
              Comparable c1 = (Comparable)o19;
              ret = c1.compareTo(o29);

              if (ret != 0) {
                  return ret;
              }
          } else if (!o19.equals(o29)) {
              int hc1 = o19.hashCode();
              int hc2 = o29.hashCode();

              if (hc1 < hc2) {
                  return -1;
              } else if (hc1 > hc2) {
                  return 1;
              }
          }
        }


        // Reaching here means no field produced a difference, which equals reads as equality.
        return 0;
    }

}
