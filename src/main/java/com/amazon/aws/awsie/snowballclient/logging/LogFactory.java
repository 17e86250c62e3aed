/*
 * Builds and parses comma-separated log lines whose fields are URL-encoded as UTF-8. Encoding
 * turns a comma inside a value into %2C, so it never clashes with the separator.
 * parseErrorLogEntry reverses getCommandArgsLogEntry.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class LogFactory {
    private static final String COLUMN_SEPARATOR = ",";

    private LogFactory() {}

    public static String getCommandArgsLogEntry(String[] args) {
        final StringBuilder builder = new StringBuilder();

        for (final String arg : args) {
            try {
                builder.append(URLEncoder.encode(arg, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            builder.append(COLUMN_SEPARATOR);
        }
        final String argString = builder.toString();

        // Drops the separator added after the last field, e.g. {"a b", "c,d"} becomes "a+b,c%2Cd".
        // An empty args array leaves length 0, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return argString.substring(0, argString.length() - 1);
    }

    public static String[] parseErrorLogEntry(String entry) {
        // split drops trailing empty fields, so "a," (an empty destination) parses back to the
        // single element "a".
        String[] encodedArgs = entry.split(Pattern.quote(COLUMN_SEPARATOR));

        String[] args = new String[encodedArgs.length];

        for (int i = 0; i < encodedArgs.length; ++i) {
            try {
                args[i] = URLDecoder.decode(encodedArgs[i], "UTF8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return args;
    }

    // entry line in the error log, encoded as parseErrorLogEntry reads it back
    public static String getErrorLogEntry(String source, String destination) {
        return getCommandArgsLogEntry(new String[] {source, destination});
    }
}
