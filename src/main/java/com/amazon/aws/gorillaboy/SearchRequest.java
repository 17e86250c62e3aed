/*
 * Carries the inputs for a search: an optional list of exclusions, a filter, an optional query
 * text, a sort key and a required token, with allowed values and lengths declared as annotations
 * on the getters. Setters store what they receive without checks, and the list is kept by
 * reference. equals delegates to compareTo, which compares exclude, filter, query,
 * authenticationToken and orderBy in that order, and hashCode sums the same five values.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Documentation;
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

@Documentation("Deprecated fields: SharedRootFolderMetadata, PermissionsGranted, "
        + "SharedWithOrganization, DocumentLevelPermissions, "
        + "OrganizationLevelPermissionsGranted")
@Shape
@XmlName("SearchRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SearchRequest implements Comparable<SearchRequest> {

    /**
     * Because the setter keeps the caller's list, later changes the caller makes to it show
     * through getExclude and shift the hashCode and compareTo results.
     */
    private List<String> exclude;
    private String filter;
    private String query;
    private String authenticationToken;
    private String orderBy;

    /**
     * The constraint targets each element, not the list: every entry must be one of the two
     * constants, and no bound on the list's size is declared.
     */
    @ListMemberConstraint(@NestedConstraints(enumValues = @EnumValues({"OLD_PERMISSIONS", "PRINCIPALS"})))
    public List<String> getExclude() {
        return this.exclude;
    }

    public void setExclude(final List<String> exclude) {
        this.exclude = exclude;
    }

    @EnumValues({"OWNED", "SHARED", "ALL"})
    public String getFilter() {
        return this.filter;
    }

    public void setFilter(final String filter) {
        this.filter = filter;
    }

    /**
     * Unlike the users search request, this query carries no Required annotation, so a request may
     * hold only a token. When set, it keeps the same 1 to 512 character limit and U+0020 lower
     * bound.
     */
    @Pattern("[\\u0020-\\uFFFF]+")
    @MinLength(1)
    @MaxLength(512)
    @Sensitive
    public String getQuery() {
        return this.query;
    }

    public void setQuery(final String query) {
        this.query = query;
    }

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

    /**
     * orderBy is compared last, so it only separates requests that match in all four earlier
     * fields.
     */
    @EnumValues({"RELEVANCE", "ALPHABETICAL", "DATE", "SIZE"})
    public String getOrderBy() {
        return this.orderBy;
    }

    public void setOrderBy(final String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     *  hash code
     */
    public int hashCode() {
        int hashCode = 1;
        // A null list adds 0 while an empty one adds 1, the hash List defines for no elements, so
        // the two states hash differently; element order also changes a List's hash.
        hashCode += this.getExclude() == null ? 0 : this.getExclude().hashCode();
        hashCode += this.getFilter() == null ? 0 : this.getFilter().hashCode();
        hashCode += this.getQuery() == null ? 0 : this.getQuery().hashCode();
        hashCode += this.getAuthenticationToken() == null ? 0 :
                this.getAuthenticationToken().hashCode();
        hashCode += this.getOrderBy() == null ? 0 : this.getOrderBy().hashCode();

        return hashCode;
    }

    /**
     * equals
     */
    public boolean equals(Object o) {
        // Equality is defined entirely by compareTo returning 0; null and other types give false.
        if (o == this) { return true; }
        if (o instanceof SearchRequest) {
            return this.compareTo((SearchRequest) o) == 0;
        } else { return false; }
    }

    /**
     * A null argument returns -1; otherwise the first differing field, in declaration order,
     * decides the result.
     */
    public int compareTo(SearchRequest o) {
        if (o == null) { return -1; }
        if (o == this) { return 0; }
        /* Compare each simple property */
        int ret = 0;
        SearchRequest t = o;
        Object o1, o2;

        // A List that does not implement Comparable, such as ArrayList, falls to the equals
        // branch. Equal lists move on to the next field, and unequal ones with different hash
        // codes return -1 or 1 according to which hash is smaller.
        o1 = this.getExclude();
        o2 = t.getExclude();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode();
                int hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) {
                    return 1;
                }
            }
        }

        o1 = this.getFilter();
        o2 = t.getFilter();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode();
                int hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) {
                    return 1;
                }
            }
        }

        // The query is optional here, so when exclude and filter match, a request without one
        // sorts before any request that has one, through the null checks returning -1 or 1.
        o1 = this.getQuery();
        o2 = t.getQuery();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode();
                int hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) {
                    return 1;
                }
            }
        }

        o1 = this.getAuthenticationToken();
        o2 = t.getAuthenticationToken();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode();
                int hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) {
                    return 1;
                }
            }
        }

        o1 = this.getOrderBy();
        o2 = t.getOrderBy();
        if (o1 != o2) {
            if (o1 == null) { return -1; } else if (o2 == null) { return 1; }
            else if (o1 instanceof Comparable) {
                Comparable c1 = (Comparable) o1;
                ret = c1.compareTo(o2);
                if (ret != 0) { return ret; }
            } else if (!o1.equals(o2)) {
                int hc1 = o1.hashCode();
                int hc2 = o2.hashCode();
                if (hc1 < hc2) { return -1; } else if (hc1 > hc2) {
                    return 1;
                }
            }
        }

        // Reached only when all five fields match by reference or by comparison.
        return 0;
    }

}
