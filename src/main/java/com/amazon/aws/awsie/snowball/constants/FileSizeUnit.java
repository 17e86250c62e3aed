package com.amazon.aws.awsie.snowball.constants;

/**
 * Provides representation of common files size representation
 */
public final class FileSizeUnit {

    public static final int KB = 1024;
    public static final int MB = 1024 * 1024;
    /**
     * 1024 * MB is int arithmetic that fits before widening; TB multiplies a long.
     */
    public static final long GB = 1024 * MB;
    public static final long TB = 1024 * GB;

    private FileSizeUnit() {
    }
}
