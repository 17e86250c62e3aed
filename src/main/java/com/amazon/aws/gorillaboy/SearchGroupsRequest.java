/*
 * Carries the parameters of a group search: vendor, paging marker, authentication token, page size
 * and query, each with limits declared on its getter, such as the two allowed vendor values or a
 * page size of at least 1. The setters store values without checking them. compareTo orders
 * requests field by field in the order vendor, marker, token, page size, query, with null first,
 * and equals is defined as a zero result. hashCode adds the five field hashes, so equal requests
 * share a hash.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.EnumValues;
import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.MinValue;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Required;
import com.amazon.coral.annotation.Sensitive;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/** 
 * <p>Request to search for groups.</p>
 */
@Shape
@XmlName("SearchGroupsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class SearchGroupsRequest implements Comparable<SearchGroupsRequest> {

    /** 
     * <p>The vendor. Supported values are WORKDOCS and DIRECTORY_SERVICE.</p>
     */
    private String vendor;
    
    /** 
     * <p>A paging marker.</p>
     */
    private String marker;
    
    /** 
     * <p>The authentication token for this user.</p>
     */
    private String authenticationToken;
    
    /** 
     * <p>The user defined page size.</p>
     */
    private Integer pageSize;
    
    /** 
     * <p>The search query.</p>
     */
    private String query;
    
    /**
     * @return <p>The vendor. Supported values are WORKDOCS and DIRECTORY_SERVICE.</p>
     */
    @EnumValues({"WORKDOCS", "DIRECTORY_SERVICE"})
    @Required
    public String getVendor() {
        return vendor;
    }
    
    /**
     * @param vendor <p>The vendor. Supported values are WORKDOCS and DIRECTORY_SERVICE.</p>
     */
    public void setVendor(String vendor) {
        // Any string is stored here, including one outside the two listed vendor values; the
        // allowed set is only declared on the getter.
        this.vendor = vendor;
    }
    
    /**
     * @return <p>A paging marker.</p>
     */
    @Pattern("[\\u0020-\\u00FF]+")
    @MinLength(1)
    @MaxLength(2048)
    public String getMarker() {
        return marker;
    }
    
    /**
     * @param marker <p>A paging marker.</p>
     */
    public void setMarker(String marker) {
        // Unlike vendor, token and query, the marker's getter carries no Required mark; a null
        // marker hashes as 0 and sorts first in compareTo.
        this.marker = marker;
    }
    
    /**
     * @return <p>The authentication token for this user.</p>
     */
    @Required
    @MinLength(1)
    @MaxLength(2055)
    @Sensitive
    public String getAuthenticationToken() {
        return authenticationToken;
    }
    
    /**
     * @param authenticationToken <p>The authentication token for this user.</p>
     */
    public void setAuthenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
    
    /**
     * @return <p>The user defined page size.</p>
     */
    @MinValue("1")
    public Integer getPageSize() {
        // Being an Integer, the page size may be null, which hashes as 0 and sorts before any
        // number.
        return pageSize;
    }
    
    /**
     * @param pageSize <p>The user defined page size.</p>
     */
    public void setPageSize(Integer pageSize) {
        // Zero or negative values are stored too; only the getter declares the minimum of 1.
        this.pageSize = pageSize;
    }
    
    /**
     * @return <p>The search query.</p>
     */
    @Pattern("[\\u0020-\\uFFFF]+")
    @Required
    @MinLength(1)
    @MaxLength(512)
    @Sensitive
    public String getQuery() {
        return query;
    }
    
    /**
     * @param query <p>The search query.</p>
     */
    public void setQuery(String query) {
        this.query = query;
    }
    
    @Override
    public int hashCode() {
        // Returns 1 plus the sum of the five field hashes, with 0 for each null. Because addition
        // ignores order, swapping strings between fields gives the same hash, and such requests
        // simply compare unequal.
        int hashCode = 1;
        hashCode = hashCode + ((getVendor() == null) ? 0 : getVendor().hashCode());
        hashCode = hashCode + ((getMarker() == null) ? 0 : getMarker().hashCode());
        hashCode = hashCode + ((getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode());
        // Integer.hashCode is the value itself, so a page size of 25 adds 25.
        hashCode = hashCode + ((getPageSize() == null) ? 0 : getPageSize().hashCode());
        hashCode = hashCode + ((getQuery() == null) ? 0 : getQuery().hashCode());
        return hashCode;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if(o instanceof SearchGroupsRequest) {
            // Delegates to compareTo, so equality means all five fields match pairwise or are both
            // null.
            return compareTo((SearchGroupsRequest) o) == 0;
        }
        return false;
    }
    
    @Override
    public int compareTo(SearchGroupsRequest o) {
        // A null argument is ordered after this request, returning -1.
        if(o == null) return -1;
        if(o == this) return 0;
        SearchGroupsRequest other = o;
        
        {
            Object thisVendor = getVendor();
            Object otherVendor = other.getVendor();
            // Identical references, including both null, tie on this field and pass to the next
            // block.
            if(thisVendor != otherVendor) { 
                // Null sorts first: a request with no vendor precedes any request that has one.
                if(thisVendor == null) return -1;
                if(otherVendor == null) return 1;
                if(thisVendor instanceof Comparable) {
                    // Strings compare lexicographically by UTF-16 units, so DIRECTORY_SERVICE
                    // sorts before WORKDOCS and decides the order regardless of later fields.
                    int result = ((Comparable) thisVendor).compareTo(otherVendor);
                    if(result != 0) return result;
                } else if(!thisVendor.equals(otherVendor)) {
                    int hash1 = thisVendor.hashCode();
                    int hash2 = otherVendor.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        {
            Object thisMarker = getMarker();
            Object otherMarker = other.getMarker();
            // The marker matters only when the vendors tie.
            if(thisMarker != otherMarker) { 
                if(thisMarker == null) return -1;
                if(otherMarker == null) return 1;
                if(thisMarker instanceof Comparable) {
                    int result = ((Comparable) thisMarker).compareTo(otherMarker);
                    if(result != 0) return result;
                } else if(!thisMarker.equals(otherMarker)) {
                    int hash1 = thisMarker.hashCode();
                    int hash2 = otherMarker.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        {
            Object thisAuthenticationToken = getAuthenticationToken();
            Object otherAuthenticationToken = other.getAuthenticationToken();
            // The token is compared only after both vendor and marker tie.
            if(thisAuthenticationToken != otherAuthenticationToken) { 
                if(thisAuthenticationToken == null) return -1;
                if(otherAuthenticationToken == null) return 1;
                if(thisAuthenticationToken instanceof Comparable) {
                    int result = ((Comparable) thisAuthenticationToken).compareTo(otherAuthenticationToken);
                    if(result != 0) return result;
                } else if(!thisAuthenticationToken.equals(otherAuthenticationToken)) {
                    int hash1 = thisAuthenticationToken.hashCode();
                    int hash2 = otherAuthenticationToken.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        {
            Object thisPageSize = getPageSize();
            Object otherPageSize = other.getPageSize();
            if(thisPageSize != otherPageSize) { 
                if(thisPageSize == null) return -1;
                if(otherPageSize == null) return 1;
                if(thisPageSize instanceof Comparable) {
                    // Integer.compareTo orders numerically: with earlier fields tied, page size 10
                    // against 20 returns -1, and null against 10 returns -1 from the null check
                    // above.
                    int result = ((Comparable) thisPageSize).compareTo(otherPageSize);
                    if(result != 0) return result;
                } else if(!thisPageSize.equals(otherPageSize)) {
                    int hash1 = thisPageSize.hashCode();
                    int hash2 = otherPageSize.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        {
            Object thisQuery = getQuery();
            Object otherQuery = other.getQuery();
            // The query is the last tie-breaker.
            if(thisQuery != otherQuery) { 
                if(thisQuery == null) return -1;
                if(otherQuery == null) return 1;
                if(thisQuery instanceof Comparable) {
                    int result = ((Comparable) thisQuery).compareTo(otherQuery);
                    if(result != 0) return result;
                } else if(!thisQuery.equals(otherQuery)) {
                    int hash1 = thisQuery.hashCode();
                    int hash2 = otherQuery.hashCode();
                    if(hash1 < hash2) return -1;
                    if(hash1 > hash2) return 1;
                }
            }
        }
        // All five fields tied, so the requests are equal.
        return 0;
    }
}
