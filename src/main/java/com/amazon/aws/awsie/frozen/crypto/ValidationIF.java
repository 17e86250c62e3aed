/*
 * Contract for checksum calculators: chunks go in through submit, the digest comes out of
 * calculatedChecksum, and validate compares the two.
 */
package com.amazon.aws.awsie.frozen.crypto;

public interface ValidationIF {

    public default boolean validate(String checksum) {
        return calculatedChecksum().equals(checksum);
    }

    public String calculatedChecksum();

    public void submit(int index, byte[] byteArray);
}
