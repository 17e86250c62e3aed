/*
 * Checked exception for manifest store failures. It carries an ErrorCode naming the failed step
 * and the Path involved. Both are set through chained with-methods that return this, and either
 * stays null if never set.
 */
package com.amazon.aws.awsie.snowballsdk.manifest;

import java.nio.file.Path;

public class ManifestStoreException extends Exception {
    public enum ErrorCode {
        STORE_NOT_DIR, STORE_ALREADY_EXISTS, CANNOT_WRITE_CERTS, CANNOT_DELETE_STORE, CANNOT_READ_CLIENT_CERT,
        CANNOT_WRITE_SBURI, CANNOT_CREATE_STORE_DIR, CANNOT_WRITE_PLAIN_MANIFEST, CANNOT_DECRYPT_MANIFEST,
        CANNOT_READ_MANIFEST, SNOWBALL_EDGE_MANIFEST_TYPE_NOT_SUPPORTED
    }

    private ErrorCode errorCode;
    private Path path;

    public ManifestStoreException() {
    }

    public ManifestStoreException(Exception e) {
        super(e);
    }

    public ManifestStoreException withErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ManifestStoreException withPath(Path path) {
        this.path = path;
        return this;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Path getPath() {
        return path;
    }
}
