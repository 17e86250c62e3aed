package com.amazon.aws.awsie.frozen.hashing;

/**
 * This implementation is the updated FNV1a hash implementation
 * where the (4.1) FNV1 64 bit hash is calculated as
 * <p>
 * o byte-by-byte:
 * o   for each octet_of_data to be hashed
 *       hash = hash XOR octet_of_data
 *       hash = hash * FNV_prime
 *       return hash
 * <p>
 * This implementation can be expensive for large files; instead calculate this on the
 * fly along with associated operations.
 */
public final class FNV1aHasher {

    private static final long FNV1_64_OFFSET_BASIS = -3750763034362895579L;
    private static final long FNV1_PRIME_64 = 1099511628211L;

    private static final int FNV1_32_OFFSET_BASIS = -2128831035;
    private static final long FNV1_PRIME_32 = 16777619;

    private static final long FNV1_OCTET = 0xFFL;

    private FNV1aHasher() {
    }

    /**
     * Hashes the provided bytes using FNV1a 64 bit implementation
     */
    public static long hash64FNV1a(final byte[] bytes) {
        return hashFNV1a(bytes, FNV1_PRIME_64, FNV1_64_OFFSET_BASIS);
    }

    /**
     * Hashes the provided bytes using FNV1a 32 bit implementation
     */
    public static int hash32FNV1a(final byte[] bytes) {
        // The arithmetic runs in a long, but the low 32 bits of a product depend only on the low
        // 32 bits of its operands, so the int cast matches true 32-bit FNV1a.
        return (int) hashFNV1a(bytes, FNV1_PRIME_32, FNV1_32_OFFSET_BASIS);
    }

    private static long hashFNV1a(final byte[] bytes, final long fnvPrime, final long offsetBasics) {
        long hash = offsetBasics;

        for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++) {
            // Masking to 0xFF keeps the byte unsigned; without it a negative byte sign-extends and
            // flips every upper bit of the hash.
            hash ^= bytes[byteIndex] & FNV1_OCTET;
            hash *= fnvPrime;
        }

        return hash;
    }
}
