package com.amazon.aws.awsie.common.http;

/** HttpMethod */
public enum HttpMethod {
    /** GET */
    GET,
    /** POST */
    POST;
}
