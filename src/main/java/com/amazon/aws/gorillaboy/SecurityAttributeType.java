package com.amazon.aws.gorillaboy;

/*
 * This facet define the permission specified by the Principal.
 * A permission can be of type Download or Upload.
 */
public class SecurityAttributeType {

    public static final String DOWNLOAD = "DOWNLOAD";

    public static final String UPLOAD = "UPLOAD";

    /**
     * This class holds constants only. The constructor throws, so even reflection cannot create an
     * instance.
     */
    private SecurityAttributeType() {
        throw new UnsupportedOperationException();
    }

    /**
     * The array holds the same strings as the constants above.
     */
    private static final String[] values = new String[] {"DOWNLOAD", "UPLOAD"};

    public static String[] values() { return values; }

}
