/*
 * Models a response as a mutable bean that pairs a marker string with a list of
 * DocumentActivityFeedListElement values. The setters store both values as given. hashCode adds
 * the two field hashes to a start of 1. equals means compareTo returned 0, and compareTo checks
 * the marker, then the list, returning at the first difference.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.MaxLength;
import com.amazon.coral.annotation.MinLength;
import com.amazon.coral.annotation.Pattern;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

import java.util.List;

@Shape
@XmlName("GetDocumentActivityResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetDocumentActivityResponse implements Comparable<GetDocumentActivityResponse> {
    private String marker;

    /**
     * The list is held by reference, and unlike the marker it has no constraint annotations.
     */
    private List<DocumentActivityFeedListElement> documentActivityFeedList;

    /**
     * The marker allows 1 to 2048 characters from U+0020 through U+00FF.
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

    public List<DocumentActivityFeedListElement> getDocumentActivityFeedList() {
        return documentActivityFeedList;
    }

    public void setDocumentActivityFeedList(List<DocumentActivityFeedListElement> documentActivityFeedList) {
        this.documentActivityFeedList = documentActivityFeedList;
    }

    /**
     * A null field adds 0. For example, marker "a" with a null list gives 1 + 97 = 98.
     */
    @Override
    public int hashCode() {
        int hashCode = 1;
        hashCode += ((getMarker() == null) ? 0 : getMarker().hashCode());
        hashCode += ((getDocumentActivityFeedList() == null) ? 0 : getDocumentActivityFeedList().hashCode());
        return hashCode;
    }

    /**
     * instanceof rejects null and other types. Otherwise, two responses are equal exactly when
     * compareTo returns 0.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GetDocumentActivityResponse) {
            return compareTo((GetDocumentActivityResponse) other) == 0;
        } else {
            return false;
        }
    }

    /**
     * A null argument returns -1, the same instance returns 0, and otherwise the marker is
     * compared before the list.
     */
    @Override
    public int compareTo(GetDocumentActivityResponse other) {
        if (other == null) {
            return -1;
        }
        
        if (other == this) {
            return 0;
        }

        GetDocumentActivityResponse that = other;
        {
            Object thisValue = getMarker();
            Object thatValue = that.getMarker();
            // Identical references, including two nulls, skip the block. Otherwise, a null marker
            // sorts before a present one.
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        {
            // The list takes the equals branch unless its implementation is Comparable. Its
            // elements matter only through List.equals and List.hashCode, which work element by
            // element.
            Object thisValue = getDocumentActivityFeedList();
            Object thatValue = that.getDocumentActivityFeedList();
            if (thisValue != thatValue) {
                if (thisValue == null) {
                    return -1;
                } else if (thatValue == null) {
                    return 1;
                }

                if (thisValue instanceof Comparable<?>) {
                    @SuppressWarnings("unchecked")
                    Comparable<Object> cmp = (Comparable<Object>)thisValue; 
                    int value = cmp.compareTo(thatValue);
                    if (value != 0) {
                        return value;
                    }
                } else if (!thisValue.equals(thatValue)) {
                    // Two unequal lists whose hash codes match count as equal here, and the method
                    // then returns 0.
                    int thisHashCode = thisValue.hashCode();
                    int thatHashCode = thatValue.hashCode();
                    if (thisHashCode < thatHashCode) {
                        return -1;
                    } else if (thisHashCode > thatHashCode) {
                        return 1;
                    }
                }
            }
        }
        // Both fields matched, so equals returns true for this pair.
        return 0;
    }
}
