package com.amazon.aws.awsie.snowballclient.exception;

/**
 * A failed download, named after the destination file when one is set.
 */
public class DownloadException extends Exception {

    private String fileName;

    public DownloadException() {
    }

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(Throwable cause) {
        super(cause);
    }

    public DownloadException withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }
}
