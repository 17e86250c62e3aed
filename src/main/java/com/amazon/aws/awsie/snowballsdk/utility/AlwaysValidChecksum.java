/*
 * Validator that skips checksum verification: submitted data is ignored and validate returns true
 * for any expected value.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.ValidationIF;

public class AlwaysValidChecksum implements ValidationIF {
    @Override
    public void submit(int index, byte[] data) {
        // NOOP
    }

    @Override
    public boolean validate(String expectedChecksum) {
        return true;
    }

    public String calculatedChecksum() {
        return "";
    }
}
