/*
 * An empty response for a device wipe with no properties, so every instance hashes to 1, and any
 * two instances are equal and compare as 0.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("WipeDeviceResponse")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@Wrapper
public class WipeDeviceResponse
    implements Comparable<WipeDeviceResponse>
{


    @Override
    public int hashCode() {
        int hashCode = 1;
        return hashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof WipeDeviceResponse)
            return compareTo((WipeDeviceResponse) o) == 0;
        return false;
    }

    @Override
    public int compareTo(WipeDeviceResponse o) {
        // Only a null argument gives a non-zero result, -1; every other instance ties.
        if (o == null)
            return -1;
        if (o == this)
            return 0;
        return 0;
    }

}
