/*
 * Checked exception for command-line parsing failures that can carry the JCommander parser
 * involved; withParser sets it and returns the same instance, so it chains after construction.
 */
package com.amazon.aws.awsie.snowballclient.exception;

import com.beust.jcommander.JCommander;

public class CommanlineParserException extends Exception {
    private JCommander parser;

    public CommanlineParserException withParser(JCommander parser) {
        this.parser = parser;
        return this;
    }

    public JCommander getParser() {
        return this.parser;
    }

    public CommanlineParserException() {
    }

    public CommanlineParserException(String message) {
        super(message);
    }

    public CommanlineParserException(Throwable cause) {
        super(cause);
    }

}
