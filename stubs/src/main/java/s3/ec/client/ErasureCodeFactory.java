// Stand-in for the erasure code library's factory (no registry serves it); see README "SDK".
package s3.ec.client;

import s3.ec.ErasureCodeType;

/**
 * Builds erasure codes by type and data width k.
 */
public final class ErasureCodeFactory {

    private static final ErasureCodeFactory INSTANCE = new ErasureCodeFactory();

    private ErasureCodeFactory() {
    }

    public static ErasureCodeFactory getInstance() {
        return INSTANCE;
    }

    public ErasureCode getCode(final ErasureCodeType type, final int k) {
        if (type != ErasureCodeType.CAUCHY_REED_SOLOMON64) {
            throw new IllegalArgumentException("Unsupported erasure code type " + type);
        }
        return new ErasureCode(k, ErasureCode.MAX_N);
    }
}
