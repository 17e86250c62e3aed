/*
 * Reads a UTF-8 stream line by line and turns each non-blank line into an element through the
 * subclass's createObject. The constructor already reads the first non-blank line, so hasNext only
 * checks whether a buffered line exists. next converts that line before reading ahead to the
 * following one. When the stream runs out the reader is closed, and from then on hasNext returns
 * false.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowballclient.exception.IteratorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public abstract class LogIterator<T> implements Iterator<T> {
    private static final Logger logger = Logger.getLogger(LogIterator.class);
    private String line;
    private BufferedReader sourceListReader;

    public LogIterator(InputStream logFileInputStream) throws IOException {
        try {
            line = null;
            final InputStreamReader inputStreamReader = new InputStreamReader(logFileInputStream, StandardCharsets.UTF_8);
            sourceListReader = new BufferedReader(inputStreamReader);
            advance();
        } catch (final UnsupportedEncodingException ex) {
            throw new RuntimeException("An attempt to initialize an InputStreamReader failed due to setting the encoding to UTF-8; this should've never happened.");
        }
    }

    @Override
    public boolean hasNext() {
        return line != null;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        final T next = createObject(line);
        try {
            advance();
        } catch (IOException e) {
            // Iterator.next cannot throw checked exceptions, so read errors are rethrown unchecked
            // as IteratorException.
            throw new IteratorException(e);
        }
        return next;
    }

    private void advance() throws IOException {
        line = sourceListReader.readLine();
        if (line == null) {
            sourceListReader.close();
        } else {
            // Blank and whitespace-only lines are skipped by recursing, but the lines that are
            // returned keep their original spacing.
            if (line.trim().length() == 0) {
                advance();
            }
        }
    }

    protected abstract T createObject(String line);
}
