package com.amazon.aws.awsie.frozen.manifest;

/**
 * Thrown when a manifest cannot be read or parsed.
 */
public class ManifestParseException extends Exception {

    public ManifestParseException(String message) {
        super(message);
    }

    public ManifestParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
