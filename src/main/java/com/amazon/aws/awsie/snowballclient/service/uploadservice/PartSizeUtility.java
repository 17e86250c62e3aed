package com.amazon.aws.awsie.snowballclient.service.uploadservice;

public final class PartSizeUtility {

    private static final int MIN_PART_SIZE = 16777216; // 16 MB

    private static final long MAX_PART_SIZE = 536870912L; // 512 MB

    public static final long MAX_NUMBER_OF_PARTS = 10000L;

    private PartSizeUtility() {
    }

    /**
     * Returns part size in bytes.
     * Based on minimum part size: 16 MB, maximum part size: 512 MB,
     * and maximum number of parts allowed: 10,000 parts, returns
     * corresponding part size for the file.
     * @param fileSizeInBytes size of the file being uploaded.
     * @return partSizeInBytes size of each part
     *
     */
    public static long getPartSizeInBytes(final long fileSizeInBytes) {
        // The part size doubles from 16 MB until 10000 parts cover the file, stopping at 512 MB.
        // For example, a 214748364800-byte file: 16 MB x 10000 = 167772160000 is too small, so 32
        // MB is chosen. Files over 5368709120000 bytes still get 512 MB.
        long partSizeInBytes = MIN_PART_SIZE;
        while (partSizeInBytes < MAX_PART_SIZE) {
            if (isFileSizeLessThanOrEqualToPartSize(partSizeInBytes, fileSizeInBytes)) {
                break;
            }
            partSizeInBytes = partSizeInBytes * 2;
        }
        return partSizeInBytes;
    }

    private static boolean isFileSizeLessThanOrEqualToPartSize(long partSize, long fileSize) {
        return fileSize <= partSize * MAX_NUMBER_OF_PARTS;
    }
}
