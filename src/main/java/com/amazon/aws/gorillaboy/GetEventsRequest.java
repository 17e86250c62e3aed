/*
 * Holds the inputs of a request for events from a given start time onward: an optional paging
 * marker, a required start timestamp and an authentication token. Validation rules are annotations
 * on the getters, while the setters simply store values in any order. hashCode sums the field
 * hashes. equals uses compareTo, which checks marker, startTime and token in that order and
 * returns at the first difference.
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

/**
 * The annotations bind this shape to its XML element name and namespace and mark it as a wrapper.
 */
@Shape
@XmlName("GetEventsRequest")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetEventsRequest
    implements Comparable<GetEventsRequest> {

    /**
     * <p>The marker for the next set of results.</p>
     */
    private String marker;

    /**
     * <p>The time to start returning events from.</p>
     */
    private String startTime;

    /**
     * <p>The authentication token.</p>
     */
    private String authenticationToken;

    /**
     * The marker must be 1 to 2048 characters from the range U+0020 to U+00FF, which rules out
     * tabs and newlines.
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
     * The start time is required and exactly 24 characters long. Through the milliseconds the
     * pattern uses 23 characters, so only the single-character "Z" ending fits; a "+hh:mm" offset
     * would make 29.
     */
    @Pattern("[0-9]{4}-[0-9]{2}-[0-9]{2}T[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{3}(Z|[\\+\\-][0-9]{2}:[0-9]{2})")
    @Required
    @MinLength(24)
    @MaxLength(24)
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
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
        // The hash sums each field's hash on top of 1, with null fields adding 0 and the int sum
        // wrapping on overflow.
        int hashCode = 1;

        hashCode += getMarker() == null ? 0 : getMarker().hashCode();
        hashCode += getStartTime() == null ? 0 : getStartTime().hashCode();
        hashCode += getAuthenticationToken() == null ? 0 : getAuthenticationToken().hashCode();

        return hashCode;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is always equal; another instance of this class is equal exactly when
        // compareTo returns 0; null and other types are unequal.
        if (obj == this) {
            return true;
        } else if (obj instanceof GetEventsRequest) {
            return compareTo((GetEventsRequest) obj) == 0;
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(final GetEventsRequest other) {
        // A null argument returns -1, ranking this instance before it.
        if (other == null) {
            return -1;
        } else if (other == this) {
            return 0;
        }

        final GetEventsRequest that = other;
        Object thisField;
        Object thatField;

        thisField = getMarker();
        thatField = that.getMarker();
        // Identical references, including two nulls, tie; otherwise a null on this side ranks
        // first and a null on the other side ranks last.
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        thisField = getStartTime();
        thatField = that.getStartTime();
        // Start times are compared as strings. For values that pass the pattern with a "Z" ending,
        // every part is fixed width and runs from most to least significant, so string order
        // matches time order.
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        // The token is compared last and breaks ties only after marker and start time match.
        thisField = getAuthenticationToken();
        thatField = that.getAuthenticationToken();
        if (thisField != thatField) {
            if (thisField == null) {
                return -1;
            } else if (thatField == null) {
                return 1;
            } else if (thisField instanceof Comparable) {
                Comparable c1 = (Comparable) thisField;

                int comparisonValue = c1.compareTo(thatField);
                if (comparisonValue != 0) {
                    return comparisonValue;
                }
            } else {
                if (!thisField.equals(thatField)) {
                    int hash1 = thisField.hashCode();
                    int hash2 = thatField.hashCode();

                    if (hash1 < hash2) {
                        return -1;
                    } else if (hash1 > hash2) {
                        return 1;
                    }
                }
            }
        }

        // All three fields tied, so equals treats the requests as equal.
        return 0;
    }
}
