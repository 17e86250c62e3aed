/*
 * Carries the inputs for a search over an organization's users and declares, through annotations
 * on each getter, the allowed constants, digit patterns, length limits and required or sensitive
 * status of each input. The class checks nothing itself: each setter stores its String as given
 * and each getter returns it. Equality, hashing and ordering all read the same eight getters.
 * equals delegates to compareTo, which walks the fields in a fixed order and stops at the first
 * difference, while hashCode sums the field hashes.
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

@Shape
@XmlName("SearchOrganizationUsersRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SearchOrganizationUsersRequest implements Comparable<SearchOrganizationUsersRequest> {

    /**
     * Every field stays null until its setter runs; compareTo ranks a null below any set value and
     * hashCode counts it as 0.
     */
    private String filter;
    private String marker;
    private String order;
    private String sortBy;
    private String pageNumber;
    private String pageSize;
    private String query;
    private String authenticationToken;

    /**
     * The filter is kept as a raw String, so compareTo ranks the two allowed values by character:
     * "ACTIVE_PENDING" precedes "ALL" because 'C' comes before 'L'.
     */
    @EnumValues({"ALL", "ACTIVE_PENDING"})
    public String getFilter() {
        return this.filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }

    /**
     * The pattern asks for one to five leading digits and the length limits cap the whole value at
     * five characters, so "00042" satisfies both while "123456" exceeds the maximum.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getMarker() {
        return this.marker;
    }

    public void setMarker(final String marker) {
        this.marker = marker;
    }

    @EnumValues({"ASCENDING", "DESCENDING"})
    public String getOrder() {
        return this.order;
    }

    public void setOrder(final String order) {
        this.order = order;
    }

    @EnumValues({"USER_NAME", "FULL_NAME", "STORAGE_LIMIT", "USER_STATUS", "STORAGE_USED"})
    public String getSortBy() {
        return this.sortBy;
    }

    public void setSortBy(final String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * The page number is held as text rather than an int, so any arithmetic needs a parse first;
     * with at most five digits, the largest expressible page number is 99999.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getPageNumber() {
        return this.pageNumber;
    }

    public void setPageNumber(final String pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Because page sizes are Strings, compareTo orders them by characters, not magnitude: "10"
     * sorts before "9" since '1' precedes '9'.
     */
    @Pattern("^\\d{1,5}")
    @MinLength(1)
    @MaxLength(5)
    public String getPageSize() {
        return this.pageSize;
    }

    public void setPageSize(final String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The query and the token are the only two inputs marked required. The pattern's range begins
     * at U+0020, so tab and newline fall outside it, and the text runs from 1 to 512 characters.
     */
    @Pattern("[\\u0020-\\uFFFF]+")
    @Required
    @MinLength(1)
    @MaxLength(512)
    @Sensitive
    public String getQuery() {
        return this.query;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

    /**
     * The token is required and sensitive like the query and limited to 1 to 2055 characters, but
     * no character pattern is declared for it.
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return this.authenticationToken;
    }

    public void setAuthenticationToken(final String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    /** hash code */
    public int hashCode() {
        // The sum starts at 1 and adds each field's String hash, with null adding 0, so a request
        // with every field unset hashes to 1; the int sum wraps silently on overflow. Requests
        // that compareTo reports as equal hold equal Strings in every field, so they always
        // produce the same sum.
        int hashCode = 1;
        hashCode += this.getFilter() == null ? 0 : this.getFilter().hashCode();
        hashCode += this.getMarker() == null ? 0 : this.getMarker().hashCode();
        hashCode += this.getOrder() == null ? 0 : this.getOrder().hashCode();
        hashCode += this.getSortBy() == null ? 0 : this.getSortBy().hashCode();
        hashCode += this.getPageNumber() == null ? 0 : this.getPageNumber().hashCode();
        hashCode += this.getPageSize() == null ? 0 : this.getPageSize().hashCode();
        hashCode += this.getQuery() == null ? 0 : this.getQuery().hashCode();
        hashCode += this.getAuthenticationToken() == null ? 0 : this.getAuthenticationToken().hashCode();

        return hashCode;
    }

    /** equals */
    public boolean equals(Object o) {
        // A same-reference check returns early; otherwise equality means compareTo returns 0, and
        // null or any other type fails the instanceof test and yields false.
        if (o == this) { return true; }
        if (o instanceof SearchOrganizationUsersRequest) {
            return this.compareTo((SearchOrganizationUsersRequest) o) == 0;
        } else {
            return false;
        }
    }

    /**
     * Ranks requests by filter, marker, order, sortBy, pageNumber, pageSize, query and then
     * authenticationToken, returning at the first field that differs, so an earlier field outranks
     * every later one. A null argument returns -1 instead of throwing.
     */
    public int compareTo(SearchOrganizationUsersRequest o) {
        if (o == null) { return -1; }
        if (o == this) { return 0; }
            /* Compare each simple property */
        int ret = 0;
        SearchOrganizationUsersRequest t = o;
        Object o1, o2;

        // Identical references, including both null, skip the block. Otherwise a null on this side
        // returns -1 and a null on the other returns 1, so unset fields sort first. Strings are
        // Comparable, so the result is String.compareTo's value, not just -1 or 1: "ALL" against
        // "ACTIVE_PENDING" gives 'L' minus 'C', which is 9.
        o1 = this.getFilter(); o2 = t.getFilter();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        // Markers compare as text, so "9" sorts after "10000" although it is numerically smaller.
        o1 = this.getMarker(); o2 = t.getMarker();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        o1 = this.getOrder(); o2 = t.getOrder();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        o1 = this.getSortBy(); o2 = t.getSortBy();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        o1 = this.getPageNumber(); o2 = t.getPageNumber();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        o1 = this.getPageSize(); o2 = t.getPageSize();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        // The sensitive query and token take part in ordering and equality like any other field,
        // so two requests that differ only in token are unequal.
        o1 = this.getQuery(); o2 = t.getQuery();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        o1 = this.getAuthenticationToken(); o2 = t.getAuthenticationToken();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode(), hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) { return 1; }
            }
        }

        // Reached only when every field pair is the same reference or compares equal, which is
        // exactly when equals returns true for two distinct objects.
        return 0;
    }

}
