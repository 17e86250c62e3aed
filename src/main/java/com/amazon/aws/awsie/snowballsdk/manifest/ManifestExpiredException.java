/*
 * Checked exception for a client certificate whose notAfter time has passed. withExpiryDate
 * attaches that time as a local date-time and returns the same instance for chaining.
 */
package com.amazon.aws.awsie.snowballsdk.manifest;

import java.time.LocalDateTime;

public class ManifestExpiredException extends Exception {
    private LocalDateTime expiryDate;

    public ManifestExpiredException() {
    }

    public ManifestExpiredException(Exception e) {
        super(e);
    }

    public ManifestExpiredException withExpiryDate(LocalDateTime date) {
        this.expiryDate = date;
        return this;
    }

    public LocalDateTime getExpiryDate() {
        return expiryDate;
    }
}
