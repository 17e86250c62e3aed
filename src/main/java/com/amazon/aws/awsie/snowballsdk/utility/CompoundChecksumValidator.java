/*
 * Runs two validators side by side: every submitted chunk goes to both, in order, and validate
 * succeeds if either one accepts the expected checksum.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.ValidationIF;

public class CompoundChecksumValidator implements ValidationIF {

    private ValidationIF validator1;
    private ValidationIF validator2;

    public CompoundChecksumValidator(ValidationIF validator1, ValidationIF validator2) {
        this.validator1 = validator1;
        this.validator2 = validator2;

    }
    public String calculatedChecksum() {throw new UnsupportedOperationException();}
    /**
     * validator2 is not asked when validator1 already accepts.
     */
    public boolean validate(String expectedChecksum){return validator1.validate(expectedChecksum) || validator2.validate(expectedChecksum);}

    @Override
    public void submit(int index, byte[] data) {
        validator1.submit(index,data);
        validator2.submit(index,data);
    }
}
