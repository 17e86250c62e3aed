/*
 * Pairs each scheme constant with its lowercase URI scheme text, which getCode returns.
 */
package com.amazon.aws.awsie.common.http;

/** HttpScheme */
public enum HttpScheme {
    HTTPS("https"),
    HTTP("http");

    private final String code;

    HttpScheme(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
