/*
 * Reads an input stream to its end into memory and decodes it as UTF-8; the stream is left open
 * for the caller.
 */
package com.amazon.aws.awsie.service.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtils {

    private IOUtils() {
    }

    /** Reads the whole stream as UTF-8 text. */
    public static String toUTF8String(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
