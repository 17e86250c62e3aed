/*
 * Iterates over an error log stream, returning each non-blank line unchanged as a String.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import java.io.IOException;
import java.io.InputStream;

public class ErrorLogIterator extends LogIterator<String> {
    public ErrorLogIterator(InputStream logFileInputStream) throws IOException {
        super(logFileInputStream);
    }

    @Override
    protected String createObject(String line) {
        return line;
    }
}
