/*
 * Computes the MD5 of the concatenated per-chunk MD5s, with chunks submitted one at a time in
 * strict consecutive order, and can append the part count. Each submit hashes its chunk and feeds
 * that digest into the running tree digest. calculatedChecksum then finishes the tree digest.
 */
package com.amazon.aws.awsie.frozen.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SimpleTreeHashCalculator implements ValidationIF {

    private final MessageDigest treeHashDigest;
    private final MessageDigest chunkDigest;
    private int partCount;
    private final boolean appendPartCount;
    /**
     * -1 means no chunk has arrived yet; after that it holds the last accepted index plus one.
     */
    private int expectedIndex = -1;

    public SimpleTreeHashCalculator() {
        this(false);
    }

    public SimpleTreeHashCalculator(boolean appendPartCount) {
        this.appendPartCount = appendPartCount;

        try {
            this.treeHashDigest = MessageDigest.getInstance("MD5");
            this.chunkDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Adds the MD5 of a chunk to the tree hash. Chunks must be submitted in
     * order, starting at index 0 or 1.
     *
     * @param index the index of the chunk
     * @param byteArray the chunk data
     */
    @Override
    public void submit(int index, byte[] byteArray) {
        // The first chunk is accepted with any index no greater than 1, so numbering may start at
        // 0 or 1. Later chunks must follow exactly, for example 1, 2, 3. A gap or a repeat throws.
        if (this.expectedIndex == index || (this.expectedIndex == -1 && index <= 1)) {
            byte[] chunkChecksum = this.chunkDigest.digest(byteArray);
            this.treeHashDigest.update(chunkChecksum);
            this.partCount++;
            this.expectedIndex = index + 1;
        }
        else {
            throw new IllegalStateException("Expected first chunk of data for " + "checksum (index 0 or 1), instead got " + index);
        }
    }

    @Override
    public String calculatedChecksum() {
        // digest() resets the running digest, so a second call with no new chunks returns the MD5
        // of empty input. Call it once per set of chunks.
        byte[] digest = this.treeHashDigest.digest();
        String retValue = MD5Utilities.getHexEncodedString(digest);

        if (this.appendPartCount) {
            // For example, three submitted chunks give the 32 hex characters followed by "-3".
            retValue += "-" + String.valueOf(this.partCount);
        }

        return retValue;
    }

    @Override
    public boolean validate(String checksum) {
        return calculatedChecksum().equals(checksum);
    }
}
