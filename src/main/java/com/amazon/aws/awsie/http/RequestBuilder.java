/*
 * Collects the scheme, endpoint and port up front, then the path, method and body through chained
 * setters. build turns these into a Request.
 */
package com.amazon.aws.awsie.http;

import com.amazon.aws.awsie.common.http.HttpMethod;
import com.amazon.aws.awsie.common.http.HttpScheme;
import com.amazon.aws.awsie.common.http.Request;

import java.beans.ConstructorProperties;

public class RequestBuilder {

    private final HttpScheme httpScheme;
    private final String endPoint;
    private final int port;
    private String path;
    private HttpMethod httpMethod;
    private String body;

    public static RequestBuilder getInstance(HttpScheme httpScheme, String endPoint, int port) {
        return new RequestBuilder(httpScheme, endPoint, port);
    }

    public Request build() {
        // Normalizes the path, so "jobs" becomes "/jobs" and "/jobs" stays as it is. setPath must
        // be called before build, since path is dereferenced here. The body is passed on whatever
        // the method.
        return new Request(endPoint, path.startsWith("/") ? path : "/" + path, httpMethod, httpScheme, port)
                .setPostBody(body);
    }

    /**
     * Names the constructor parameters for java.beans tooling, so the builder can be created from
     * properties by name.
     */
    @ConstructorProperties({"httpScheme", "endPoint", "port"})
    public RequestBuilder(HttpScheme httpScheme, String endPoint, int port) {
        this.httpScheme = httpScheme;
        this.endPoint = endPoint;
        this.port = port;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public RequestBuilder setBody(String body) {
        this.body = body;
        return this;
    }
}
