/*
 * Models the request data for adding resource permissions as a mutable bean: a resource ID, share
 * options, a list of share principals and an authentication token. Only the token is marked
 * required. The resource ID carries length and pattern limits, while the options and principals
 * carry none. compareTo orders by resource ID, options, principals and then token, and equals
 * delegates to it.
 */
package com.amazon.aws.gorillaboy;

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
@XmlName("AddResourcePermissionsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class AddResourcePermissionsRequest implements Comparable<AddResourcePermissionsRequest> {
    private String resourceId;

    private ShareOptions options;

    private List<SharePrincipal> principals;

    private String authenticationToken;

    @Pattern("[\\w+-.@]+")
    @MinLength(1)
    @MaxLength(128)
    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public ShareOptions getOptions() {
        return options;
    }

    public void setOptions(ShareOptions options) {
        this.options = options;
    }

    public List<SharePrincipal> getPrincipals() {
        return principals;
    }

    /**
     * Stores the caller's list reference, not a copy. Later changes to that list alter this
     * request's hashCode, equals and ordering, so don't change a list after setting it on a
     * request that is used as a map key or held in a sorted set.
     */
    public void setPrincipals(List<SharePrincipal> principals) {
        this.principals = principals;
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

    @Override
    public int hashCode() {
        // Starts at 1 and adds each field's hash, with null counting as 0. The principals term
        // uses List.hashCode, which depends on element order, so the same principals in a
        // different order usually give a different hash.
        int hashCode = 1;
        hashCode += (getResourceId() == null) ? 0 : getResourceId().hashCode();
        hashCode += (getOptions() == null) ? 0 : getOptions().hashCode();
        hashCode += (getPrincipals() == null) ? 0 : getPrincipals().hashCode();
        hashCode += (getAuthenticationToken() == null) ? 0 : getAuthenticationToken().hashCode();
        return hashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (other instanceof AddResourcePermissionsRequest)
            return compareTo((AddResourcePermissionsRequest) other) == 0;
        return false;
    }

    // Compares field by field; values that are not Comparable fall back to hash code order.
    @Override
    public int compareTo(AddResourcePermissionsRequest other) {
        if (other == null)
            return -1;
        if (other == this)
            return 0;
        final AddResourcePermissionsRequest t = other;
        int ret;
        if (getResourceId() != t.getResourceId()) {
            if (getResourceId() == null)
                return -1;
            if (t.getResourceId() == null)
                return 1;
            if (getResourceId() instanceof Comparable) {
                final Comparable c1 = (Comparable) getResourceId();
                if ((ret = c1.compareTo(t.getResourceId())) != 0)
                    return ret;
            } else
                if (!getResourceId().equals(t.getResourceId())) {
                    final int hc1 = getResourceId().hashCode();
                    final int hc2 = t.getResourceId().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        // Reached only when the resource IDs tie. If ShareOptions is Comparable, its own compareTo
        // sets the order; if not, unequal options are ordered by hash code.
        if (getOptions() != t.getOptions()) {
            if (getOptions() == null)
                return -1;
            if (t.getOptions() == null)
                return 1;
            if (getOptions() instanceof Comparable) {
                final Comparable c1 = (Comparable) getOptions();
                if ((ret = c1.compareTo(t.getOptions())) != 0)
                    return ret;
            } else
                if (!getOptions().equals(t.getOptions())) {
                    final int hc1 = getOptions().hashCode();
                    final int hc2 = t.getOptions().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        // java.util.List does not extend Comparable, so unless the list type adds it, comparison
        // uses List.equals, which requires the same elements in the same order. Example: [p1, p2]
        // against [p2, p1] holds the same principals but is unequal, so the two are ordered by
        // their hashes.
        if (getPrincipals() != t.getPrincipals()) {
            if (getPrincipals() == null)
                return -1;
            if (t.getPrincipals() == null)
                return 1;
            if (getPrincipals() instanceof Comparable) {
                final Comparable c1 = (Comparable) getPrincipals();
                if ((ret = c1.compareTo(t.getPrincipals())) != 0)
                    return ret;
            } else
                if (!getPrincipals().equals(t.getPrincipals())) {
                    final int hc1 = getPrincipals().hashCode();
                    final int hc2 = t.getPrincipals().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        // The token is the last tie-breaker. Two requests that differ only in their tokens are
        // unequal and are ordered by String comparison of those tokens.
        if (getAuthenticationToken() != t.getAuthenticationToken()) {
            if (getAuthenticationToken() == null)
                return -1;
            if (t.getAuthenticationToken() == null)
                return 1;
            if (getAuthenticationToken() instanceof Comparable) {
                final Comparable c1 = (Comparable) getAuthenticationToken();
                if ((ret = c1.compareTo(t.getAuthenticationToken())) != 0)
                    return ret;
            } else
                if (!getAuthenticationToken().equals(t.getAuthenticationToken())) {
                    final int hc1 = getAuthenticationToken().hashCode();
                    final int hc2 = t.getAuthenticationToken().hashCode();
                    if (hc1 < hc2)
                        return -1;
                    if (hc1 > hc2)
                        return 1;
                }
        }
        return 0;
    }
}
