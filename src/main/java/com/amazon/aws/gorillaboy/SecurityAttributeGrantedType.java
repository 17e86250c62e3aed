package com.amazon.aws.gorillaboy;

/*
 * Facet define the relative access the permissions specified by the
 * Principal can have. A principal can be denied or allowed to access.
 */
public class SecurityAttributeGrantedType {

    public static final String ALLOWED = "ALLOWED";

    public static final String DISALLOWED = "DISALLOWED";

    /**
     * This class holds constants only. The constructor throws, so even reflection cannot create an
     * instance.
     */
    private SecurityAttributeGrantedType() {
        throw new UnsupportedOperationException();
    }

    /**
     * The array holds the same strings as the constants above.
     */
    private static final String[] values = new String[] {"ALLOWED", "DISALLOWED"};

    public static String[] values() { return values; }

}
