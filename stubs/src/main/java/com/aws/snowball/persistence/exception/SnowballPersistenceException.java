// Stand-in for the device's metadata persistence library (a database client no registry serves); keeps
// real records in memory. See README "SDK".
package com.aws.snowball.persistence.exception;

/**
 * A metadata database operation failed.
 */
public class SnowballPersistenceException extends Exception {

    public SnowballPersistenceException(final String message) {
        super(message);
    }

    public SnowballPersistenceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
