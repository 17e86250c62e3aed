/*
 * Derives 32-byte keys by taking the SHA-256 of a secret seed followed by per-object bytes. The
 * constructor feeds the seed into one digest a single time. Each generateKey call clones that
 * seeded digest and finishes only the clone with the unique bytes, so the stored digest is never
 * finalized and can serve any number of calls.
 */
package com.amazon.aws.awsie.frozen.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import lombok.NonNull;

import org.apache.log4j.Logger;

/**
 * Secret key derivation class for generating key from data unique to the object.
 */
public class KeyDerivationFunction {

    private static final Logger log = Logger.getLogger(KeyDerivationFunction.class);

    public static final int MIN_NUMBER_OF_BYTES = 32;
    private final MessageDigest messageDigest;

    public KeyDerivationFunction(@NonNull final byte[] privateSeedDataBytes) throws NoSuchAlgorithmException {
        super();
        if (privateSeedDataBytes == null) {
            throw new NullPointerException("privateSeedDataBytes");
        }

        // The seed and the unique input must each be at least 32 bytes long. Shorter input is
        // rejected with UnsupportedOperationException before any hashing happens.
        if (privateSeedDataBytes.length < MIN_NUMBER_OF_BYTES) {
            throw new UnsupportedOperationException("The privateSeedDataBytes must be at least " + MIN_NUMBER_OF_BYTES +  " bytes long."
                                                    + "length = " + privateSeedDataBytes.length);
        }

        this.messageDigest =  MessageDigest.getInstance("SHA-256");
        this.messageDigest.update(privateSeedDataBytes);
    }

    public byte[] generateKey(@NonNull final byte[] uniqueBytes) {

        if (uniqueBytes == null) {
            throw new NullPointerException("uniqueBytes");
        }

        if (uniqueBytes.length < MIN_NUMBER_OF_BYTES) {
            throw new UnsupportedOperationException("The uniqueBytes must be at least " + MIN_NUMBER_OF_BYTES + " bytes long."
                                                    + "length = " + uniqueBytes.length);
        }

        Object clone;
        try {
            // Work on a copy so the seeded digest stays reusable
            clone = messageDigest.clone();
            if (clone instanceof MessageDigest) {
                MessageDigest digester = (MessageDigest) clone;
                // digest appends the unique bytes after the seed and returns SHA-256(seed followed
                // by uniqueBytes), which is 32 bytes and fits a 256-bit AES key.
                return digester.digest(uniqueBytes);
            }

            log.error("Clone did not return an object of type MessageDigest");
        }
        catch (CloneNotSupportedException e) {
            log.error(e);

        }
        throw new RuntimeException("Unable to generate key for unique bytes");
    }
}
