/*
 * An empty response shape with no fields, so every non-null instance equals every other: compareTo
 * returns 0 for them and hashCode is always 1, which keeps equal instances on equal hashes.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * The base response for GetAccessToken
 */
@Shape
@XmlName("GetAccessTokenBaseResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class GetAccessTokenBaseResponse implements Comparable<GetAccessTokenBaseResponse> {

    public GetAccessTokenBaseResponse() {
    }

    @Override
    public int hashCode() {
        int hashCode = 1;
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GetAccessTokenBaseResponse) {
            return compareTo((GetAccessTokenBaseResponse) obj) == 0;
        }
        return false;
    }

    @Override
    public int compareTo(GetAccessTokenBaseResponse other) {
        // A null argument gives -1 rather than an exception, and equals never reaches this because
        // instanceof rejects null.
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        return 0;
    }

}
