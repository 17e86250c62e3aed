/*
 * Two versions, each tied to an int that is exchanged as its decimal string.
 */
package com.amazon.aws.awsie.snowball.model;

public enum CryptoCompressionVersion {

    LEGACY(0),
    KEY_DERIVATION_FUNCTION_V1(1),
    ;

    private final int internalValue;

    private CryptoCompressionVersion(final int internalValue) {
        this.internalValue = internalValue;
    }

    /**
     * Compares val with each constant's decimal string, so "1" gives KEY_DERIVATION_FUNCTION_V1,
     * while "01", " 1", an unknown number or null give null.
     */
    public static CryptoCompressionVersion fromInternalValue(final String val) {

        for (CryptoCompressionVersion ecv : CryptoCompressionVersion.values()) {
            if (String.valueOf(ecv.getInternalValue()).equals(val)) {
                return ecv;
            }
        }
        return null;
    }

    public String internalValueAsString() {
        return String.valueOf(internalValue);
    }

    public int getInternalValue() {
        return internalValue;
    }
}
