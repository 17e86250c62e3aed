package com.amazon.aws.awsie.snowball.controller.model.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public final class Base64Utility {
    private Base64Utility() {
        // Purposefully left blank.
    }

    /**
     * Encodes the binary file specified by {@code path} into a string using the
     * basic Base64 encoding scheme.
     *
     * @param path Location of data file to encode.
     * @return String containing the Base64-encoded data.
     * @throws IOException If the file cannot be read.
     */
    public static String encode(Path path) throws IOException {
        // The whole file is read into memory at once.
        return encode(Files.readAllBytes(path));
    }

    /**
     * Encodes the byte array into a string using the basic Base64 encoding
     * scheme.
     *
     * @param bytes Array to encode.
     * @return String containing the Base64-encoded data.
     */
    public static String encode(byte[] bytes) {
        final byte[] base64EncodedBytes = Base64.getEncoder().encode(bytes);
        // Base64 output is ASCII only, so ISO-8859-1 maps each byte to one character without loss.
        return new String(base64EncodedBytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Decodes the Base64-encoded string into its respective binary data.
     *
     * @param based64EncodedString Data to decode.
     * @return Byte array containing decoded data.
     */
    public static byte[] decode(String based64EncodedString) {
        // The basic decoder rejects line breaks and other non-alphabet characters with
        // IllegalArgumentException; a null string throws NullPointerException.
        return Base64.getDecoder().decode(based64EncodedString.getBytes(StandardCharsets.ISO_8859_1));
    }
}
